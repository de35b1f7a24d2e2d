package com.zalrezo.sdroid2.ui.board

import com.zalrezo.sdroid2.domain.game.Piece
import com.zalrezo.sdroid2.domain.game.Square

/**
 * Overlay arrow for board visualization.
 *
 * @property from Origin square for the arrow.
 * @property to Destination square for the arrow.
 * @property isCurrent true for the current move.
 * @property isDrop true if this arrow represents a piece drop.
 * @property piece The piece associated with the arrow.
 */
data class BoardArrow(
    val from: Square,
    val to: Square,
    val isCurrent: Boolean = false,
    val isDrop: Boolean = false,
    val piece: Piece = Piece.NO_PIECE
)
