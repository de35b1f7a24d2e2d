/*
 * Builds the list of external engines offered by other installed apps. The package manager is
 * asked for activities that answer the engine action, and each package is kept once with its app
 * label. Each package then becomes one descriptor per entry from OexEngineListResolver, all
 * sharing that package's native library directory. Descriptors are deduplicated by engineId and
 * sorted case-insensitively by display name, then by file name.
 */
package com.zalrezo.sdroid2.ui.settings.engine

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.util.Log
import com.zalrezo.sdroid2.domain.engine.OexEngineListResolver

class OexEngineDiscoverer {

    private val oexEngineListResolver = OexEngineListResolver()

    fun discover(context: Context): List<OexEngineDescriptor> {
        val pm = context.packageManager
        val intent = Intent(OEX_ENGINE_ACTIVITY_ACTION)
        val activities = queryIntentActivities(pm, intent)

        Log.i("OexEngineDiscoverer", "queryIntentActivities action=$OEX_ENGINE_ACTIVITY_ACTION count=${activities.size}")

        return activities
            .mapNotNull { info ->
                val packageName = info.activityInfo?.packageName ?: return@mapNotNull null
                val appLabel = info.loadLabel(pm).toString()
                OexEngineCandidate(packageName = packageName, displayName = appLabel)
            }
            .distinctBy { it.packageName }
            .flatMap { candidate ->
                val libDir = resolveNativeLibraryDir(context, candidate.packageName).orEmpty()
                oexEngineListResolver.resolve(context, candidate.packageName).map { entry ->
                    val fileName = entry.path.substringAfterLast('/').trim()
                    // The name falls back from the entry's own name to the app label to the file
                    // name, and blank values count as missing: name "  " with label "Foo" gives
                    // "Foo".
                    val resolvedName = entry.name?.trim().takeIf { !it.isNullOrEmpty() }
                        ?: candidate.displayName?.trim().takeIf { !it.isNullOrEmpty() }
                        ?: fileName

                    OexEngineDescriptor(
                        packageName = candidate.packageName,
                        displayName = resolvedName,
                        fileName = fileName,
                        evalData = entry.assets.orEmpty(),
                        libDir = libDir
                    ).also { descriptor ->
                        Log.i(
                            "OexEngineDiscoverer",
                            "Accept OEX engine package=${descriptor.packageName} file=${descriptor.fileName} name=${descriptor.displayName}"
                        )
                    }
                }
            }
            .distinctBy { engineId(it) }
            .sortedWith(
                compareBy<OexEngineDescriptor> { it.displayName.lowercase() }
                    .thenBy { it.fileName.lowercase() }
            )
            .also { engines ->
                Log.i("OexEngineDiscoverer", "Detected OEX engines count=${engines.size}")
            }
    }

    private fun queryIntentActivities(packageManager: PackageManager, intent: Intent): List<ResolveInfo> {
        // The ResolveInfoFlags overload exists only from API 33, so older versions use the
        // int-flags form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.queryIntentActivities(
                intent,
                PackageManager.ResolveInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA)
        }
    }

    private fun resolveNativeLibraryDir(context: Context, packageName: String): String? {
        // Any exception from getApplicationInfo, such as for a package removed since the query,
        // yields null instead of aborting discovery.
        return runCatching {
            context.packageManager.getApplicationInfo(packageName, 0)
        }.getOrNull()?.nativeLibraryDir?.trim().takeIf { !it.isNullOrEmpty() }
    }

}
