/*
 * Models what a board tap hit (nothing, a board square, the black or white hand stand, or a
 * piece-box piece) as one sealed type, so a when over it can be exhaustive.
 */
package com.zalrezo.sdroid2.ui.board

import com.zalrezo.sdroid2.domain.game.Piece
import com.zalrezo.sdroid2.domain.game.PieceHand
import com.zalrezo.sdroid2.domain.game.Square

sealed interface BoardTapTarget {
    data object None : BoardTapTarget

    data class SquareTap(
        val square: Square,
    ) : BoardTapTarget

    data class BlackStandTap(
        val hand: PieceHand,
    ) : BoardTapTarget

    data class WhiteStandTap(
        val hand: PieceHand,
    ) : BoardTapTarget

    data class PieceBoxTap(
        val piece: Piece,
    ) : BoardTapTarget
}
