/*
 * Encodes each board piece in its ordinal: the low three bits give the raw kind, bit 0x8 marks
 * promotion and bit 0x10 marks the white side, so type, color and hand lookups are bit masks into
 * the enum tables.
 */
package com.zalrezo.sdroid2.domain.game

enum class Piece {
    // 以下の順で定義する必要あり(ビット演算で駒種・手番を求めるため)
    NO_PIECE,
    B_PAWN, B_LANCE, B_KNIGHT, B_SILVER, B_GOLD, B_BISHOP, B_ROOK, B_KING,
    B_PRO_PAWN, B_PRO_LANCE, B_PRO_KNIGHT, B_PRO_SILVER, B_PRO_DUMMY, B_PRO_BISHOP, B_PRO_ROOK,
    W_DUMMY,
    W_PAWN, W_LANCE, W_KNIGHT, W_SILVER, W_GOLD, W_BISHOP, W_ROOK, W_KING,
    W_PRO_PAWN, W_PRO_LANCE, W_PRO_KNIGHT, W_PRO_SILVER, W_PRO_DUMMY, W_PRO_BISHOP, W_PRO_ROOK,
    ;

    /**
     * ORs bits into the ordinal, e.g. W_DUMMY (16) with PAWN (1) gives 17, W_PAWN.
     */
    infix fun or(flag: Int): Piece = values()[this.ordinal or flag]
    fun setType(value: PieceType): Piece = or(value.ordinal)

    /**
     * Drops only the color bit, e.g. W_PRO_SILVER (28) and 0xF is 12, PRO_SILVER.
     */
    fun typeOf(): PieceType = PieceType.values()[ordinal and TYPE_MASK]

    // 成り駒→非成駒、駒なし→駒なし、玉はKING
    fun rawType(): PieceType {
        if (this == NO_PIECE) return PieceType.NO_PIECE_TYPE
        // A king (8) masks to 0, so the zero result is mapped back to KING; promoted pieces lose
        // bit 0x8.
        val rawType = PieceType.values()[ordinal and HAND_MASK]
        return if (rawType == PieceType.NO_PIECE_TYPE) PieceType.KING else rawType
    }

    fun toHand(): PieceHand = PieceHand.values()[ordinal and HAND_MASK]
    fun isPromoted(): Boolean {
        // Strictly greater, so B_KING and W_KING, whose low four bits equal 8, are not promoted.
        return (ordinal and PROMOTION_MASK) > PROMOTION_FLAG
    }

    fun isWhite(): Boolean {
        return (ordinal and WHITE_FLAG) == WHITE_FLAG
    }

    fun colorOf(): Color {
        if (this == NO_PIECE) return Color.NO_COLOR
        return if (this.ordinal and WHITE_FLAG != 0) Color.WHITE else Color.BLACK
    }

    fun opp(): Piece {
        if (this == NO_PIECE) return this
        // NO_PIECEは作らない(妥当な盤面毎に)
        return if (colorOf() == Color.BLACK)
            values()[this.ordinal or WHITE_FLAG]
        else
            values()[this.ordinal and WHITE_FLAG.inv()]
    }

    operator fun not(): Piece {
        return opp()
    }

    fun isOk(): Boolean {
        return !(this == NO_PIECE || this == W_DUMMY || this == B_PRO_DUMMY || this == W_PRO_DUMMY)
    }

    companion object {
        const val TYPE_MASK = 0xF
        const val HAND_MASK = 0x7
        const val PROMOTION_MASK = TYPE_MASK
        const val PROMOTION_FLAG = 0x8
        const val WHITE_FLAG = 0x10

        fun makePiece(pt: PieceType, pieceColor: Color): Piece {
            return values()[pt.ordinal + if (pieceColor == Color.WHITE) WHITE_FLAG else 0]
        }
    }
}
