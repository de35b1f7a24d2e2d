/*
 * Holds the move's origin square, destination square and moving piece as UI state for the
 * promotion dialog.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.domain.game.Piece
import com.zalrezo.sdroid2.domain.game.Square

data class PromotionDialogUiState(
    val from: Square,
    val to: Square,
    val piece: Piece
)
