/*
 * Pairs a probe's pass or fail flag with a readable explanation of the outcome.
 */
package com.zalrezo.sdroid2.ui.settings.engine

data class EngineLaunchProbeResult(
    val success: Boolean,
    val message: String,
)
