/*
 * Copies engine asset trees into per-engine directories and records JSON metadata so a later check
 * can tell whether the copy is stale. Engines from another installed package are copied from that
 * package's assets into rootDir/packageName/engineName/staging, with metadata written beside that
 * staging folder. Built-in engines are copied from this app's own assets into a folder named after
 * the engine id. In both paths, a copy counts as stale when the metadata is missing, unreadable or
 * holds a different package last-update time. needsUpdate and install share the same path layout
 * and metadata encoding, so they must be changed together.
 */
package com.zalrezo.sdroid2.engine

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.os.Build
import com.zalrezo.sdroid2.MyApp
import com.zalrezo.sdroid2.data.AppDirectories
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.serialization.json.Json

/**
 * Both metadata names start with a dot and sit inside the engine folder, next to the copied
 * content.
 */
private const val INSTALL_METADATA_FILE_NAME = ".engine-installer.json"
private const val BUILT_IN_ENGINE_METADATA_FILE_NAME = ".builtin-engine.json"

/**
 * Gates installBuiltIn and resolveBuiltInEngineDir: an id outside this set gets no copy and a null
 * directory.
 */
internal val BUILT_IN_ENGINES_WITH_ASSETS = setOf("engine1")

/**
 * Shared by both metadata kinds; ignoreUnknownKeys lets a file with extra keys still decode
 * instead of being treated as unreadable, and encodeDefaults writes default-valued fields too.
 */
internal val engineInstallerJson = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}

/**
 * Keeps only the last path segment and strips a "lib" prefix and ".so" suffix, e.g. "/x/libfoo.so"
 * gives "foo"; "lib.so" strips to "" and so falls back to "lib.so". A blank or slash-terminated id
 * throws IllegalArgumentException.
 */
fun normalizeInstalledEngineName(engineId: String): String {
    val normalizedEngineId = engineId.substringAfterLast('/').trim()
    require(normalizedEngineId.isNotBlank()) { "engineId must not be blank." }
    val normalizedLibraryName = normalizedEngineId
        .removePrefix("lib")
        .removeSuffix(".so")

    return normalizedLibraryName.ifBlank { normalizedEngineId }
}

fun buildEngineInstallPaths(
    rootDir: File,
    packageName: String,
    engineId: String
): EngineInstallPaths {
    require(packageName.isNotBlank()) { "packageName must not be blank." }

    val archiveName = normalizeInstalledEngineName(engineId)
    // packageName is used untrimmed, so it must match exactly between install, needsUpdate and
    // uninstall.
    val packageDir = File(rootDir, packageName)
    val engineDir = File(packageDir, archiveName)

    return EngineInstallPaths(
        rootDir = rootDir,
        packageDir = packageDir,
        engineDir = engineDir,
        metadataFile = File(engineDir, INSTALL_METADATA_FILE_NAME),
        stagingDir = File(engineDir, "staging")
    )
}

/**
 * Returns true when anything needed to match the current install differs; installedAtEpochMillis
 * is not compared, so reinstalling with identical inputs reports no update needed. Example: after
 * the engine package is updated, its lastUpdateTime changes and this returns true.
 */
fun shouldUpdateInstall(
    engineDirExists: Boolean,
    metadata: EngineInstallMetadata?,
    packageName: String,
    engineId: String,
    assetsDir: String,
    packageLastUpdateTime: Long
): Boolean {
    if (!engineDirExists) {
        return true
    }

    val installedMetadata = metadata ?: return true

    return installedMetadata.packageName != packageName ||
        installedMetadata.engineId != engineId ||
        installedMetadata.assetsDir != assetsDir ||
        installedMetadata.packageLastUpdateTime != packageLastUpdateTime
}

/**
 * When the application is not MyApp, getExternalFilesDir may return null (external storage
 * unavailable), so internal filesDir is used instead.
 */
private fun resolveDirectories(context: Context): AppDirectories {
    (context.applicationContext as? MyApp)?.let { myApp ->
        return myApp.directories
    }

    val rootDir = context.getExternalFilesDir(null) ?: context.filesDir
    return AppDirectories(rootDir)
}

/**
 * getPackageInfo throws PackageManager.NameNotFoundException when the package is not installed;
 * needsUpdate relies on that failing to report an update.
 */
private fun resolvePackageLastUpdateTime(
    context: Context,
    packageName: String
): Long {
    val packageManager = context.packageManager
    val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
    } else {
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, 0)
    }

    return packageInfo.lastUpdateTime
}

