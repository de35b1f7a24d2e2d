package com.zalrezo.sdroid2.settings

import com.zalrezo.sdroid2.domain.engine.BuiltInEngine
import com.zalrezo.sdroid2.domain.game.MoveStyle
import com.zalrezo.sdroid2.engine.normalizeSettingsEngineName

/**
 * Matching is case-insensitive, and unrecognised values fall back to KIF.
 */
fun moveStyleFromPersistedValue(value: String): MoveStyle = when (value.lowercase()) {
    "traditional" -> MoveStyle.TRADITIONAL
    "english" -> MoveStyle.ENGLISH
    "kif" -> MoveStyle.KIF
    else -> MoveStyle.KIF
}

fun MoveStyle.toPersistedValue(): String = when (this) {
    MoveStyle.KIF -> "Kif"
    MoveStyle.TRADITIONAL -> "Traditional"
    MoveStyle.ENGLISH -> "English"
}

fun EngineInfo.oexId(): String = "$packageName/${fileName.normalizeSettingsEngineName()}"

/**
 * Built-in ids are checked first, so an external engine whose oexId equals a built-in id is never
 * returned.
 */
fun AppSettings.findEngine(engineId: String, nativeLibDir: String): EngineInfo? {
    val builtIn = BuiltInEngine.findById(engineId)
    if (builtIn != null) {
        return EngineInfo(
            id = engineId,
            packageName = "",
            displayName = builtIn.displayName,
            fileName = builtIn.libraryFileName,
            evalData = "",
            libDir = nativeLibDir
        )
    }

    // id is transient and never saved, so the copy sets it to the looked-up id.
    return externalEngines.firstOrNull { it.oexId() == engineId }?.copy(id = engineId)
}
