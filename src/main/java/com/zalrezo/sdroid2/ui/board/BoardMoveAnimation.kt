/*
 * Holds one piece animation between two squares, flagged as a drop or a return to hand, 240 ms by
 * default.
 */
package com.zalrezo.sdroid2.ui.board

import com.zalrezo.sdroid2.domain.game.Piece
import com.zalrezo.sdroid2.domain.game.Square

data class BoardMoveAnimation(
    val animationId: Long,
    val piece: Piece,
    val from: Square,
    val to: Square,
    val isDrop: Boolean = false,
    val isReturnToHand: Boolean = false,
    val durationMillis: Int = 240,
)
