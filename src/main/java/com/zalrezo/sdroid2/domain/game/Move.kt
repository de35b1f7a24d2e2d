/*
 * Holds one game move as five mutable fields: source and target square, moving piece, captured
 * piece, and a flag that says whether it is a board move, drop, promotion, pass or game result.
 * Every secondary constructor and companion factory starts from the no-arg defaults and overwrites
 * only the fields it needs. getCode packs the same five fields into one int that also serves as
 * the hash, and equals compares them directly. opp changes the move in place to view it from the
 * other side.
 */
package com.zalrezo.sdroid2.domain.game

open class Move() {
    /**
     * These defaults stay on any field a constructor or factory does not set, e.g. drop() keeps
     * from at sq11 and capturePiece at NO_PIECE.
     */
    var moveFlag: MoveFlag = MoveFlag.NONE
    var from: Square = Square.sq11
    var to: Square = Square.sq11
    var piece: Piece = Piece.NO_PIECE
    var capturePiece: Piece = Piece.NO_PIECE


    /**
     * Non-board move that records only a side: a pawn of that color carries it, so turn reports
     * the side, and both squares are set to Square.zero rather than the sq11 default.
     */
    constructor(color: Color, flag: MoveFlag) : this() {
        from = Square.zero
        to = Square.zero
        piece = if (color == Color.BLACK) Piece.B_PAWN else Piece.W_PAWN
        capturePiece = Piece.NO_PIECE
        moveFlag = flag
    }

    /**
     * Field-by-field copy used by copy(); since the fields are reassigned rather than modified, a
     * later opp() on either move leaves the other unchanged.
     */
    constructor(move: Move) : this() {
        from = move.from
        to = move.to
        piece = move.piece
        capturePiece = move.capturePiece
        moveFlag = move.moveFlag
    }

    constructor(from: Square, to: Square, piece: Piece) : this() {
        this.from = from
        this.to = to
        this.piece = piece
        this.moveFlag = MoveFlag.MOVE
    }

    constructor(from: Square, to: Square, piece: Piece, capturePiece: Piece, moveFlag: MoveFlag)
            : this() {
        this.from = from
        this.to = to
        this.piece = piece
        this.capturePiece = capturePiece
        this.moveFlag = moveFlag
    }

    /**
     * Read from the piece, which is why result moves store a pawn of the side they belong to.
     */
    val turn: Color get() = piece.colorOf()

    // Packs squares, pieces and flag into one int: from | to << 7 | piece << 14 | capture << 19 | flag << 24
    fun getCode(): Int= from.index or (to.index shl 7) or (piece.ordinal shl 14) or (capturePiece.ordinal shl 19) or (moveFlag.index shl 24)

    val isMove: Boolean get() = moveFlag.isMove

    val isResult: Boolean get() = moveFlag.isResult

    val isDrop: Boolean get() = moveFlag.isDrop

    val isPromotion: Boolean get() = moveFlag.isPromotion

    val isPass: Boolean get() = moveFlag == MoveFlag.PASS

    /**
     * Excludes PASS from whatever MoveFlag.isMove accepts.
     */
    val isMoveWithoutPass: Boolean get() = moveFlag != MoveFlag.PASS && moveFlag.isMove

    /**
     * Consistent with equals because both read the same five fields; distinct moves share a code
     * only if a square index exceeds 7 bits or a piece ordinal exceeds 5 bits and spills into the
     * next field.
     */
    override fun hashCode(): Int {
        return getCode()
    }

    override fun equals(other: Any?): Boolean {
        // The smart cast makes this call resolve to the equals(Move) overload below, not back to
        // this method.
        return other is Move && equals(other)
    }

    fun equals(move: Move): Boolean {
        return from == move.from && to == move.to && piece == move.piece && capturePiece == move.capturePiece && moveFlag == move.moveFlag
    }

    // Mirrors the move to the other side of the board
    fun opp() {
        piece = piece.opp()
        // Squares and capture are mirrored only when isMove holds; for any other flag only the
        // piece's side flips.
        if (isMove) {
            // With k = from.index the new index is sq99.index - k, and doing it again gives
            // sq99.index - (sq99.index - k) = k, so mirroring the squares twice restores them.
            from = Square.sq(Square.sq99.index - from.index)
            to = Square.sq(Square.sq99.index - to.index)
            capturePiece = capturePiece.opp()
        }
    }

    override fun toString(): String {
        val fromStr = from.toString()
        val toStr = to.toString()
        val pieceStr = piece.toString()
        val captureStr = capturePiece.toString()
        val modeStr = moveFlag.toString()

        return "From=$fromStr, To=$toStr, P=$pieceStr, C=$captureStr, M=$modeStr"
    }

    /**
     * Board moves need valid squares and piece, though capturePiece is not checked; results pass
     * unconditionally; any other flag yields false.
     */
    fun isOk(): Boolean {
        return if (isMove) {
            (to.isOk() && from.isOk() && piece.isOk())
        } else if (isResult) {
            true
        } else {
            false
        }
    }

    companion object {

        /**
         * Same result as the five-argument constructor, built by setting each field on a default
         * instance.
         */
        fun all (from: Square, to: Square, piece: Piece, capturePiece: Piece, moveFlag: MoveFlag): Move {
            val move = Move()
            move.from = from
            move.to = to
            move.piece = piece
            move.capturePiece = capturePiece
            move.moveFlag = moveFlag
            return move
        }

        fun move(from: Square, to: Square, piece: Piece): Move {
            val move = Move()
            move.from = from
            move.to = to
            move.piece = piece
            move.moveFlag = MoveFlag.MOVE
            return move
        }

        /**
         * from stays at the sq11 default, which still takes part in equals and getCode.
         */
        fun drop(to: Square, piece: Piece): Move {
            val move = Move()
            move.to = to
            move.piece = piece
            move.moveFlag = MoveFlag.DROP
            return move
        }

        /**
         * capturePiece is left NO_PIECE; all() is the factory that can build a capturing
         * promotion.
         */
        fun promotion(from: Square, to: Square, piece: Piece): Move {
            val move = Move()
            move.from = from
            move.to = to
            move.piece = piece
            move.moveFlag = MoveFlag.PROMOTION
            return move
        }

        fun copy(move: Move): Move {
            return Move(move)
        }

        /**
         * Unlike the Move(color, flag) constructor, the squares keep the sq11 default, so the two
         * compare equal only if sq11 and Square.zero are the same square.
         */
        fun result(side: Color, moveFlag: MoveFlag): Move {
            val move = Move()
            move.moveFlag = moveFlag
            move.piece = if (side == Color.BLACK) Piece.B_PAWN else Piece.W_PAWN
            return move
        }

        /**
         * piece stays NO_PIECE, so turn gives whatever NO_PIECE.colorOf returns.
         */
        fun pass(): Move {
            val move = Move()
            move.moveFlag = MoveFlag.PASS
            return move
        }
    }
}
