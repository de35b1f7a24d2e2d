/*
 * Lists the kinds of piece that can be held in hand, with ordinals matching PieceType from PAWN to
 * ROOK so conversion is a direct index.
 */
package com.zalrezo.sdroid2.domain.game

enum class PieceHand {
    NONE,
    PAWN, LANCE, KNIGHT, SILVER, GOLD, BISHOP, ROOK
    ;

    operator fun plus(value: Int): PieceHand {
        return values()[ordinal + value]
    }

    operator fun minus(value: Int): PieceHand {
        return values()[ordinal - value]
    }

    fun toPieceType(): PieceType {
        return PieceType.values()[ordinal]
    }

    companion object {
        val NUMBER_OF_PIECE_HAND = values().size
    }
}
