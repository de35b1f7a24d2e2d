/*
 * Works out game-record notation details against a board position: which disambiguating action a
 * move needs, which origin square an action points to, whether a move's form is legal, and whether
 * its piece can reach its destination. Most of it rests on an eight-slot MoveCheckData array.
 * effectTo starts at the destination and marks each slot where a same-valued piece could have come
 * from, indexed by direction in the mover's own frame. getAction reads the marked slots to pick a
 * MoveAction, getMoveFromPosition clears slots with masks until one is left, and effectFrom
 * instead steps outward from the origin.
 */
package com.zalrezo.sdroid2.data.parser

import com.zalrezo.sdroid2.domain.game.Board
import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.Coordinate
import com.zalrezo.sdroid2.domain.game.Direct
import com.zalrezo.sdroid2.domain.game.Move
import com.zalrezo.sdroid2.domain.game.MoveAction
import com.zalrezo.sdroid2.domain.game.MoveFlag
import com.zalrezo.sdroid2.domain.game.Piece
import com.zalrezo.sdroid2.domain.game.PieceType
import com.zalrezo.sdroid2.domain.game.Position
import com.zalrezo.sdroid2.domain.game.Square
import com.zalrezo.sdroid2.domain.game.isForcedPromotion

/**
 * Holds no mutable state of its own: the direction tables and masks below are never written, and
 * each call builds its own MoveCheckData array.
 */
object KifuUtility {
    /**
     * Directions, seen from the destination in the mover's frame, where a piece of this kind must
     * stand to reach it: the three D-side squares and the two U-side diagonals.
     */
    private val ginRelativeFrom = arrayOf(
        Direct(Direct.DIRECT_RD), Direct(Direct.DIRECT_D), Direct(Direct.DIRECT_LD), Direct(Direct.DIRECT_RU), Direct(Direct.DIRECT_LU)
    )
    /**
     * Origin directions for this movement pattern: the three D-side squares, both sides, and
     * straight U. effectTo also falls back to this table for any piece type it does not list.
     */
    private val kinRelativeFrom = arrayOf(
        Direct(Direct.DIRECT_RD), Direct(Direct.DIRECT_D), Direct(Direct.DIRECT_LD), Direct(Direct.DIRECT_R), Direct(Direct.DIRECT_L), Direct(Direct.DIRECT_U)
    )
    /**
     * The four orthogonal one-step origins, added on top of the four diagonal slides for promoted
     * bishops.
     */
    private val umaRelativeFrom = arrayOf(
        Direct(Direct.DIRECT_U), Direct(Direct.DIRECT_R), Direct(Direct.DIRECT_L), Direct(Direct.DIRECT_D)
    )
    /**
     * The four diagonal one-step origins, added on top of the four orthogonal slides for promoted
     * rooks.
     */
    private val ryuRelativeFrom = arrayOf(
        Direct(Direct.DIRECT_RU), Direct(Direct.DIRECT_LU), Direct(Direct.DIRECT_RD), Direct(Direct.DIRECT_LD)
    )
    /**
     * Every direction value from 0 until DIRECT_NB, so every adjacent square; used for kings.
     */
    private val gyokuRelativeFrom = Array(Direct.DIRECT_NB) { Direct(it) }
    /**
     * Masks are indexed by the slots effectTo hard-codes: 0 RU, 1 R, 2 RD, 3 U, 4 D, 5 LU, 6 L, 7
     * LD. A 1 keeps a candidate. The right mask keeps slots 0-2, the left mask keeps 5-7, and
     * moveRelativeChoku keeps only slot 4.
     */
    private val moveRelativeRight = intArrayOf(1, 1, 1, 0, 0, 0, 0, 0)
    private val moveRelativeLeft = intArrayOf(0, 0, 0, 0, 0, 1, 1, 1)
    private val moveRelativeChoku = intArrayOf(0, 0, 0, 0, 1, 0, 0, 0)
    /**
     * The motion masks choose by which side of the destination the origin lies on. moveMotionUe
     * keeps slots 2, 4 and 7 (D side, so the piece moved up). moveMotionHiki keeps 0, 3 and 5 (U
     * side). moveMotionYori keeps 1 and 6 (level with the destination).
     */
    private val moveMotionUe = intArrayOf(0, 0, 1, 0, 1, 0, 0, 1)
    private val moveMotionYori = intArrayOf(0, 1, 0, 0, 0, 0, 1, 0)
    private val moveMotionHiki = intArrayOf(1, 0, 0, 1, 0, 1, 0, 0)

