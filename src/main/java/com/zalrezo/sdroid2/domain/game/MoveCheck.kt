/*
 * Decides whether a shogi move is legal and answers attack queries on a Position. isMoveValid runs
 * a chain of gates: the KifuUtility checks, the pawn-drop mate rule, a trial move on a copied
 * Position to see the mover's king is not left attacked, and, when a game-tree node is given, a
 * repetition check. isEffect, getEffect and getEffectPin each walk the eight directions around a
 * square. They match adjacent pieces against per-color tables, slide along lines for ranged
 * pieces, and probe the two knight squares separately. Every table is indexed first by color
 * ordinal and then by direction.
 */
package com.zalrezo.sdroid2.domain.game

import com.zalrezo.sdroid2.data.parser.KifuUtility

/**
 * Holds no mutable state, and the three tables below are only read, so each function depends only
 * on its arguments.
 */
object MoveCheck {

    // 近接の利きのテーブル
    private val aroundTable = arrayOf(
        arrayOf(
            arrayOf(Piece.B_SILVER, Piece.B_PRO_ROOK),
            arrayOf(Piece.B_GOLD, Piece.B_PRO_BISHOP),
            arrayOf(Piece.B_GOLD, Piece.B_SILVER, Piece.B_PRO_ROOK),
            arrayOf(Piece.B_GOLD, Piece.B_PRO_BISHOP),
            arrayOf(Piece.B_PAWN, Piece.B_SILVER, Piece.B_GOLD, Piece.B_PRO_BISHOP),
            arrayOf(Piece.B_SILVER, Piece.B_PRO_ROOK),
            arrayOf(Piece.B_GOLD, Piece.B_PRO_BISHOP),
            arrayOf(Piece.B_GOLD, Piece.B_SILVER, Piece.B_PRO_ROOK)
        ),
        arrayOf(
            arrayOf(Piece.W_SILVER, Piece.W_PRO_ROOK),
            arrayOf(Piece.W_GOLD, Piece.W_PRO_BISHOP),
            arrayOf(Piece.W_GOLD, Piece.W_SILVER, Piece.W_PRO_ROOK),
            arrayOf(Piece.W_GOLD, Piece.W_PRO_BISHOP),
            arrayOf(Piece.W_PAWN, Piece.W_SILVER, Piece.W_GOLD, Piece.W_PRO_BISHOP),
            arrayOf(Piece.W_SILVER, Piece.W_PRO_ROOK),
            arrayOf(Piece.W_GOLD, Piece.W_PRO_BISHOP),
            arrayOf(Piece.W_GOLD, Piece.W_SILVER, Piece.W_PRO_ROOK)
        )
    )

    // 近接の利きのテーブル(玉を含む)
    private val aroundWithKing = arrayOf(
        arrayOf(
            arrayOf(Piece.B_SILVER, Piece.B_PRO_ROOK, Piece.B_KING),
            arrayOf(Piece.B_GOLD, Piece.B_PRO_BISHOP, Piece.B_KING),
            arrayOf(Piece.B_GOLD, Piece.B_SILVER, Piece.B_PRO_ROOK, Piece.B_KING),
            arrayOf(Piece.B_GOLD, Piece.B_PRO_BISHOP, Piece.B_KING),
            arrayOf(Piece.B_PAWN, Piece.B_SILVER, Piece.B_GOLD, Piece.B_PRO_BISHOP, Piece.B_KING),
            arrayOf(Piece.B_SILVER, Piece.B_PRO_ROOK, Piece.B_KING),
            arrayOf(Piece.B_GOLD, Piece.B_PRO_BISHOP, Piece.B_KING),
            arrayOf(Piece.B_GOLD, Piece.B_SILVER, Piece.B_PRO_ROOK, Piece.B_KING)
        ),
        arrayOf(
            arrayOf(Piece.W_SILVER, Piece.W_PRO_ROOK, Piece.W_KING),
            arrayOf(Piece.W_GOLD, Piece.W_PRO_BISHOP, Piece.W_KING),
            arrayOf(Piece.W_GOLD, Piece.W_SILVER, Piece.W_PRO_ROOK, Piece.W_KING),
            arrayOf(Piece.W_GOLD, Piece.W_PRO_BISHOP, Piece.W_KING),
            arrayOf(Piece.W_PAWN, Piece.W_SILVER, Piece.W_GOLD, Piece.W_PRO_BISHOP, Piece.W_KING),
            arrayOf(Piece.W_SILVER, Piece.W_PRO_ROOK, Piece.W_KING),
            arrayOf(Piece.W_GOLD, Piece.W_PRO_BISHOP, Piece.W_KING),
            arrayOf(Piece.W_GOLD, Piece.W_SILVER, Piece.W_PRO_ROOK, Piece.W_KING)
        )
    )

