/*
 * Holds one key/value option; the changed flag is never serialized.
 */
package com.zalrezo.sdroid2.engine

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class EngineOption (
    val key: String,
    var value: String,
    @Transient var changed: Boolean = false
)
