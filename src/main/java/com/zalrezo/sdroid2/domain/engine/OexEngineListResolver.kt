/*
 * Reads the engine list that another installed package bundles as an XML resource named
 * enginelist, and turns each engine element into an OexEngineListEntry. resolve fetches that
 * package's resources, looks up the resource id, opens the parser and hands it to parseEngineList.
 * Any failure along the way is logged and gives an empty list rather than an exception, and the
 * result is deduplicated by path.
 */
package com.zalrezo.sdroid2.domain.engine

import android.content.Context
import android.content.res.XmlResourceParser
import android.util.Log
import org.xmlpull.v1.XmlPullParser

class OexEngineListResolver {

    fun resolve(
        context: Context,
        packageName: String,
    ): List<OexEngineListEntry> {
        if (packageName.isBlank()) {
            return emptyList()
        }

        // getOrElse is inline, so the return inside it leaves resolve itself, not just the lambda.
        val resources = runCatching {
            context.packageManager.getResourcesForApplication(packageName)
        }.getOrElse {
            Log.i(TAG, "Failed to get resources for package=$packageName reason=${it.message}")
            return emptyList()
        }

        // getIdentifier reports a missing resource as 0 instead of throwing.
        val resId = resources.getIdentifier(ENGINE_LIST_RESOURCE, "xml", packageName)
        if (resId == 0) {
            Log.i(TAG, "enginelist.xml resource not found package=$packageName")
            return emptyList()
        }

        val parser = runCatching {
            resources.getXml(resId)
        }.getOrElse {
            Log.i(TAG, "Failed to open enginelist parser package=$packageName resId=$resId reason=${it.message}")
            return emptyList()
        }

        val entries = runCatching {
            parseEngineList(parser)
        }.getOrElse {
            Log.i(TAG, "Failed to parse enginelist package=$packageName reason=${it.message}")
            return emptyList()
        }

        if (entries.isEmpty()) {
            Log.i(TAG, "enginelist had no engine entries package=$packageName")
            return emptyList()
        }

        Log.i(TAG, "Resolved enginelist package=$packageName entries=${entries.size}")
        // Entries that share a path collapse to the first one in document order.
        return entries.distinctBy { it.path }
    }

    private fun parseEngineList(parser: XmlResourceParser): List<OexEngineListEntry> {
        val entries = mutableListOf<OexEngineListEntry>()
        // use closes the parser once the walk ends or throws.
        parser.use { xmlParser ->
            var eventType = xmlParser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only start tags named engine, in any letter case, are read; every other event is
                // stepped over.
                if (eventType == XmlPullParser.START_TAG && xmlParser.name.equals("engine", ignoreCase = true)) {
                    val name = xmlParser.getAttributeValue(null, "name")
                    // An engine without a non-blank filename is skipped; for example " /bin/x "
                    // becomes "bin/x" after trimming and removing one leading slash.
                    val path = xmlParser.getAttributeValue(null, "filename")?.trim()?.ifBlank { null }
                    if (!path.isNullOrBlank()) {
                        // A target of "a| b||c" yields [a, b, c], and a missing attribute gives an
                        // empty list.
                        val targets = xmlParser.getAttributeValue(null, "target")
                            ?.split('|')
                            ?.map { it.trim() }
                            ?.filter { it.isNotEmpty() }
                            ?: emptyList()
                        val assets = xmlParser.getAttributeValue(null, "assets")
                        entries += OexEngineListEntry(
                            name?.trim()?.ifEmpty { null },
                            path.removePrefix("/"),
                            targets,
                            assets?.trim()?.ifEmpty { null },
                        )
                    }
                }
                eventType = xmlParser.next()
            }
        }
        return entries
    }

    private companion object {
        const val TAG = "OexEngineListResolver"
        const val ENGINE_LIST_RESOURCE = "enginelist"
    }
}