    // 長い利きの駒のテーブル
    private val longEffectPieceTable = arrayOf(
        arrayOf(
            arrayOf(Piece.B_BISHOP, Piece.B_PRO_BISHOP),
            arrayOf(Piece.B_ROOK, Piece.B_PRO_ROOK),
            arrayOf(Piece.B_BISHOP, Piece.B_PRO_BISHOP),
            arrayOf(Piece.B_ROOK, Piece.B_PRO_ROOK),
            arrayOf(Piece.B_LANCE, Piece.B_ROOK, Piece.B_PRO_ROOK),
            arrayOf(Piece.B_BISHOP, Piece.B_PRO_BISHOP),
            arrayOf(Piece.B_ROOK, Piece.B_PRO_ROOK),
            arrayOf(Piece.B_BISHOP, Piece.B_PRO_BISHOP)
        ),
        arrayOf(
            arrayOf(Piece.W_BISHOP, Piece.W_PRO_BISHOP),
            arrayOf(Piece.W_ROOK, Piece.W_PRO_ROOK),
            arrayOf(Piece.W_BISHOP, Piece.W_PRO_BISHOP),
            arrayOf(Piece.W_ROOK, Piece.W_PRO_ROOK),
            arrayOf(Piece.W_LANCE, Piece.W_ROOK, Piece.W_PRO_ROOK),
            arrayOf(Piece.W_BISHOP, Piece.W_PRO_BISHOP),
            arrayOf(Piece.W_ROOK, Piece.W_PRO_ROOK),
            arrayOf(Piece.W_BISHOP, Piece.W_PRO_BISHOP)
        )
    )

    /**
     * Returns true only once every gate passes, except that a move that is not isMoveWithoutPass
     * skips all board tests and is accepted. Without currentNode the repetition check is skipped.
     */
    fun isMoveValid(pos: Position, move: Move, currentNode: Node? = null): Boolean {
        if (move.isOk()) {
            if (KifuUtility.isValid(pos, move)) {
                if (move.isMoveWithoutPass) {
                    // 利きのチェック
                    if (KifuUtility.effectFrom(pos, move)) {
                        // Only drops can be pawn-drop mates; illegalPawnDrop also checks for a
                        // pawn itself, so other drops pass.
                        if (move.moveFlag.isDrop) {
                            // 打ち歩詰めのチェック
                            if (illegalPawnDrop(pos, move)) {
                                return false
                            }
                        }
                        // The trial move is played on a copy, so validation never changes pos.
                        val afterMove = Position(pos)
                        // isCheck is then called with afterMove.side, testing whether that side's
                        // pieces reach the opposite king, which the existing comment treats as the
                        // mover's own king.
                        if (afterMove.doMove(move)) {
                            // 自玉に王手がかかっていないか
                            if (!isCheck(afterMove.side, afterMove)) {
                                // check, whether the move gives check, is passed with the new
                                // zobristKey; only a WIN result rejects the move, any other result
                                // still returns true.
                                if (currentNode != null) {
                                    // 千日手チェック
                                    val check = isCheck(move.piece.colorOf(), afterMove)
                                    val rep = GameTree.isRepetition(
                                        currentNode,
                                        move.piece.colorOf(),
                                        afterMove.zobristKey,
                                        check
                                    )
                                    if (rep == RepetitionState.WIN) {
                                        // 連続王手の千日手
                                        return false
                                    }
                                }
                                return true
                            }
                        } else {
                            return true
                        }
                    }
                } else {
                    return true
                }
            }
        }
        return false
    }