    /*
    * 移動先と動作から移動元のマス目を取得する
    */
    fun getMoveFromPosition(pos: Position, move: Move, action: MoveAction): Square {
        // Without a valid destination and a piece there is nothing to search from.
        if (!move.to.isOk() || move.piece == Piece.NO_PIECE) {
            return Square.Error
        }

        // Effectively needs Direct.DIRECT_NB to be 8: effectTo writes slot 7, and moveDataMask
        // reads mask[i] for every slot of this array.
        val data = Array(Direct.DIRECT_NB) { MoveCheckData() }
        effectTo(pos, move.piece, move.to, data)
        when (action.relative) {
            // Promoted rooks and bishops can also arrive along a straight U/D line, so they use
            // the side-aware masks. Those keep slots 3 and 4 when no candidate sits on the
            // requested side. Other pieces use the plain eight-entry mask.
            MoveAction.LEFT -> if (move.piece == Piece.B_PRO_ROOK || move.piece == Piece.W_PRO_ROOK
                || move.piece == Piece.B_PRO_BISHOP || move.piece == Piece.W_PRO_BISHOP) {
                moveDataMaskLeft(data)
            } else {
                moveDataMask(moveRelativeLeft, data)
            }
            MoveAction.RIGHT -> if (move.piece == Piece.B_PRO_ROOK || move.piece == Piece.W_PRO_ROOK
                || move.piece == Piece.B_PRO_BISHOP || move.piece == Piece.W_PRO_BISHOP) {
                moveDataMaskRight(data)
            } else {
                moveDataMask(moveRelativeRight, data)
            }
            MoveAction.UPRIGHT -> moveDataMask(moveRelativeChoku, data)
        }
        // The motion mask is ANDed after the relative mask, so an action carrying both narrows
        // twice. A value not listed in either when leaves the slots untouched.
        when (action.motion) {
            MoveAction.FORWARD -> moveDataMask(moveMotionUe, data)
            MoveAction.BACKWARD -> moveDataMask(moveMotionHiki, data)
            MoveAction.SIDEWAYS -> moveDataMask(moveMotionYori, data)
        }
        // Example: candidates in slot 2 (RD) and slot 7 (LD), with action RIGHT plus FORWARD. The
        // right mask clears slot 7, the forward mask keeps slot 2, and slot 2's coordinate is
        // returned.
        val from = mutableListOf<MoveCheckData>()
        for (i in 0 until Direct.DIRECT_NB) {
            if (data[i].enable != 0) {
                from += data[i]
            }
        }
        // Zero survivors means the action matches no piece, and two or more mean it is still
        // ambiguous. Both give Square.Error.
        return if (from.size == 1) from.first().coord.toSquare() else Square.Error
    }

