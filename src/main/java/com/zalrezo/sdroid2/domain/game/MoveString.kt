/*
 * Turns moves, record nodes, evaluation scores and the start position into display text for a
 * chosen MoveStyle. TRADITIONAL and KIF output is delegated to Ki2 and Kif. ENGLISH text is built
 * here from the MoveFlag bits, a piece letter and a RankStyle. The Move overload works out the
 * move's action through KifuUtility when a position is given, while the Node overload uses the
 * action already stored on the node.
 */
package com.zalrezo.sdroid2.domain.game

import com.zalrezo.sdroid2.data.parser.Ki2
import com.zalrezo.sdroid2.data.parser.Kif
import com.zalrezo.sdroid2.data.parser.KifuUtility

object MoveString {
    /**
     * Keyed by flag value, so LOSE gets the RESIGN text and WIN the WIN_FOUL text. Result flags
     * missing here produce an empty string in englishMoveString.
     */
    private val resultEnglishMap: Map<MoveFlag, String> = mapOf(
             MoveFlag.RESIGN to "Resign", MoveFlag.STOP to "Stop", MoveFlag.REPETITION to "Repetition",
        MoveFlag.DRAW to "Draw", MoveFlag.TIMEOUT to "Timeout", MoveFlag.MATE to "Mate", MoveFlag.NO_MATE to "NoMate",
        MoveFlag.LOSE_FOUL to "Lose Foul", MoveFlag.WIN_FOUL to "Win Foul",
        MoveFlag.WIN_NYUGYOKU to "Win entering king", MoveFlag.REPE_SUP to "Superior", MoveFlag.REPE_INF to "Inferior"
    )
    /**
     * Each numeral sits at the index of its value, so rankStr adds one to the zero-based rank.
     */
    private val kanNumber = charArrayOf('零','一','二','三','四','五','六','七','八','九','十')
    fun  toString(
        move: Move,
        position: Position?,
        moveStyle: MoveStyle,
        rankStyle: RankStyle = RankStyle.NUMBER
    ): String {
        when (moveStyle) {
            MoveStyle.TRADITIONAL -> {

                // The Ki2 form is produced only when a position is supplied. Otherwise the Kif
                // form is used.
                if (position == null) {
                    return Kif.getMoveString(move)
                } else {
                    return Ki2.getMoveString(position, move)
                }
            }

            MoveStyle.ENGLISH -> {
                // A null position gives MoveAction.NONE, which makes englishMoveString leave out
                // the origin square.
                val moveAction = if(position!=null) KifuUtility.getAction(move, position) else MoveAction.NONE

                return englishMoveString(move, moveAction, rankStyle)
            }

            else -> {
                // KIF style uses the Kif form.
                return Kif.getMoveString(move)
            }
        }
    }

    /**
     * Same style dispatch as the Move overload, but no position is needed because the node carries
     * its own move action.
     */
    fun toString(
        node: Node,
        moveStyle: MoveStyle,
        rankStyle: RankStyle = RankStyle.NUMBER
    ): String {
        when (moveStyle) {
            MoveStyle.TRADITIONAL -> {
                return Ki2.getMoveString(node)
            }

            MoveStyle.ENGLISH -> {
                return englishMoveString(node, node.moveAction, rankStyle)
            }

            else -> {
                return Kif.getMoveString(node)
            }
        }
    }

    /**
     * Scores within 100 of ±32000 are shown as mate at distance 32000 − |eval|. So 31995 gives
     * "mate 5", exactly 32000 gives "mate", and −31990 gives "-mate 10". Values beyond ±32000 also
     * give the bare form because the distance is not positive.
     */
    fun toEvalString(eval: Int, style: MoveStyle): String {
        if (eval >= 31900) {
            val i = 32000 - eval
            return if (style == MoveStyle.ENGLISH) {
                if (i > 0) "mate $i" else "mate"
            } else {
                // Non-English styles put the 詰 character in place of the word.
                if (i > 0) "詰${i}" else "詰"
            }
        } else if (eval <= -31900) {
            val i = eval + 32000
            return if (style == MoveStyle.ENGLISH) {
                if (i > 0) "-mate $i" else "-mate"
            } else {
                if (i > 0) "-詰${i}" else "-詰"
            }
        }
        return eval.toString()
    }

    fun startPosition(type: MoveStyle): String {
        return when (type) {
            MoveStyle.ENGLISH -> {
                "Start"
            }

            else -> {
                "開始局面"
            }
        }
    }

    /**
     * Promoted pawn, lance, knight and silver get a '+' prefix, while promoted bishop and rook use
     * H and D. Gold and king have no promoted form, and any other type gives "?".
     */
    private fun getPieceStr(piece: Piece): String {
        return when (piece.rawType()) {
            PieceType.PAWN -> if (piece.isPromoted()) "+P" else "P"
            PieceType.LANCE -> if (piece.isPromoted()) "+L" else "L"
            PieceType.KNIGHT -> if (piece.isPromoted()) "+N" else "N"
            PieceType.SILVER -> if (piece.isPromoted()) "+S" else "S"
            PieceType.GOLD -> "G"
            PieceType.BISHOP -> if (piece.isPromoted()) "H" else "B"
            PieceType.ROOK -> if (piece.isPromoted()) "D" else "R"
            PieceType.KING -> "K"
            else -> "?"
        }
    }

    /**
     * rank is zero-based, so rank 0 becomes "a", "一" or "1". The CHINESE_NUMERALS branch indexes
     * kanNumber, so only ranks 0 to 9 are in range there.
     */
    fun rankStr(rank: Int, rankStyle: RankStyle): String {
        return when (rankStyle) {
            RankStyle.ALPHABET ->{
                ((rank+97).toChar()).toString()

            }
            RankStyle.CHINESE_NUMERALS->{
                kanNumber[rank+1].toString()

            }
            else ->{
                (rank + 1).toString()

            }
        }
    }

    /**
     * Checks run in order: pass, then results, then anything lacking the MOVE bit returns empty.
     * For example, an unpromoted silver moving to file index 6, rank index 5 with no capture,
     * action NONE and NUMBER ranks gives "S-76".
     */
    private fun englishMoveString(move: Move, moveAction: MoveAction, rankStyle: RankStyle): String {
        val str: StringBuilder

        if (move.moveFlag == MoveFlag.PASS) {
            return "pass"
        }

        if (move.moveFlag.isResult) {
            return resultEnglishMap[move.moveFlag] ?: ""
        }
        if (!move.moveFlag.isMove) {
            return ""
        }
        str = StringBuilder()
        str.append(getPieceStr(move.piece))
        // The origin is shown only for board moves whose action is known; drops have no origin
        // square.
        if (!move.moveFlag.isDrop && moveAction!=MoveAction.NONE) {
            str.append("(" + move.from.fileOf().toChar() + rankStr(move.from.rank, rankStyle) + ")")
        }
        // The separator is '*' for drops, 'x' for captures and '-' otherwise.
        if (move.moveFlag.isDrop) {
            str.append("*")
        } else {
            if (move.capturePiece != Piece.NO_PIECE) {
                str.append("x")
            } else {
                str.append("-")
            }
        }
        // A same-square move omits the destination, so "Sx" is written instead of "Sx76".
        if (!move.moveFlag.isSame) {
            str.append((move.to.file + 1).toString() + rankStr(move.to.rank, rankStyle))
        }
        // PROMOTION appends '+' and UNPROMOTION appends '='; other kinds add nothing.
        if (move.moveFlag.isPromotion) {
            str.append("+")
        } else if (move.moveFlag.isUnpromotion) {
            str.append("=")
        }
        return str.toString()
    }
}