    /**
     * True when pieces of color attack the opposing king. When that king is absent (Square.Error),
     * it is never in check.
     */
    fun isCheck(color: Color, pos: Position): Boolean {
        // Black attacks aim at the white king, any other color at the black king.
        val kingPos = Square(
            when (color) {
                Color.BLACK -> pos.whiteKingPos
                else -> pos.blackKingPos
            }
        )
        if (kingPos == Square.Error) {
            return false
        }
        return isEffect(color, kingPos, pos)
    }

    /**
     * Tests the conditions of an illegal pawn-drop mate in order and returns false at the first
     * that fails: the pawn checks the king directly, is defended, cannot be taken by an unpinned
     * piece, and leaves the king no escape. pos is the position before the drop, so the pawn is
     * not on the board during these tests.
     */
    fun illegalPawnDrop(pos: Position, move: Move): Boolean {
        if (move.moveFlag.isDrop && move.piece.rawType() == PieceType.PAWN) {
            val color = move.piece.colorOf()
            val kingPos = Square(
                when (color) {
                    Color.BLACK -> pos.whiteKingPos
                    else -> pos.blackKingPos
                }
            )
            if (kingPos == Square.Error) {
                return false
            }
            // 王手ではない場合はfalse
            if (color == Color.BLACK) {
                // A black pawn checks only with the king one square Up from the drop square, a
                // white pawn only with it one Down.
                if (move.to + Square.Up != kingPos) {
                    return false
                }
            } else {
                if (move.to + Square.Down != kingPos) {
                    return false
                }
            }
            // 自分の利きがあるか
            if (!isEffect(color, move.to, pos)) {
                // An undefended pawn can be taken by the king, so this is not mate.
                return false
            }
            // 相手の駒で打ち歩を取れるか(ピンされている駒を除く)
            val capturers = getEffect(color.opp(), move.to, pos).toMutableList()
            // capturers comes from getEffect, which excludes the king. getEffectPin lists the
            // defender's pieces standing alone between their king and a slider of the dropping
            // side.
            val pinned = getEffectPin(color.opp(), kingPos, pos)
            for (pinnedSquare in pinned) {
                // Example: a white gold diagonally beside its king and next to the pawn, with a
                // black bishop further along that diagonal, is in both lists and is removed here.
                capturers.removeAll { it == pinnedSquare }
            }
            if (capturers.isNotEmpty()) {
                return false
            }
            // 受け
            var kingCanEscape = false
            val oppColor = color.opp()
            val coord = Coordinate(kingPos)
            // The king is lifted off a copy so sliders checking it also cover squares behind it;
            // otherwise a retreat along the checking line would look free.
            val withoutKing = Position(pos)
            withoutKing.removePiece(kingPos.index)
            for (i in 0 until Direct.DIRECT_NB) {
                // All eight neighbours are tried; mirroring for white only changes their order.
                val direct = if (oppColor == Color.WHITE) Direct(i).not() else Direct(i)
                val offset = direct.toOffset()
                val next = coord + offset
                if (next.isOk()) {
                    val to = next.toSquare()
                    // The drop square is skipped because the earlier isEffect test showed it is
                    // defended.
                    if (to == move.to) {
                        // 打ち歩
                        continue
                    }
                    val dst = withoutKing.getPiece(to)
                    // The king may step to an empty square or capture a piece of the dropping
                    // side, never onto its own piece.
                    if ((dst == Piece.NO_PIECE) || (dst.colorOf() != oppColor)) {
                        // 自分の利きがあるか
                        if (!isEffect(color, to, withoutKing)) {
                            // 玉が逃げられる場合
                            kingCanEscape = true
                            break
                        }
                    }
                }
            }
            // Illegal only when no neighbour free of the dropping side's attacks was found.
            return !kingCanEscape
        }
        // Non-drops and drops of other pieces never count.
        return false
    }

