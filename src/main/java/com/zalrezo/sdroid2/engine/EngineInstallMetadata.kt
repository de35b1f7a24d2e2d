/*
 * Serializable record of an installed engine: its package, engine id, assets directory, package
 * update time and install time in epoch millis.
 */
package com.zalrezo.sdroid2.engine

import kotlinx.serialization.Serializable

@Serializable
data class EngineInstallMetadata(
    val packageName: String,
    val engineId: String,
    val assetsDir: String,
    val packageLastUpdateTime: Long,
    val installedAtEpochMillis: Long
)
