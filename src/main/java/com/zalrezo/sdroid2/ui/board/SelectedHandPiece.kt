/*
 * Identifies a selected hand piece by its side's color and its PieceHand.
 */
package com.zalrezo.sdroid2.ui.board

import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.PieceHand

data class SelectedHandPiece(
    val color: Color,
    val hand: PieceHand,
)
