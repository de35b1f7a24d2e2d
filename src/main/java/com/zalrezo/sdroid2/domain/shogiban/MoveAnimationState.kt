/*
 * Describes one animated piece move from one square to another, keyed by an id and origin; drop
 * and return-to-hand flags default off and duration defaults to 240.
 */
package com.zalrezo.sdroid2.domain.shogiban

import com.zalrezo.sdroid2.domain.game.Piece
import com.zalrezo.sdroid2.domain.game.Square

data class MoveAnimationState(
    val animationId: Long,
    val origin: MoveAnimationOrigin,
    val piece: Piece,
    val from: Square,
    val to: Square,
    val isDrop: Boolean = false,
    val isReturnToHand: Boolean = false,
    val durationMillis: Int = 240
)
