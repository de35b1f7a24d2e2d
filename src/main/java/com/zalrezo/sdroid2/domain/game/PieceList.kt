package com.zalrezo.sdroid2.domain.game

/**
 * Indexed by Square.index, so the array must cover every square value.
 */
class PieceList(private val value: Array<Piece>) {
    operator fun get(sq: Square): Piece {
        return value[sq.index]
    }
}
