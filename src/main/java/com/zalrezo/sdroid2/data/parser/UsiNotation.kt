/*
 * Reads and writes games as USI "position" command text. parse accepts either a bare SFEN line, or
 * an optional "position" followed by "startpos" or "sfen" with four fields and then an optional
 * "moves" list, and it feeds each move through ParseMove and KifuUtility into the GameTree. The
 * interface overrides delegate to the companion functions, and file or stream loading skips
 * parsing when the text is blank. Writing runs from WriteNotation through _WriteMoves to
 * _WriteMove, producing a single line from the tree's start position and its move nodes.
 * _Tokenizer splits on single spaces, hands out one token at a time, and lets the parser step back
 * one token with Push.
 */
package com.zalrezo.sdroid2.data.parser

import com.zalrezo.sdroid2.domain.game.Board
import com.zalrezo.sdroid2.domain.game.GameTree
import com.zalrezo.sdroid2.domain.game.Handicap
import com.zalrezo.sdroid2.domain.game.Move
import com.zalrezo.sdroid2.domain.game.MoveAction
import com.zalrezo.sdroid2.domain.game.MoveFlag
import com.zalrezo.sdroid2.domain.game.Node
import com.zalrezo.sdroid2.domain.game.Piece
import com.zalrezo.sdroid2.domain.game.Position
import com.zalrezo.sdroid2.domain.game.Sfen
import com.zalrezo.sdroid2.domain.game.Square
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.io.StringWriter
import java.io.Writer

/**
 * The encoding argument of both load overloads is ignored, and both save overloads throw
 * UnsupportedOperationException, so this notation can only be written through toString or
 * positionToString.
 */
class UsiNotation :  NotationReader, NotationWriter, PositionWriter {

    override fun load(filename: String, encode: KifuEncoding): GameTree {
        return loadFromFile(filename)
    }

    /**
     * Reading the whole stream inside use closes the reader, which also closes the stream. Blank
     * text returns an empty GameTree.
     */
    override fun load(stream: InputStream, encode: KifuEncoding): GameTree {
        val gameTree = GameTree()
        stream.bufferedReader().use {
            val text = it.readText()
            if (text.isNotBlank()) parse(gameTree, text)
        }
        return gameTree
    }

    override fun loadFromString(kifu: String): GameTree {
        return loadString(kifu)
    }

    override fun canRead(str: String): Boolean {
        return isUsi(str)
    }

    override fun toString(gametree: GameTree): String {
        return gameTreeToString(gametree)
    }

    override fun save(gametree: GameTree, filename: String, encoding: KifuEncoding?) =
        throw UnsupportedOperationException()

    override fun save(gametree: GameTree, stream: OutputStream, encoding: KifuEncoding?) =
        throw UnsupportedOperationException()

    override fun positionToString(gametree: GameTree): String {
        // The move count written at the end of the SFEN is the tree's number plus one.
        return Sfen.toString(gametree.position, gametree.number + 1)
    }

