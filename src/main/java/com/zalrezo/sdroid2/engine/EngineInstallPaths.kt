/*
 * Bundles the root, package, engine, metadata-file and staging locations of an engine install.
 */
package com.zalrezo.sdroid2.engine

import java.io.File

data class EngineInstallPaths(
    val rootDir: File,
    val packageDir: File,
    val engineDir: File,
    val metadataFile: File,
    val stagingDir: File
)
