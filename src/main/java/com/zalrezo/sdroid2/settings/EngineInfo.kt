/*
 * Describes an engine binary to launch, where id is left out of serialization and executablePath
 * joins libDir and fileName into an absolute path.
 */
package com.zalrezo.sdroid2.settings

import java.io.File
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class EngineInfo(
    @Transient val id: String = "",
    val packageName: String,
    val displayName: String,
    val fileName: String,
    val evalData: String,
    val libDir: String
) {
    val executablePath: String get() = File(libDir, fileName).absolutePath
}