class EngineInstaller(
    val context: Context
) {
    fun install(
        packageName: String,
        engineId: String,
        assetsDir: String
    ) {
        val normalizedAssetsDir = assetsDir.trim()
        val paths = resolvePaths(packageName, engineId)
        // createPackageContext also throws NameNotFoundException for an absent package, before any
        // directory is touched.
        val assetManager = context.createPackageContext(packageName, 0).assets
        val packageLastUpdateTime = resolvePackageLastUpdateTime(context, packageName)

        ensureDirectory(paths.packageDir)
        ensureDirectory(paths.engineDir)
        // Clearing staging first means files left by an earlier install of a different asset set
        // cannot survive into this one.
        if (paths.stagingDir.exists()) {
            paths.stagingDir.deleteRecursively()
        }
        ensureDirectory(paths.stagingDir)

        try {
            // An empty or whitespace-only assetsDir copies nothing and still writes metadata, so
            // the engine then counts as installed.
            if (normalizedAssetsDir.isNotEmpty()) {
                val topLevelEntries = assetManager.list(normalizedAssetsDir)
                    ?.filter { it.isNotEmpty() }
                    ?: emptyList()

                topLevelEntries.forEach { entry ->
                    copyAssetEntry(
                        assetManager = assetManager,
                        sourcePath = "$normalizedAssetsDir/$entry",
                        destinationDir = paths.stagingDir
                    )
                }
            }

            // Written only after every copy succeeded; assetsDir is stored trimmed, matching the
            // trimmed value needsUpdate compares against.
            writeMetadata(
                file = paths.metadataFile,
                metadata = EngineInstallMetadata(
                    packageName = packageName,
                    engineId = engineId,
                    assetsDir = normalizedAssetsDir,
                    packageLastUpdateTime = packageLastUpdateTime,
                    installedAtEpochMillis = System.currentTimeMillis()
                )
            )
        } catch (exception: Exception) {
            // Removes the partial copy; the exception is rethrown, so callers still see the
            // failure.
            paths.stagingDir.deleteRecursively()
            throw exception
        }
    }

    fun uninstall(
        packageName: String,
        engineId: String
    ) {
        val paths = resolvePaths(packageName, engineId)

        if (paths.stagingDir.exists()) {
            paths.stagingDir.deleteRecursively()
        }

        // deleteRecursively returns false on partial failure, which is surfaced as an IOException
        // rather than ignored.
        if (paths.engineDir.exists() && !paths.engineDir.deleteRecursively()) {
            throw IOException("Failed to delete engine directory: ${paths.engineDir.absolutePath}")
        }

        deletePackageDirectoryIfEmpty(paths.packageDir)
    }

    fun resolveEngineDir(
        packageName: String,
        engineId: String
    ): File {
        // Returns the staging folder, since that is where install places the copied assets.
        return resolvePaths(packageName, engineId).stagingDir
    }

    fun installBuiltIn(engineId: String) {
        if (engineId !in BUILT_IN_ENGINES_WITH_ASSETS) {
            return
        }

        val paths = resolveBuiltInEngineDir(engineId) ?: return
        val packageName = context.packageName
        val packageLastUpdateTime = resolvePackageLastUpdateTime(context, packageName)
        val metadataFile = File(paths, BUILT_IN_ENGINE_METADATA_FILE_NAME)

        // Recopies when the folder is missing or its metadata does not match the app's current
        // lastUpdateTime; files are overwritten by name.
        if (!paths.exists() || needsBuiltInUpdate(metadataFile, packageLastUpdateTime)) {
            ensureDirectory(paths)

            val assetManager = context.assets
            val topLevelEntries = assetManager.list(engineId)
                ?.filter { it.isNotEmpty() }
                ?: emptyList()

            topLevelEntries.forEach { entry ->
                copyBuiltInAssetEntry(
                    assetManager = assetManager,
                    sourcePath = "$engineId/$entry",
                    destinationDir = paths
                )
            }

            metadataFile.writeText(
                engineInstallerJson.encodeToString(
                    BuiltInEngineMetadata.serializer(),
                    BuiltInEngineMetadata(appLastUpdateTime = packageLastUpdateTime)
                )
            )
        }
    }

    /**
     * Missing or undecodable metadata both count as needing an update.
     */
    private fun needsBuiltInUpdate(metadataFile: File, appLastUpdateTime: Long): Boolean {
        if (!metadataFile.exists()) return true
        val metadata = runCatching {
            engineInstallerJson.decodeFromString(BuiltInEngineMetadata.serializer(), metadataFile.readText())
        }.getOrNull() ?: return true
        return metadata.appLastUpdateTime != appLastUpdateTime
    }

    fun resolveBuiltInEngineDir(engineId: String): File? {
        if (engineId !in BUILT_IN_ENGINES_WITH_ASSETS) {
            return null
        }

        val rootDir = resolveDirectories(context).engineDir
        return File(rootDir, engineId)
    }

    fun needsUpdate(
        packageName: String,
        engineId: String,
        assetsDir: String
    ): Boolean {
        val paths = resolvePaths(packageName, engineId)
        // The non-local return makes any lookup failure, such as the package being uninstalled,
        // report that an update is needed.
        val packageLastUpdateTime = runCatching {
            resolvePackageLastUpdateTime(context, packageName)
        }.getOrElse { return true }

        return shouldUpdateInstall(
            engineDirExists = paths.engineDir.exists(),
            metadata = readMetadata(paths.metadataFile),
            packageName = packageName,
            engineId = engineId,
            assetsDir = assetsDir.trim(),
            packageLastUpdateTime = packageLastUpdateTime
        )
    }

    private fun resolvePaths(packageName: String, engineId: String): EngineInstallPaths {
        val rootDir = resolveDirectories(context).engineDir
        return buildEngineInstallPaths(rootDir, packageName, engineId)
    }

    /**
     * AssetManager.list gives no children for a file path, so an entry without children is opened
     * and copied as a file; otherwise a subdirectory of the same last-segment name is created and
     * recursed into. Example: "eval/nn/a.bin" under assetsDir "eval" ends up as staging/nn/a.bin.
     */
    private fun copyAssetEntry(
        assetManager: AssetManager,
        sourcePath: String,
        destinationDir: File
    ) {
        val children = assetManager.list(sourcePath)?.filter { it.isNotEmpty() }.orEmpty()
        if (children.isEmpty()) {
            ensureDirectory(destinationDir)
            val destinationFile = File(destinationDir, sourcePath.substringAfterLast('/'))
            assetManager.open(sourcePath).use { input ->
                FileOutputStream(destinationFile).use { output ->
                    input.copyTo(output)
                }
            }
            return
        }

        val destinationSubDir = File(destinationDir, sourcePath.substringAfterLast('/'))
        ensureDirectory(destinationSubDir)
        children.forEach { child ->
            copyAssetEntry(
                assetManager = assetManager,
                sourcePath = "$sourcePath/$child",
                destinationDir = destinationSubDir
            )
        }
    }

    /**
     * Same recursion as copyAssetEntry, applied to this app's own assets for built-in engines.
     */
    private fun copyBuiltInAssetEntry(
        assetManager: AssetManager,
        sourcePath: String,
        destinationDir: File
    ) {
        val children = assetManager.list(sourcePath)?.filter { it.isNotEmpty() }.orEmpty()
        if (children.isEmpty()) {
            ensureDirectory(destinationDir)
            val destinationFile = File(destinationDir, sourcePath.substringAfterLast('/'))
            assetManager.open(sourcePath).use { input ->
                FileOutputStream(destinationFile).use { output ->
                    input.copyTo(output)
                }
            }
            return
        }

        val destinationSubDir = File(destinationDir, sourcePath.substringAfterLast('/'))
        ensureDirectory(destinationSubDir)
        children.forEach { child ->
            copyBuiltInAssetEntry(
                assetManager = assetManager,
                sourcePath = "$sourcePath/$child",
                destinationDir = destinationSubDir
            )
        }
    }

    private fun ensureDirectory(dir: File) {
        if (!dir.exists() && !dir.mkdirs()) {
            throw IOException("Failed to create directory: ${dir.absolutePath}")
        }
    }

    private fun replaceInstalledDirectory(stagingDir: File, engineDir: File) {
        if (engineDir.exists() && !engineDir.deleteRecursively()) {
            throw IOException("Failed to delete existing engine directory: ${engineDir.absolutePath}")
        }

        if (!stagingDir.renameTo(engineDir)) {
            throw IOException(
                "Failed to move staged engine directory from ${stagingDir.absolutePath} to ${engineDir.absolutePath}"
            )
        }
    }

    private fun writeMetadata(file: File, metadata: EngineInstallMetadata) {
        file.writeText(
            engineInstallerJson.encodeToString(
                EngineInstallMetadata.serializer(),
                metadata
            )
        )
    }

    /**
     * Returns null for a missing path, a directory, or content that fails to decode, all of which
     * shouldUpdateInstall treats as needing install.
     */
    private fun readMetadata(file: File): EngineInstallMetadata? {
        if (!file.exists() || !file.isFile) {
            return null
        }

        return runCatching {
            engineInstallerJson.decodeFromString(
                EngineInstallMetadata.serializer(),
                file.readText()
            )
        }.getOrNull()
    }

    /**
     * listFiles returns null on an I/O error, which orEmpty treats as empty; the delete result is
     * ignored.
     */
    private fun deletePackageDirectoryIfEmpty(packageDir: File) {
        if (!packageDir.exists()) {
            return
        }

        val hasEntries = packageDir.listFiles().orEmpty().isNotEmpty()
        if (!hasEntries) {
            packageDir.delete()
        }
    }
}
