/*
 * Serializable through kotlinx.serialization, holding just one app update timestamp.
 */
package com.zalrezo.sdroid2.engine

import kotlinx.serialization.Serializable

@Serializable
internal data class BuiltInEngineMetadata(
    val appLastUpdateTime: Long,
)
