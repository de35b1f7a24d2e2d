package com.zalrezo.sdroid2.ui.controls

/**
 * 棋譜パネル全体の表示状態をまとめた data class。
 */
data class NotationPanelUiState(
    val moves: List<NotationMoveItem>,
    val branches: List<NotationBranchItem>
)
