/*
 * Snapshot of a menu's open flag, mode and entries.
 */
package com.zalrezo.sdroid2.ui.shogiban

data class BoardMenuUiState(
    val isOpen: Boolean = false,
    val menuMode: BoardMenuMode = BoardMenuMode.Normal,
    val entries: List<BoardMenuEntryUiModel> = emptyList(),
)
