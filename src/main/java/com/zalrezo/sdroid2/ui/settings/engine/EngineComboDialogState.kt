/*
 * Immutable holder pairing an option's name and title with its choice list and selected entry.
 */
package com.zalrezo.sdroid2.ui.settings.engine

data class EngineComboDialogState(
    val optionName: String,
    val title: String,
    val vars: List<String>,
    val selected: String,
)
