/*
 * Pairs the board's display state with a side color for board editing.
 */
package com.zalrezo.sdroid2.ui.boardedit

import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.ui.board.ShogiBoardUiState

data class BoardEditUiState(
    val board: ShogiBoardUiState,
    val side: Color
)