    /*
    * 動作を取得する
    */
    fun getAction(move: Move, pos: Position): MoveAction {
        var ret: MoveAction
        // Non-moves and passes never need a disambiguating action.
        if (!move.isMove || move.moveFlag == MoveFlag.PASS) {
            return MoveAction.NONE
        }
        if (!move.to.isOk() || move.piece == Piece.NO_PIECE) {
            return MoveAction.ERROR
        }
        val data = Array(Direct.DIRECT_NB) { MoveCheckData() }
        effectTo(pos, move.piece, move.to, data)
        // A drop is marked DROP only when some same-valued piece on the board could also move to
        // that square, so the two readings must be told apart. Otherwise the drop gets no marker.
        if (move.moveFlag.isDrop) {
            ret = MoveAction.DROP
            for (i in 0 until Direct.DIRECT_NB) {
                if (data[i].enable != 0) {
                    return ret
                }
            }
            ret = MoveAction.NONE
        } else {
            // Counts every piece that could have made this move, the mover itself included.
            var count = 0
            for (i in 0 until Direct.DIRECT_NB) {
                if (data[i].enable != 0) {
                    ++count
                }
            }
            // No candidate means the moving piece was not found on any line leading to the
            // destination.
            if (count == 0) {
                ret = MoveAction.ERROR
            } else if (count > 1) {
                // After the White flip, deltaRank < 0 is the branch that yields FORWARD and
                // deltaRank > 0 the one that yields BACKWARD. So both colors share one frame for
                // the slot tests below.
                var deltaRank = move.to.rankOf().index - move.from.rankOf().index
                var deltaFile = move.to.fileOf().index - move.from.fileOf().index
                // 後手は盤面の向きが逆なので符号を反転する
                if (move.turn == Color.WHITE) {
                    deltaRank = deltaRank.unaryMinus()
                    deltaFile = deltaFile.unaryMinus()
                }
                // 横移動の場合、左右両方から寄れるなら右・左で区別する
                if (deltaRank == 0) {
                    // Slots 1 and 6 both hold candidates, so pieces can slide in from both sides.
                    // Example: deltaFile = 1 with no candidate in slot 0 or 2 gives RIGHT. A
                    // further candidate in slot 2 gives RIGHT_SIDEWAYS, because a piece on that
                    // side could also move diagonally there.
                    if (data[6].enable != 0 && data[1].enable != 0) {
                        if (deltaFile > 0) {
                            if (data[0].enable != 0 || data[2].enable != 0) {
                                ret = MoveAction.RIGHT_SIDEWAYS
                            } else {
                                ret = MoveAction.RIGHT
                            }
                        } else {
                            if (data[5].enable != 0 || data[7].enable != 0) {
                                ret = MoveAction.LEFT_SIDEWAYS
                            } else {
                                ret = MoveAction.LEFT
                            }
                        }
                    } else {
                        // 横から来られる駒が一枚だけなら寄
                        ret = MoveAction.SIDEWAYS
                    }
                } else {
                    if (deltaRank < 0) {
                        // 前方から来られる駒が一枚だけなら上
                        val count = data[2].enable + data[4].enable + data[7].enable
                        if (count <= 1) {
                            ret = MoveAction.FORWARD
                        } else {
                            // 真っ直ぐ上がる場合
                            if (deltaFile == 0) {
                                // 角・飛車系は左右で区別し、それ以外は直
                                when (move.piece.rawType()) {
                                    // Example: the mover in slot 4 and another candidate in slot
                                    // 2, with deltaFile 0. The result is LEFT; without a slot-2
                                    // candidate it is RIGHT. Whether promoted pieces report this
                                    // raw type depends on rawType.
                                    PieceType.BISHOP, PieceType.ROOK -> if (data[2].enable != 0) {
                                        ret = MoveAction.LEFT
                                    } else {
                                        ret = MoveAction.RIGHT
                                    }
                                    else -> ret = MoveAction.UPRIGHT
                                }
                            } else {
                                // 右昇、斜め左昇
                                if (deltaFile > 0) {
                                    // If at most one candidate sits on this side (slots 0-2), the
                                    // side alone identifies the mover. Otherwise the forward
                                    // motion is added as well.
                                    val count = data[0].enable + data[2].enable + data[1].enable
                                    if (count <= 1) {
                                        ret = MoveAction.RIGHT
                                    } else {
                                        ret = MoveAction.RIGHT_FORWARD
                                    }
                                } else {
                                    // Mirror of the branch above for slots 5-7.
                                    val count = data[5].enable + data[7].enable + data[6].enable
                                    if (count <= 1) {
                                        ret = MoveAction.LEFT
                                    } else {
                                        ret = MoveAction.LEFT_FORWARD
                                    }
                                }
                            }
                        }
                    } else {
                        // 後方から来られる駒が一枚だけなら引
                        val count = data[5].enable + data[3].enable + data[0].enable
                        if (count <= 1) {
                            ret = MoveAction.BACKWARD
                        } else {
                            // 真っ直ぐ引く場合
                            if (deltaFile == 0) {
                                // 角・飛車系は左右で区別し、それ以外は引
                                when (move.piece.rawType()) {
                                    // Same left/right choice as for straight forward moves, keyed
                                    // on slot 0.
                                    PieceType.BISHOP, PieceType.ROOK -> if (data[0].enable != 0) {
                                        ret = MoveAction.LEFT
                                    } else {
                                        ret = MoveAction.RIGHT
                                    }
                                    else -> ret = MoveAction.BACKWARD
                                }
                            } else {
                                // 右降、斜め左降
                                if (deltaFile > 0) {
                                    // Side slots 0-2 decide whether RIGHT is enough or
                                    // RIGHT_BACKWARD is needed.
                                    val count = data[0].enable + data[2].enable + data[1].enable
                                    if (count <= 1) {
                                        ret = MoveAction.RIGHT
                                    } else {
                                        ret = MoveAction.RIGHT_BACKWARD
                                    }
                                } else {
                                    // Mirror for slots 5-7.
                                    val count = data[5].enable + data[7].enable + data[6].enable
                                    if (count <= 1) {
                                        ret = MoveAction.LEFT
                                    } else {
                                        ret = MoveAction.LEFT_BACKWARD
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                ret = MoveAction.NONE // 自由度が1であれば動作は付加しない
            }
        }
        return ret
    }

    /*
    * 成りが強制されるマスかを判定
    */
    fun forcedPromotion(to: Square, piece: Piece) = isForcedPromotion(to, piece)

    /*
    * 指し手の正当性を判定
    */
    fun isValid(pos: Position, move: Move): Boolean {
        // A move by the side not to play is rejected even when it is a non-move or a pass.
        if (move.turn != pos.side) {
            return false
        }
        if (!move.isMove) {
            return true
        }
        if (move.moveFlag == MoveFlag.PASS) {
            return true
        }
        if (move.moveFlag.isDrop) {
            // Drop checks run in order: a piece in hand, an empty target, a square where promotion
            // is not forced, and, for pawns, the file rule.
            if (pos.getHand(pos.side, move.piece.toHand()) == 0) { // 持駒
                return false
            }
            else if (pos.getPiece(move.to) != Piece.NO_PIECE) { // 空升
                return false
            } else if (forcedPromotion(move.to, move.piece)) { // 成り強制ではない
                return false
            } else if (move.piece == Piece.B_PAWN || move.piece == Piece.W_PAWN) { // 2筋歩ではない
                // Returns directly: true only when no square in the target file already holds this
                // exact pawn Piece value.
                return countPieceFile(pos, move.piece, move.to.fileOf()) < 1
            }
            return true
        }
        // Board moves are checked for origin, capture and promotion only. effectFrom is what tests
        // reachability.
        if (!move.from.isOk()) {
            return false
        } else if (move.piece != pos.getPiece(move.from)) { // 移動元にある駒
            return false
        } else {
            val piece = pos.getPiece(move.to) // 移動先の状態チェック
            // The destination's content must equal the recorded capturePiece exactly and must not
            // be the mover's color.
            if (piece != move.capturePiece || piece.colorOf() == move.turn) { // 取った駒
                return false
            } else if (forcedPromotion(move.to, move.piece)) { // 成り強制ではない
                if (!move.moveFlag.isPromotion) {
                    return false
                }
            }
        }
        return true
    }

    /*
    * 利きを展開して移動元の候補を把握する
    */
    private fun effectTo(pos: Position, piece: Piece, to: Square, data: Array<MoveCheckData>) {
        // Pawns and knights are looked up at fixed board-frame offsets chosen by piece color. The
        // direction overloads flip for White by pos.side themselves, which is why lances pass
        // DIRECT_D for both colors. The position must therefore have the mover to play.
        var coord = Coordinate(to)
        when (piece) {
            // The single square a pawn could have come from is stored in slot 4.
            Piece.B_PAWN -> checkMove(pos, piece, coord.plus(Coordinate.Down), data[4])
            Piece.W_PAWN -> checkMove(pos, piece, coord.plus(Coordinate.Up), data[4])
            Piece.B_LANCE, Piece.W_LANCE -> checkMove(
                pos,
                piece,
                coord,
                Direct(Direct.DIRECT_D),
                data[4]
            )
            // Knight origins go to slots 2 and 7. The White offsets are swapped in board frame so
            // the slots stay in the mover's frame.
            Piece.B_KNIGHT -> {
                checkMove(pos, piece, coord.plus(Coordinate.RDD), data[2])
                checkMove(pos, piece, coord.plus(Coordinate.LDD), data[7])
            }
            Piece.W_KNIGHT -> {
                checkMove(pos, piece, coord.plus(Coordinate.RUU), data[7])
                checkMove(pos, piece, coord.plus(Coordinate.LUU), data[2])
            }
            Piece.B_SILVER, Piece.W_SILVER -> checkMove(pos, piece, coord, ginRelativeFrom, data)
            // Each diagonal is walked until the first occupied square, so a blocked bishop is not
            // a candidate.
            Piece.B_BISHOP, Piece.W_BISHOP -> {
                checkMove(pos, piece, coord, Direct(Direct.DIRECT_RU), data[0])
                checkMove(pos, piece, coord, Direct(Direct.DIRECT_RD), data[2])
                checkMove(pos, piece, coord, Direct(Direct.DIRECT_LU), data[5])
                checkMove(pos, piece, coord, Direct(Direct.DIRECT_LD), data[7])
            }
            // Adds the one-step orthogonal origins to the diagonal slides. The array overload
            // stores them at their Direct value.
            Piece.B_PRO_BISHOP, Piece.W_PRO_BISHOP -> {
                checkMove(pos, piece, coord, Direct(Direct.DIRECT_RU), data[0])
                checkMove(pos, piece, coord, Direct(Direct.DIRECT_RD), data[2])
                checkMove(pos, piece, coord, Direct(Direct.DIRECT_LU), data[5])
                checkMove(pos, piece, coord, Direct(Direct.DIRECT_LD), data[7])
                checkMove(pos, piece, coord, umaRelativeFrom, data)
            }
            Piece.B_ROOK, Piece.W_ROOK -> {
                checkMove(pos, piece, coord, Direct(Direct.DIRECT_R), data[1])
                checkMove(pos, piece, coord, Direct(Direct.DIRECT_L), data[6])
                checkMove(pos, piece, coord, Direct(Direct.DIRECT_U), data[3])
                checkMove(pos, piece, coord, Direct(Direct.DIRECT_D), data[4])
            }
            // Adds the one-step diagonal origins to the orthogonal slides.
            Piece.B_PRO_ROOK, Piece.W_PRO_ROOK -> {
                checkMove(pos, piece, coord, Direct(Direct.DIRECT_R), data[1])
                checkMove(pos, piece, coord, Direct(Direct.DIRECT_L), data[6])
                checkMove(pos, piece, coord, Direct(Direct.DIRECT_U), data[3])
                checkMove(pos, piece, coord, Direct(Direct.DIRECT_D), data[4])
                checkMove(pos, piece, coord, ryuRelativeFrom, data)
            }
            Piece.B_KING, Piece.W_KING -> checkMove(pos, piece, coord, gyokuRelativeFrom, data)
            else -> checkMove(pos, piece, coord, kinRelativeFrom, data)
        }
    }

    /*
    * 利きを展開して移動先を把握する
    */
    fun effectFrom(pos: Position, move: Move): Boolean {
        // Non-moves and passes are treated as reachable.
        if (!move.isMove || move.moveFlag == MoveFlag.PASS) {
            return true
        }
        // Drops need only a valid destination. Board moves also need a valid origin.
        if (!move.to.isOk() || (!move.moveFlag.isDrop && !move.from.isOk())) {
            return false
        }
        if (move.piece == Piece.NO_PIECE) {
            return false
        } else if (move.moveFlag.isDrop) {
            // A drop can land only on an empty square.
            return pos.getPiece(move.to) == Piece.NO_PIECE;
        } else {
            var effect = false
            // Walks from the origin. The table-driven pieces go through moveEffect, which reverses
            // the destination-relative tables. The sliders use moveEffectDirect in board frame, so
            // lances pick U for Black and D for White.
            var coord = Coordinate(move.from)
            when (move.piece) {
                // Pawns and knights compare fixed offsets only and do not look at what occupies
                // the destination.
                Piece.B_PAWN -> effect = coord.plus(Coordinate.Up).toSquare() == move.to
                Piece.W_PAWN -> effect = coord.plus(Coordinate.Down).toSquare() == move.to
                Piece.B_LANCE -> effect = moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_U))
                Piece.W_LANCE -> effect = moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_D))
                Piece.B_KNIGHT -> effect = coord.plus(Coordinate.RUU).toSquare() == move.to
                        || coord.plus(Coordinate.LUU).toSquare() == move.to
                Piece.W_KNIGHT -> effect = coord.plus(Coordinate.RDD).toSquare() == move.to
                        || coord.plus(Coordinate.LDD).toSquare() == move.to
                Piece.B_SILVER, Piece.W_SILVER -> effect = moveEffect(pos, move.piece, coord, move.to, ginRelativeFrom)
                Piece.B_BISHOP, Piece.W_BISHOP -> effect = moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_RU))
                        || moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_RD))
                        || moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_LU))
                        || moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_LD))
                Piece.B_ROOK, Piece.W_ROOK -> effect = moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_R))
                        || moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_L))
                        || moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_U))
                        || moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_D))
                Piece.B_PRO_BISHOP, Piece.W_PRO_BISHOP -> effect = moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_RU))
                        || moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_RD))
                        || moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_LU))
                        || moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_LD))
                        || moveEffect(pos, move.piece, coord, move.to, umaRelativeFrom)
                Piece.B_PRO_ROOK, Piece.W_PRO_ROOK -> effect = moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_R))
                        || moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_L))
                        || moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_U))
                        || moveEffectDirect(pos, move.piece, coord, move.to, Direct(Direct.DIRECT_D))
                        || moveEffect(pos, move.piece, coord, move.to, ryuRelativeFrom)
                Piece.B_KING, Piece.W_KING -> effect = moveEffect(pos, move.piece, coord, move.to, gyokuRelativeFrom)
                else -> effect = moveEffect(pos, move.piece, coord, move.to, kinRelativeFrom)
            }
            return effect
        }
    }

    /*
    * 利きを展開する
    */
    private fun checkMove(pos: Position, piece: Piece, coord: Coordinate, data: MoveCheckData) {
        // Matches the exact Piece value, color included, so only the mover's own pieces become
        // candidates.
        if (coord.isOk() && pos.getPiece(coord.toSquare()) == piece) {
            data.coord = coord
            data.enable = 1
        }
    }
    private fun checkMove(pos: Position, piece: Piece, coord: Coordinate, dirIn: Direct, data: MoveCheckData) {
        // Directions are given in the mover's frame and reversed for White to walk the board.
        val direct = if (pos.side == Color.WHITE) dirIn.not() else dirIn
        val deltaCoord = direct.toOffset()
        var start = coord.plus(deltaCoord)
        // Empty squares are skipped. The first occupied square ends the walk, and it is recorded
        // only if it holds this piece.
        while (start.isOk()) {
            val checkPiece = pos.getPiece(start.toSquare())
            if (checkPiece == Piece.NO_PIECE) {
                start = start.plus(deltaCoord)
            } else if (checkPiece == piece) {
                data.coord = start
                data.enable = 1
                break
            } else {
                break
            }
        }
    }
    /**
     * Takes one step per listed direction. Several slots can be marked in one call, one per
     * matching neighbour.
     */
    private fun checkMove(pos: Position, piece: Piece, coord: Coordinate, dirIn: Array<Direct>, data: Array<MoveCheckData>) {
        for (dir in dirIn) {
            var dirOut = dir.value
            if (pos.side == Color.WHITE) {
                dirOut = Direct(dirOut).not().value
            }
            val checkCoord = coord.plus(Direct(dirOut).toOffset())
            // 候補は反転前の方向で記録する
            if (checkCoord.isOk() && pos.getPiece(checkCoord.toSquare()) == piece) {
                data[dir.value].coord = checkCoord
                data[dir.value].enable = 1
            }
        }
    }

    /*
    * 利きで移動先を把握する
    */
    private fun moveEffect(pos: Position, piece: Piece, coord: Coordinate, to: Square, dirIn: Array<Direct>): Boolean {
        // The tables give where an origin lies as seen from the destination, so for Black the
        // direction is reversed to point from origin to destination. For White the board flip and
        // that reversal cancel, and the direction is used as is.
        for (dir in dirIn) {
            var dirOut = dir.value
            if (pos.side == Color.BLACK) {
                dirOut = Direct(dirOut).not().value
            }
            val coordOut = coord.plus(Direct(dirOut).toOffset())
            if (!coordOut.isOk()) {
                continue
            } else if (coordOut.toSquare() == to) {
                val target = pos.getPiece(coordOut.toSquare())
                return target == Piece.NO_PIECE || target.colorOf() != piece.colorOf()
            }
        }
        return false
    }

    private fun moveEffectDirect(pos: Position, piece: Piece, coord: Coordinate, to: Square, dirIn: Direct): Boolean {
        // The direction is used in board frame with no color flip.
        val deltaCoord = dirIn.toOffset()
        var start = coord.plus(deltaCoord)
        while (start.isOk()) {
            val checkPiece = pos.getPiece(start.toSquare())
            // An empty square either is the destination or the walk continues. An own piece
            // blocks, giving false. An enemy piece ends the walk, true only if it stands on the
            // destination.
            if (checkPiece == Piece.NO_PIECE) {
                if (start.toSquare() == to) {
                    return true
                } else {
                    start = start.plus(deltaCoord)
                }
            } else if (checkPiece.colorOf() == piece.colorOf()) {
                return false
            } else {
                if (start.toSquare() == to) {
                    return true
                } else {
                    return false
                }
            }
        }
        // The walk left the board without reaching the destination.
        return false
    }

    /*
    * 移動マスクで絞り込む
    */
    private fun moveDataMask(mask: IntArray, data: Array<MoveCheckData>) {
        // Bitwise AND with 0 or 1, so a mask can only clear candidates, never add them.
        for (i in 0..data.size - 1) {
            data[i].enable = data[i].enable and mask[i]
        }
    }

    /*
    * 右に行く場合の対処
    */
    private fun moveDataMaskRight(data: Array<MoveCheckData>) {
        // Left-side slots are always cleared. The straight slots 3 and 4 are cleared only if a
        // right-side candidate exists. Example: promoted rooks in slot 4 and slot 6 with RIGHT:
        // slot 6 is cleared, no right-side candidate exists, so slot 4 survives as the answer.
        if (data[0].enable != 0 || data[1].enable != 0 || data[2].enable != 0) {
            data[3].enable = 0
            data[4].enable = 0
        }
        data[5].enable = 0
        data[6].enable = 0
        data[7].enable = 0
    }

    /*
    * 左に行く場合の対処
    */
    private fun moveDataMaskLeft(data: Array<MoveCheckData>) {
        // Mirror of moveDataMaskRight: right-side slots go, and the straight slots survive only
        // when no left-side candidate exists.
        if (data[5].enable != 0 || data[6].enable != 0 || data[7].enable != 0) {
            data[3].enable = 0
            data[4].enable = 0
        }
        data[0].enable = 0
        data[1].enable = 0
        data[2].enable = 0
    }

    /*
    * 指定筋の駒をカウントする
    */
    private fun countPieceFile(pos: Position, piece: Piece, file: Board.File): Int {
        // Scans ranks 0 through 8 of the file, counting squares that hold exactly this Piece
        // value.
        var count = 0
        for (rank in 0..8) {
            if (pos.getPiece(Square(file.index, rank)) == piece) {
                ++count
            }
        }
        return count
    }
}
