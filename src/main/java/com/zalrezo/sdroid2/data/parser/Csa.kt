/*
 * Reads CSA shogi text into a GameTree. Each line is either a comment or a list of comma-separated
 * statements, and each statement is handled by its prefix. Position statements (PI, P1 to P9, P+
 * and P-) build up a Position. start() turns that Position into the tree's start position at the
 * first turn mark, move or result. After that, moves are added to the tree, and T statements set
 * the time of the node just added. The companion holds the piece-code, header and result tables,
 * plus helpers that detect CSA text and decode a move string.
 */
package com.zalrezo.sdroid2.data.parser

import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.GameTree
import com.zalrezo.sdroid2.domain.game.Move
import com.zalrezo.sdroid2.domain.game.MoveFlag
import com.zalrezo.sdroid2.domain.game.Node
import com.zalrezo.sdroid2.domain.game.Piece
import com.zalrezo.sdroid2.domain.game.PieceType
import com.zalrezo.sdroid2.domain.game.PiecesBox
import com.zalrezo.sdroid2.domain.game.Position
import com.zalrezo.sdroid2.domain.game.Square
import java.io.FileInputStream
import java.io.InputStream
import java.nio.charset.Charset

/**
 * CSA 形式（V2.2）の棋譜を読み込む。書き出しはしない。
 */
class Csa : NotationReader {

    override fun load(filename: String, encode: KifuEncoding): GameTree =
        FileInputStream(filename).use { load(it, encode) }

    /**
     * The whole stream is read into memory and then decoded with the chosen charset.
     */
    override fun load(stream: InputStream, encode: KifuEncoding): GameTree =
        loadFromString(String(stream.readBytes(), Charset.forName(encode.charset)))

    override fun canRead(str: String): Boolean = isCsa(str)

    /** Comment lines (') go to the current node; other lines hold statements split by ','. */
    override fun loadFromString(kifu: String): GameTree {
        val tree = GameTree()
        var position: Position? = null
        var started = false
        // The position read so far becomes the start position at the turn line or the first move.
        fun start(side: Color?) {
            // Only the first call sets the start position, so a later turn mark or move leaves it
            // unchanged.
            if (started) return
            val pos = position ?: Position()
            // A null side keeps the side the position already has.
            side?.let { pos.side = it }
            pos.initializeState()
            tree.setStartPosition(pos)
            started = true
        }
        // Without a preceding PI, P-lines start from an empty board, so the position holds only
        // the pieces they list.
        fun board() = position ?: Position().also { it.boardClear(); position = it }
        kifu.lines().forEachIndexed { index, line ->
            if (line.startsWith("'")) {
                // Before the start position is set, this is the node that setStartPosition then
                // fills.
                tree.currentNode.commentAdd(line.substring(1))
                return@forEachIndexed
            }
            // One line may carry several statements; for example "+7776FU,T12" gives a move and
            // then its time.
            for (s in line.split(',').map { it.trim() }) when {
                s.startsWith("N+") -> tree.blackName = s.substring(2)
                s.startsWith("N-") -> tree.whiteName = s.substring(2)
                s.startsWith("$") -> {
                    val key = s.substringBefore(':')
                    // The value is the text after the first colon, or empty if there is none.
                    // "$EVENT:X" is stored under 棋戦, and an unknown key is stored as written.
                    tree.info[HEADERS[key] ?: key] = s.substringAfter(':', "")
                }
                s.startsWith("PI") -> position = Position().also { pos ->
                    // The pieces named after PI are taken off the even-game board.
                    for (i in 2..s.length - 4 step 4) pos.setPiece(square(s, i), Piece.NO_PIECE)
                }
                s.length > 1 && s[0] == 'P' && s[1] in '1'..'9' -> {
                    val pos = board()
                    for (i in 0..8) {
                        // Each row holds nine 3-character cells, and cell i is file 9-i. Cells
                        // that fail the check below, such as an empty square, leave that square as
                        // it was.
                        val cell = s.drop(2 + 3 * i).take(3)
                        val type = PIECES.indexOf(cell.drop(1))
                        if (cell.length < 3 || cell[0] !in "+-" || type <= 0) continue
                        pos.setPiece(Square(8 - i, s[1] - '1'), piece(type, cell[0]))
                    }
                }
                s.startsWith("P+") || s.startsWith("P-") -> {
                    val pos = board()
                    val color = if (s[1] == '+') Color.BLACK else Color.WHITE
                    // Each entry is four characters: a square, then a piece code. Square 00 means
                    // a hand piece, so P+00KI adds one gold to Black's hand.
                    for (i in 2..s.length - 4 step 4) {
                        val code = s.substring(i + 2, i + 4)
                        // index + 1 turns the zero-based line index into a one-based line number.
                        if (code != "AL" && PIECES.indexOf(code) <= 0) throw NotationException("Bad position: $s", index + 1)
                        when {
                            // AL puts every piece that is neither on the board nor in a hand into this hand.
                            code == "AL" -> {
                                val box = PiecesBox().apply { setWith(pos) }
                                // Ordinals PAWN through ROOK are the unpromoted non-king types, so
                                // the king never goes into a hand.
                                for (type in PieceType.PAWN.ordinal..PieceType.ROOK.ordinal) {
                                    val hand = PieceType.entries[type].toHand()
                                    pos.setHand(color, hand, pos.getHand(color, hand) + box[PieceType.entries[type]])
                                }
                            }
                            s[i] == '0' -> {
                                val hand = PieceType.entries[PIECES.indexOf(code)].toHand()
                                pos.setHand(color, hand, pos.getHand(color, hand) + 1)
                            }
                            else -> pos.setPiece(square(s, i), piece(PIECES.indexOf(code), s[1]))
                        }
                    }
                }
                // A lone + or - names the side to move.
                s == "+" || s == "-" -> start(if (s == "+") Color.BLACK else Color.WHITE)
                s.startsWith("+") || s.startsWith("-") -> {
                    // A move met before any turn mark keeps the side of the position read so far.
                    start(null)
                    tree.addChecked(move(tree.position, s), index + 1, s)
                }
                s.startsWith("T") -> {
                    // Seconds spent on the last move; the total adds the same side's previous total.
                    val node = tree.currentNode
                    if (node.isMove) {
                        // A time that is not a number counts as 0.
                        node.time = s.substring(1).toIntOrNull() ?: 0
                        // The grandparent is the same side's previous move. With times 5, 10 and
                        // 3, the third move's total is 5 + 3 = 8.
                        node.totalTime = (node.parent?.parent?.totalTime ?: 0) + node.time
                    }
                }
                // An unknown % statement is ignored. A known one adds a result node only if the
                // current node is not already a result.
                s.startsWith("%") -> RESULTS[s]?.let {
                    start(null)
                    if (!tree.currentNode.isResult) tree.addNode(Node(tree.sideToMove, it))
                }
            }
        }
        // This makes sure a text with no turn mark, move or result still gets a start position.
        start(null)
        tree.changeCurrent(0)
        return tree
    }

