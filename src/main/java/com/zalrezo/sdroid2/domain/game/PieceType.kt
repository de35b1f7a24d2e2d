/*
 * Numbers unpromoted kinds 1 to 8 and promoted kinds 9 to 15, each promoted kind sitting 8 above
 * its base, so masking with 0x7 strips promotion.
 */
package com.zalrezo.sdroid2.domain.game

enum class PieceType {
    NO_PIECE_TYPE, // 0
    PAWN, LANCE, KNIGHT, SILVER, GOLD, BISHOP, ROOK, KING, // 1-8
    PRO_PAWN, PRO_LANCE, PRO_KNIGHT, PRO_SILVER, PRO_DUMMY, PRO_BISHOP, PRO_ROOK// 9-15
    ;

    operator fun plus(value: Int): PieceType {
        return values()[ordinal + value]
    }

    operator fun minus(value: Int): PieceType {
        return values()[ordinal - value]
    }

    fun valid(): Boolean {
        return ordinal >= PAWN.ordinal && ordinal <= KING.ordinal
    }

    fun toHand(): PieceHand {
        // KING (8) masks to NONE and PRO_BISHOP (14) to BISHOP.
        return PieceHand.values()[ordinal and HAND_MASK]
    }

    companion object {
        const val HAND_MASK = 0x7

        val NUMBER_OF_PIECE_TYPE = values().size
    }
}