    /**
     * True as soon as any piece of color, king included, attacks sq. Each direction tries the
     * adjacent table, then a slide; knights are checked last because they jump.
     */
    fun isEffect(color: Color, sq: Square, pos: Position): Boolean {
        val square = Coordinate(sq)
        val com = color.ordinal
        for (i in 0 until Direct.DIRECT_NB) {
            // White's directions are mirrored so table index i means the same direction relative
            // to the attacking side.
            val src = if (color == Color.WHITE) Direct(i).not() else Direct(i)
            val offset = src.toOffset()
            // 近接の利きチェック
            val res = check(square + offset, aroundWithKing[com][i], pos)
            if (res) {
                return true
            }
            val arr = longEffectPieceTable[com][i]
            val res2 = check(color, square, offset, arr, pos)
            if (res2) {
                return true
            }
        }
        // 桂馬の利きチェック
        return if (color == Color.BLACK) {
            // Knight offsets are measured from the target square: RDD/LDD for black, RUU/LUU for
            // white.
            check(square + Coordinate.RDD, Piece.B_KNIGHT, pos) ||
                    check(square + Coordinate.LDD, Piece.B_KNIGHT, pos)
        } else {
            check(square + Coordinate.RUU, Piece.W_KNIGHT, pos) ||
                    check(square + Coordinate.LUU, Piece.W_KNIGHT, pos)
        }
    }

    /**
     * Like isEffect but collects attacker squares and omits the king. Each attacker is found by
     * either the adjacent table or the slide for its direction, never both, so no square repeats:
     * a promoted rook diagonally next to sq matches the adjacent entry, one orthogonally next to
     * it is reached by the first step of the rook slide.
     */
    fun getEffect(color: Color, sq: Square, pos: Position): List<Square> {
        val res = mutableListOf<Square>()
        val square = Coordinate(sq)
        val com = color.ordinal
        for (i in 0 until Direct.DIRECT_NB) {
            val src = if (color == Color.WHITE) Direct(i).not() else Direct(i)
            val offset = src.toOffset()
            // 近接の利きチェック
            val next = square + offset
            val res2 = check(next, aroundTable[com][i], pos)
            if (res2) {
                res.add(next.toSquare())
            }
            val arr = longEffectPieceTable[com][i]
            // This local sq shadows the parameter; the target stays in square.
            val sq = getEffectSquare(color, square, offset, arr, pos)
            if (sq != Square.Error) {
                res.add(sq)
            }
        }
        if (color == Color.BLACK) {
            // 桂馬の利きチェック
            val a = square + Coordinate.RDD
            if (check(a, Piece.B_KNIGHT, pos)) {
                res.add(a.toSquare())
            }
            val b = square + Coordinate.LDD
            if (check(b, Piece.B_KNIGHT, pos)) {
                res.add(b.toSquare())
            }
        } else {
            // 桂馬の利きチェック
            val a = square + Coordinate.RUU
            if (check(a, Piece.W_KNIGHT, pos)) {
                res.add(a.toSquare())
            }
            val b = square + Coordinate.LUU
            if (check(b, Piece.W_KNIGHT, pos)) {
                res.add(b.toSquare())
            }
        }
        return res
    }