    companion object {
        /** Indexed by PieceType ordinal. */
        private val PIECES = listOf("", "FU", "KY", "KE", "GI", "KI", "KA", "HI", "OU", "TO", "NY", "NK", "NG", "", "UM", "RY")
        private val HEADERS = mapOf(
            "\$EVENT" to "棋戦", "\$SITE" to "場所", "\$START_TIME" to "開始日時",
            "\$END_TIME" to "終了日時", "\$TIME_LIMIT" to "持ち時間", "\$OPENING" to "戦型",
        )
        private val RESULTS = buildMap {
            putAll(mapOf(
                "%TORYO" to MoveFlag.RESIGN, "%CHUDAN" to MoveFlag.STOP, "%SENNICHITE" to MoveFlag.REPETITION,
                "%TIME_UP" to MoveFlag.TIMEOUT, "%ILLEGAL_MOVE" to MoveFlag.LOSE_FOUL,
                "%+ILLEGAL_ACTION" to MoveFlag.LOSE_FOUL, "%-ILLEGAL_ACTION" to MoveFlag.LOSE_FOUL,
                "%JISHOGI" to MoveFlag.DRAW, "%KACHI" to MoveFlag.WIN_NYUGYOKU, "%HIKIWAKE" to MoveFlag.DRAW,
                "%TSUMI" to MoveFlag.MATE, "%FUZUMI" to MoveFlag.NO_MATE, "%DRAW_SENNICHI" to MoveFlag.REPETITION,
                "%DRAW_PLY_LIMIT" to MoveFlag.DRAW, "%DRAW_INVALID" to MoveFlag.DRAW,
            ))
            val wins = mapOf(
                "TORYO" to MoveFlag.RESIGN, "CHECKMATE" to MoveFlag.MATE, "TIMEOUT" to MoveFlag.TIMEOUT,
                "DISCONNECT" to MoveFlag.TIMEOUT, "ENTERINGKING" to MoveFlag.WIN_NYUGYOKU,
                "OUTE_SENNICHI" to MoveFlag.LOSE_FOUL,
            )
            // This gives keys such as %SENTE_WIN_TORYO and %GOTE_WIN_TORYO for each entry of wins.
            for (side in listOf("SENTE", "GOTE")) for ((name, flag) in wins) put("%${side}_WIN_$name", flag)
        }

        /**
         * CSA text has at least two lines starting with $, ', N or P, and no line starting with
         * '*' (a KIF comment).
         */
        fun isCsa(text: String): Boolean {
            var count = 0
            for (line in text.lineSequence()) {
                // A single line starting with '*' rules the text out, whatever else it holds.
                if (line.startsWith("*")) return false
                if (line.isNotEmpty() && line[0] in "$'NP") count++
            }
            return count >= 2
        }

        /**
         * The digits 1 to 9 become indexes 0 to 8, file first; "77" gives Square(6, 6).
         */
        private fun square(s: String, i: Int) = Square(s[i] - '1', s[i + 1] - '1')

        private fun piece(type: Int, sign: Char) =
            Piece.makePiece(PieceType.entries[type], if (sign == '+') Color.BLACK else Color.WHITE)

        /** A move such as +7776FU: origin (00 for a drop), destination and the piece after the move. */
        private fun move(pos: Position, s: String): Move? {
            val type = PIECES.indexOf(s.drop(5))
            // Anything other than exactly seven characters, a known piece code and four digits
            // gives null.
            if (s.length != 7 || type <= 0 || s.substring(1, 5).any { !it.isDigit() }) return null
            // A move by the side not to move gives null.
            if ((s[0] == '+') != (pos.side == Color.BLACK)) return null
            val to = square(s, 3)
            if (s[1] == '0') return Move.drop(to, piece(type, s[0]))
            val from = square(s, 1)
            val piece = pos.getPiece(from)
            // A piece code that differs from the piece that moved means it promoted.
            val flag = if (piece.typeOf().ordinal == type) MoveFlag.MOVE else MoveFlag.PROMOTION
            // A changed code must be exactly the promoted form, for example KA (6) becoming UM
            // (14); any other change gives null.
            if (flag == MoveFlag.PROMOTION && piece.typeOf().ordinal + 8 != type) return null
            // The captured piece is whatever stands on the destination square.
            return Move(from, to, piece, pos.getPiece(to), flag)
        }
    }
}
