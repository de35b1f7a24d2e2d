/*
 * Bundles an engine's id, nullable protocol info, current options, init flag and optional error
 * text.
 */
package com.zalrezo.sdroid2.engine

data class EngineSettingsSnapshot(
    val engineId: String,
    val protocolSnapshot: EngineProtocolSnapshot?,
    val currentOptions: EngineOptions,
    val initialized: Boolean,
    val errorMessage: String? = null,
)