    /**
     * For each direction from the king at sq, getPinSquare yields the square of a lone piece of
     * color between that king and a slider of the other color.
     */
    fun getEffectPin(color: Color, sq: Square, pos: Position): List<Square> {
        val res = mutableListOf<Square>()
        val square = Coordinate(sq)
        for (i in 0 until Direct.DIRECT_NB) {
            val src = if (color == Color.WHITE) Direct(i).not() else Direct(i)
            val offset = src.toOffset()
            // The table comes from the opposing color because the pinning slider belongs to the
            // other side.
            val arr = longEffectPieceTable[color.opp().ordinal][i]
            val sq = getPinSquare(color, square, offset, arr, pos)
            if (sq != Square.Error) {
                res.add(sq)
            }
        }
        return res
    }

    /**
     * Off-board coordinates never match. Gold-like pieces are mapped to a gold of their own color
     * before the lookup, so tables list only GOLD for them.
     */
    private fun check(coord: Coordinate, table: Array<Piece>, pos: Position): Boolean {
        if (coord.isOk()) {
            val type = pos.getPiece(coord.toSquare())
            return table.contains(if (isGoldLike(type)) { Piece.makePiece(PieceType.GOLD, type.colorOf()) } else type)
        }
        return false
    }

    /**
     * Exact match on one square, used for knights.
     */
    private fun check(coord: Coordinate, target: Piece, pos: Position): Boolean {
        if (coord.isOk()) {
            val type = pos.getPiece(coord.toSquare())
            return type == target
        }
        return false
    }

    /**
     * Slides over empty squares; the first occupied square decides: true only for a piece of color
     * listed in table, false for any other piece or once the edge is passed.
     */
    private fun check(color: Color, start: Coordinate, delta: Coordinate, table: Array<Piece>, pos: Position): Boolean {
        var current = start + delta
        while (current.isOk()) {
            val dir = pos.getPiece(current.toSquare())
            when {
                dir == Piece.NO_PIECE -> current += delta
                dir.colorOf() == color -> return table.contains(dir)
                else -> return false
            }
        }
        return false
    }

    /**
     * Same walk as the sliding check, but returns the matching slider's square or Square.Error.
     */
    private fun getEffectSquare(color: Color, start: Coordinate, delta: Coordinate, table: Array<Piece>, pos: Position): Square {
        var current = start + delta
        while (current.isOk()) {
            val dir = pos.getPiece(current.toSquare())
            when {
                dir == Piece.NO_PIECE -> current += delta
                dir.colorOf() == color -> return if (table.contains(dir)) { current.toSquare() } else Square.Error
                else -> return Square.Error
            }
        }
        return Square.Error
    }

    /**
     * Walks outward from the king. The first piece of the king's own color is remembered, and a
     * second one ends the walk with Square.Error. If a slider from the table is met, the
     * remembered square is returned, which is Square.Error when nothing stood between. Any other
     * piece of the other color blocks the line and ends the walk with Square.Error.
     */
    private fun getPinSquare(color: Color, start: Coordinate, delta: Coordinate, table: Array<Piece>, pos: Position): Square {
        var current = start + delta
        var sq = Square.Error
        while (current.isOk()) {
            val dir = pos.getPiece(current.toSquare())
            if (dir == Piece.NO_PIECE) {
                current += delta
                continue
            }
            if (dir.colorOf() == color) {
                // Example: from the king, an empty square, then an own silver (remembered), then
                // an enemy rook returns the silver's square; a second own piece before the rook
                // breaks with Square.Error.
                sq = if (sq == Square.Error) { current.toSquare() } else break
            }
            if (table.contains(dir)) {
                return sq
            }
            if (dir.colorOf() != color) {
                break
            }
            current += delta
        }
        return Square.Error
    }

    // 金将相当か
    private fun isGoldLike(piece: Piece): Boolean {
        val pieceType = piece.typeOf()
        // Relies on PieceType declaring the promoted types contiguously from PRO_PAWN to
        // PRO_SILVER; any type placed in that range is treated as gold.
        return PieceType.PRO_PAWN.ordinal <= pieceType.ordinal && pieceType.ordinal <= PieceType.PRO_SILVER.ordinal
    }
}
