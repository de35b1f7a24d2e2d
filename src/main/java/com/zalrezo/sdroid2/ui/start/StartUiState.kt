/*
 * Immutable start screen state, in which ready defaults to true.
 */
package com.zalrezo.sdroid2.ui.start

data class StartUiState(
    val ready: Boolean = true
)
