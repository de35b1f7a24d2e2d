/*
 * Holds a move that awaits a promote-or-not choice: its two squares, the moving piece and the
 * captured piece.
 */
package com.zalrezo.sdroid2.domain.shogiban

import com.zalrezo.sdroid2.domain.game.Piece
import com.zalrezo.sdroid2.domain.game.Square

data class PromotionCandidate(
    val from: Square,
    val to: Square,
    val piece: Piece,
    val capturePiece: Piece
)