    companion object {
        /**
         * Leading whitespace is ignored, so "  startpos moves 7g7f" is accepted. Any text without
         * a keyword still counts if its first line looks like a bare SFEN.
         */
        fun isUsi(str: String): Boolean {
            val str = str.trimStart()
            return str.startsWith("position") ||
                    str.startsWith("sfen") ||
                    str.startsWith("startpos") ||
                    str.startsWith("moves") ||
                    isRawSfen(str)
        }

        /** 先頭行が「盤面x/.../ 手番 持ち駒 手数」の 4 トークンだけで構成される場合 true。
         *  USI コマンドキーワード (position/sfen/startpos/moves) ではないが SFEN 本体行。 */
        private fun isRawSfen(str: String): Boolean {
            // Only the first line is examined. Four fields are required, for example
            // "lnsgkgsnl/1r5b1/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL b - 1": the board has
            // eight slashes for nine ranks, the side is b or w, and the last field must be an
            // integer.
            val firstLine = str.lineSequence().firstOrNull()?.trim() ?: return false
            val tokens = firstLine.split("\\s+".toRegex())
            if (tokens.size != 4) return false
            if (tokens[1] !in setOf("b", "w")) return false
            val boardPart = tokens[0]
            return boardPart.count { it == '/' } == 8 && tokens[3].toIntOrNull() != null
        }

        fun loadString(usi: String): GameTree {
            val gameTree = GameTree()
            parse(gameTree, usi)
            return gameTree
        }

        fun loadFromFile(filename: String): GameTree {
            val gameTree = GameTree()
            File(filename).bufferedReader().use {
                val text = it.readText()
                if (text.isNotBlank()) parse(gameTree, text)
            }
            return gameTree
        }

        /**
         * position is reset before the SFEN is read and its state is rebuilt after, so callers can
         * reuse the same Position object. A leading "sfen" keyword and any spaces after it are
         * removed first.
         */
        fun loadPosition(position: Position, sfen: String) {
            position.initialize()
            val str = if (sfen.startsWith("sfen")) sfen.substring(4) else sfen
            Sfen.parse(position, str.trimStart())
            position.initializeState()
        }

        /**
         * currentOnly stops the output at the tree's current node, and excludeResult leaves out
         * result entries such as resign.
         */
        fun gameTreeToString(gametree: GameTree, currentOnly: Boolean = false, excludeResult: Boolean = false): String {
            return StringWriter().also {
                WriteNotation(gametree, it, currentOnly, excludeResult)
            }.toString()
        }

        // ---------------------------------------------------------------
        // 内部実装
        // ---------------------------------------------------------------

        fun ParseMove(position: Position, str: String): Move {
            // Result keywords become result moves for the side to move. Both "0000" and "pass" map
            // to PASS.
            when (str) {
                // 投了
                "resign" -> return Move.result(position.side, MoveFlag.RESIGN)
                // 千日手
                "rep_draw" -> return Move.result(position.side, MoveFlag.REPETITION)
                // 入玉勝ち
                "win" -> return Move.result(position.side, MoveFlag.WIN_NYUGYOKU)
                // パス
                "0000" -> return Move.result(position.side, MoveFlag.PASS)
                "draw" -> return Move.result(position.side, MoveFlag.DRAW)
                "pass" -> return Move.result(position.side, MoveFlag.PASS)
                "rep_inf" -> return Move.result(position.side, MoveFlag.REPE_INF)
                "rep_sup" -> return Move.result(position.side, MoveFlag.REPE_SUP)
            }
            // Strings shorter than four characters return a bare Move() with nothing filled in.
            if (str.length < 4) return Move()
            val mv = Move()
            if (str[1] == '*') {
                // 駒打ち
                mv.moveFlag = MoveFlag.DROP
                // An unknown piece letter gives NO_PIECE but keeps the DROP flag. Only a bad
                // target square clears the flag to NONE, which makes parse stop reading moves.
                val p = Sfen.CharToPieceHashtable[str[0]]
                if (p != null) mv.piece = Piece.makePiece(p, position.side)
                else mv.piece = Piece.NO_PIECE
                val f = ParseMovedFile(str[2])
                val r = ParseMovedRank(str[3])
                if (f.isOk() && r.isOk())
                    mv.to = Square.from(f, r)
                else {
                    mv.moveFlag = MoveFlag.NONE
                    return mv
                }
            } else {
                mv.moveFlag = MoveFlag.MOVE
                // Example: "7g7f" gives from = file 7, rank 7 and to = file 7, rank 6. "8h2b+"
                // also sets PROMOTION.
                val f1 = ParseMovedFile(str[0])
                val r1 = ParseMovedRank(str[1])
                if (f1.isOk() && r1.isOk())
                    mv.from = Square.from(f1, r1)
                else {
                    mv.moveFlag = MoveFlag.NONE
                    return mv
                }
                val f2 = ParseMovedFile(str[2])
                val r2 = ParseMovedRank(str[3])
                if (f2.isOk() && r2.isOk())
                    mv.to = Square.from(f2, r2)
                else {
                    mv.moveFlag = MoveFlag.NONE
                    return mv
                }
                // The moving piece and the captured piece are both read from the position as it
                // stands, so the position must be the one before this move is played.
                mv.piece = position.boardUpper[mv.from]
                // 5文字目が '+' なら成
                if (str.length >= 5 && str[4] == '+') {
                    mv.moveFlag = MoveFlag.PROMOTION
                }
                mv.capturePiece = position.boardUpper[mv.to]
            }
            return mv
        }

        fun WriteNotation(gametree: GameTree, wr: Writer,
                                    currentOnly: Boolean = false, excludeResult: Boolean = false) {
            wr.write("position ")
            // Any handicap other than HIRATE writes the tree's start position in full with move
            // count 1 instead of "startpos".
            if (gametree.handicap != Handicap.HIRATE) {
                wr.write("sfen ")
                Sfen.writePosition(gametree.startPosition, wr, 1)
            } else {
                wr.write("startpos")
            }
            // The writer is flushed only when at least one move was written.
            if (_WriteMoves(gametree, wr, currentOnly, excludeResult))
                wr.flush()
        }

        fun parse(gametree: GameTree, str: String) {
            val trimmed = str.trim()
            // 素の SFEN 本体 ("盤面x/.../ 手番 持ち駒 手数") はキーワードなしで渡されるケースがあるため先に捌く。
            if (isRawSfen(trimmed)) {
                val pos = Position()
                Sfen.parse(pos, trimmed)
                pos.initializeState()
                gametree.setStartPosition(pos)
                return
            }
            val tk = _Tokenizer(str)
            var token = tk.Token()
            // The "position" keyword is optional, so "startpos moves 7g7f" parses the same as
            // "position startpos moves 7g7f".
            if (token == "position")
                token = tk.Token()
            when (token) {
                "startpos" -> { }
                "sub", "sfen" -> {
                    val pos = Position()
                    val s = tk.TokenPosition()
                    Sfen.parse(pos, s)
                    pos.initializeState()
                    gametree.setStartPosition(pos)
                }
                "moves" -> tk.Push(token)
                else -> { }
            }
            // moves の後の手順
            if (tk.Token() == "moves") {
                do {
                    val token = tk.Token()
                    if (token.isEmpty()) break
                    // Each token is decoded against gametree.position, so moves must arrive in
                    // play order.
                    val mv = ParseMove(gametree.position, token)
                    if (mv.moveFlag == MoveFlag.NONE || !mv.isOk()) break
                    val node = Node(mv)
                    node.moveAction = KifuUtility.getAction(node, gametree.position)
                    if (!KifuUtility.isValid(gametree.position, node)) node.illegalMove = true

                    if (node.moveAction == MoveAction.ERROR) node.illegalMove = true

                    // The loop ends at the end of the input, at a token that cannot be parsed, or
                    // when the tree refuses a node. An illegal move is still added, followed by a
                    // WIN_FOUL result for the side then to move, and nothing after it is read.
                    if (!gametree.addNode(node)) break
                    if (node.illegalMove) {
                        gametree.addNode(Node(gametree.sideToMove, MoveFlag.WIN_FOUL))
                        break
                    }
                } while (true)
            }
        }

        // ---------------------------------------------------------------
        // プライベートヘルパー
        // ---------------------------------------------------------------

        private fun ParseMovedFile(ch: Char): Board.File {
            var ret = Board.File.error
            // ':' follows '9' in ASCII, so only '1' to '9' pass. For example, '7' gives suji 7.
            if (ch >= '1' && ch < ':')
                ret = Board.File.fromSuji(ch.toString().toInt())
            return ret
        }

        private fun ParseMovedRank(ch: Char): Board.Rank {
            var ret = Board.Rank.error
            if (ch >= 'a' && ch <= 'i')
                // Letters 'a' to 'i' map to dan 1 to 9. For example, 'c' gives 3.
                ret = Board.Rank.fromDan(ch.code - 'a'.code + 1)
            return ret
        }

        /**
         * Only move and result nodes are written: the first gets " moves " and later ones a single
         * space. Example: startpos with 7g7f and 3c3d gives "position startpos moves 7g7f 3c3d".
         * The return value is true when anything was written.
         */
        private fun _WriteMoves(gametree: GameTree, wr: Writer, currentOnly: Boolean, excludeResult: Boolean = false): Boolean {
            var flag = true
            for (node in gametree.moves) {
                if (currentOnly && node.number > gametree.currentNode.number) break
                if (excludeResult && (node.moveFlag).isResult) continue
                if ((node.moveFlag).isMove || (node.moveFlag).isResult) {
                    if (flag) {
                        wr.write(" moves ")
                        flag = false
                    } else {
                        wr.write(" ")
                    }
                    _WriteMove(node, wr)
                }
            }
            return !flag
        }

        private fun _WriteMove(move: Move, wr: Writer) {
            // Several flags share one keyword: TIMEOUT writes "resign", and both REPETITION and
            // DRAW write "draw". A "rep_draw" that was read in therefore comes back out as "draw".
            // Any other result flag writes nothing.
            if ((move.moveFlag).isResult) {
                when (move.moveFlag) {
                    MoveFlag.RESIGN, MoveFlag.TIMEOUT ->
                        wr.write("resign")
                    MoveFlag.REPETITION, MoveFlag.DRAW ->
                        wr.write("draw")
                    MoveFlag.WIN_FOUL, MoveFlag.WIN_NYUGYOKU ->
                        wr.write("win")
                    MoveFlag.REPE_INF ->
                        wr.write("rep_inf")
                    MoveFlag.REPE_SUP ->
                        wr.write("rep_sup")
                    else -> { }
                }
            } else if (move.moveFlag == MoveFlag.PASS) {
                wr.write("pass")
            } else if (move.moveFlag == MoveFlag.DROP) {
                // A drop uses the unpromoted piece letter, for example "P*5e".
                wr.write(Sfen.charFromPieceType(move.piece.rawType()) + "*" + move.to.fileOf().toChar() + move.to.rankOf().toChar())
            } else {
                wr.write(
                    "" +
                            move.from.fileOf().toChar() +
                            move.from.rankOf().toChar() +
                            move.to.fileOf().toChar() +
                            move.to.rankOf().toChar()
                )
                if ((move.moveFlag).isPromotion) wr.write("+")
            }
        }
    }

