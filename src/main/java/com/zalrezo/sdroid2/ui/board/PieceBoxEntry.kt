/*
 * Pairs a piece with its count for the piece box.
 */
package com.zalrezo.sdroid2.ui.board

import com.zalrezo.sdroid2.domain.game.Piece

data class PieceBoxEntry(val piece: Piece, val count: Int)
