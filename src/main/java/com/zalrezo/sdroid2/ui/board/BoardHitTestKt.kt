package com.zalrezo.sdroid2.ui.board

import com.zalrezo.sdroid2.domain.game.Piece

/** Pieces displayed in the piece box, from top to bottom. */
internal val PieceBoxPieces = listOf(
    Piece.B_KING, Piece.B_ROOK, Piece.B_BISHOP, Piece.B_GOLD,
    Piece.B_SILVER, Piece.B_KNIGHT, Piece.B_LANCE, Piece.B_PAWN
)