    // ---------------------------------------------------------------
    // トークナイザ（USI・解析コメントの読み取りで共用）
    // ---------------------------------------------------------------

    internal class _Tokenizer {
        constructor(str: String) {
            _ptr = 0
            // Splitting on single spaces keeps empty strings for runs of spaces, and Token skips
            // over them.
            _tokens = str.split(" ").toMutableList()
        }

        private var _ptr = 0
        private var _tokens: MutableList<String>

        fun Token(): String {
            while (_ptr < _tokens.size && _tokens[_ptr].isEmpty())
                _ptr++
            if (_ptr >= _tokens.size) return ""
            return _tokens[_ptr++]
        }

        fun Push(token: String) {
            // Push overwrites the slot just before the pointer, so it only puts a token back
            // correctly when called right after Token().
            --_ptr
            _tokens[_ptr] = token
        }

        /** Returns the rest of the line, spacing kept, and consumes it. */
        fun Last(): String {
            val rest = _tokens.subList(_ptr, _tokens.size).joinToString(" ")
            _ptr = _tokens.size
            return rest
        }

        /**
         * The four SFEN fields are read in order and joined with single spaces. A missing field
         * comes back as an empty string.
         */
        fun TokenPosition(): String {
            val sb = StringBuilder()
            sb.append(Token()).append(" ") // board
            sb.append(Token()).append(" ") // side
            sb.append(Token()).append(" ") // inHand
            sb.append(Token()) // movenum
            return sb.toString()
        }

        companion object {
            /** A token that is not a number gives 0. */
            fun ParseNum(str: String): Int = str.toIntOrNull() ?: 0
            /**
             * This is the Long version of ParseNum, and it gives 0L for a token that is not a
             * number.
             */
            fun parseNum(str: String): Long = str.toLongOrNull() ?: 0L
        }
    }
}
