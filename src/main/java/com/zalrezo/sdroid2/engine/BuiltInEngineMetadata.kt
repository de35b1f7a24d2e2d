package com.zalrezo.sdroid2.engine

import kotlinx.serialization.Serializable

@Serializable
private data class BuiltInEngineMetadata(
    val appLastUpdateTime: Long,
)
