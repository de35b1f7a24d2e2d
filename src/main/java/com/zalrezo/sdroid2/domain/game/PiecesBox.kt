/*
 * Counts the pieces of each kind that are neither on the board nor in either hand, starting from
 * the full set and subtracting what a Position holds. getHandicap packs those leftover counts into
 * a key to recognize a handicap start.
 */
package com.zalrezo.sdroid2.domain.game

class PiecesBox {
    // 未登場の駒を格駒
    private val pieceBox = IntArray(PIECE_BOX_DEFAULT.size)

    init {
        initialize()
    }

    operator fun get(pt: PieceType): Int {
        pt.valid()
        return pieceBox[pt.ordinal]
    }

    operator fun set(pt: PieceType, value: Int) { // 副作用あり注意
        pt.valid()
        pieceBox[pt.ordinal] = value
    }

    fun initialize() {
        PIECE_BOX_DEFAULT.copyInto(pieceBox)
    }

    fun clear() {
        pieceBox.fill(0)
    }

    fun setWith(pos: Position) {
        initialize()
        for (sq in Square.values)  {
            val p = pos.getPiece(sq)
            if (p == Piece.NO_PIECE) continue
            // Promoted pieces count against their base kind, and both kings count against KING.
            val pt = p.rawType() // 駒種から成りを除去
            // 盤面上から格駒を除外
            this.pieceBox[pt.ordinal]--
        }
        // ・持ち駒を無効化する
        for (pt in PieceHand.values()) {
            // PieceHand ordinals match PieceType, so each hand count is subtracted from the same
            // slot.
            if (pt == PieceHand.NONE) continue
            // 先手
            val bc = pos.getHand(Color.BLACK, pt)
            // 盤面上にある持ち駒は格駒から除外
            if (bc > 0)
                this.pieceBox[pt.ordinal] -= bc
            // 後手
            val wc = pos.getHand(Color.WHITE, pt)
            // 盤面上にある持ち駒は格駒から除外
            if (wc > 0)
                this.pieceBox[pt.ordinal] -= wc;
        }
    }

    /**
     * A negative slot means the position holds more of a kind than the full set.
     */
    fun valid(): Boolean {
        for (pt in pieceBox)
            if (pt < 0) return false
        return true
    }

    companion object {
        private val PIECE_BOX_DEFAULT = intArrayOf(
            0,// PieceType.NO_PIECE_TYPE
            18, 4, 4, 4, // PAWN, LANCE, KNIGHT, SILVER
            4, 2, 2, 2) // GOLD, BISHOP, ROOK, KING

        private val REMAIN_PIECE_BOX_MAP = mapOf(
            0x100000 to Handicap.KYO,
            0x10     to Handicap.KAKU,
            0x1      to Handicap.HISYA,
            0x100001 to Handicap.HIKYO,
            0x11     to Handicap.H2,
            0x100011 to Handicap.H3,
            0x200011 to Handicap.H4,
            0x210011 to Handicap.H5,
            0x220011 to Handicap.H6,
            0x222011 to Handicap.H8,
            0x222211 to Handicap.H10,
        )

        fun getHandicap(pos: Position): Handicap {
            val pb = PiecesBox()
            pb.setWith(pos)
            // Any king or pawn still in the box rules out every listed handicap.
            if (pb[PieceType.KING] != 0 ||
                pb[PieceType.PAWN] != 0) return Handicap.OTHER
            // これから順に評価 P,L,N,S,G,B,R
            var bitHandicap = 0
            var pt = PieceType.PAWN
            while (pt <= PieceType.ROOK) {
                // Each kind takes four bits, PAWN highest and ROOK lowest, so one ROOK left gives
                // 0x1 and one LANCE gives 0x100000.
                bitHandicap = bitHandicap shl 4
                bitHandicap = bitHandicap or  pb[pt]
                pt += 1
            }
            return REMAIN_PIECE_BOX_MAP.get(bitHandicap) ?: Handicap.OTHER
        }
    }
}
