/*
 * Merges built-in engines, discovered external engines and stored installed engines into one list
 * of selectable items. External items are matched to stored ones by the package/normalized-file id
 * from engineId. A discovered engine is selectable and deletable only once it is installed, and
 * offers copying otherwise. Stored engines whose id matches no discovered engine still appear, not
 * selectable but deletable.
 */
@file:JvmName("OexEngineDiscovererKt")

package com.zalrezo.sdroid2.ui.settings.engine

import com.zalrezo.sdroid2.domain.engine.BuiltInEngine
import com.zalrezo.sdroid2.engine.normalizeSettingsEngineName
import com.zalrezo.sdroid2.settings.EngineInfo
import com.zalrezo.sdroid2.settings.oexId

internal const val OEX_ENGINE_ACTIVITY_ACTION = "intent.shogi.provider.ENGINE"

/**
 * The id joins the package name and the normalized file name with a slash, and membership checks
 * compare it with EngineInfo.oexId, so both sides must produce the same form.
 */
internal fun engineId(descriptor: OexEngineDescriptor): String {
    return "${descriptor.packageName}/${normalizeSettingsEngineName(descriptor.fileName)}"
}

fun buildSelectableEngineItems(
    builtInEngines: List<BuiltInEngine>,
    oexEngines: List<OexEngineDescriptor>,
    installedEngines: List<EngineInfo>,
): List<SelectableEngineItem> {
    // Sets keep each membership check below cheap, and duplicate ids collapse.
    val installedIds = installedEngines.mapTo(mutableSetOf(), EngineInfo::oexId)
    val oexIds = oexEngines.mapTo(mutableSetOf(), ::engineId)

    val builtInItems = builtInEngines.map { engine ->
        SelectableEngineItem(
            id = engine.id,
            displayName = engine.displayName,
            subtitle = engine.id,
            type = SelectableEngineType.BUILT_IN,
            isSelectable = true,
        )
    }

    val oexItems = oexEngines.map { engine ->
        val canonicalId = engineId(engine)
        val installed = installedIds.contains(canonicalId)
        SelectableEngineItem(
            id = canonicalId,
            displayName = engine.displayName,
            subtitle = canonicalId,
            type = SelectableEngineType.EXTERNAL,
            isSelectable = installed,
            showDeleteButton = installed,
            showCopyButton = !installed,
            packageName = engine.packageName,
            fileName = engine.fileName,
            assetsDir = engine.evalData,
            libDir = engine.libDir,
        )
    }

    val legacyStoredOnlyItems = installedEngines
        .filter { engine ->
            !oexIds.contains(engine.oexId())
        }
        .map { engine ->
            val canonicalId = engine.oexId()
            SelectableEngineItem(
                id = canonicalId,
                displayName = engine.displayName,
                subtitle = canonicalId,
                type = SelectableEngineType.EXTERNAL,
                isSelectable = false,
                showDeleteButton = true,
                showCopyButton = false,
                packageName = engine.packageName,
                fileName = engine.fileName,
                assetsDir = engine.evalData,
                libDir = engine.libDir,
            )
        }

    // The order is fixed: built-ins first, then discovered externals in their given order, then
    // stored-only entries.
    return builtInItems + oexItems + legacyStoredOnlyItems
}
