/*
 * Holds one immutable snapshot of the engine selection screen's state, built so updates produce
 * copies rather than mutations.
 */
package com.zalrezo.sdroid2.ui.settings.engine

/**
 * Defaults describe the first moment: loading, no engines, an empty selected id, no messages and
 * nothing in progress.
 */
data class EngineSelectUiState(
    val isLoading: Boolean = true,
    val engines: List<SelectableEngineItem> = emptyList(),
    val selectedEngineId: String = "",
    val errorMessage: String? = null,
    val isLaunchTesting: Boolean = false,
    val launchTestMessage: String? = null,
    val isInstalling: Boolean = false,
    val isDeleting: Boolean = false
)
