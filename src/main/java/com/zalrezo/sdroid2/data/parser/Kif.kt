/*
 * Reads and writes KIF, and its reader also takes KI2 move lines. `read` trims each line and
 * classifies it by its first character or prefix. The kinds are comments, markers, diagram rows,
 * まで results, key：value headers and move lines in either the numbered KIF form or the ▲△ KI2 form.
 * A diagram gathered in a local `Position` becomes the start position when the first move,
 * variation or result arrives. Every move goes through `parse` and then `addChecked`, so a bad
 * line throws a `NotationException` with its line number. Writing is `format`: the header, then
 * the column titles, then `moves` depth first. `Ki2` overrides `format` and reuses the header,
 * label, note and result helpers.
 */
package com.zalrezo.sdroid2.data.parser

import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.GameTree
import com.zalrezo.sdroid2.domain.game.Handicap
import com.zalrezo.sdroid2.domain.game.Move
import com.zalrezo.sdroid2.domain.game.MoveAction
import com.zalrezo.sdroid2.domain.game.MoveFlag
import com.zalrezo.sdroid2.domain.game.Node
import com.zalrezo.sdroid2.domain.game.Piece
import com.zalrezo.sdroid2.domain.game.PieceHand
import com.zalrezo.sdroid2.domain.game.PieceType
import com.zalrezo.sdroid2.domain.game.Position
import com.zalrezo.sdroid2.domain.game.Square
import com.zalrezo.sdroid2.domain.game.canPromotion
import com.zalrezo.sdroid2.intent.KifuFormat
import com.zalrezo.sdroid2.intent.KifuFormatDetector
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.util.Locale

/**
 * KIF 形式の棋譜を読み書きする。
 * 読み込みは KI2 の指し手行（▲△で始まり、1 行に複数手）も受け付けるので、[Ki2] も同じ読み込みを使う。
 * 書き出しは CRLF 改行で、文字コードの指定がなければ MS932、UTF-8 なら先頭行でそれを宣言する。
 */
open class Kif : NotationReader, NotationWriter {

    /**
     * The file is closed by `use` even if reading fails.
     */
    override fun load(filename: String, encode: KifuEncoding): GameTree =
        FileInputStream(filename).use { load(it, encode) }

    /**
     * The whole stream is read into memory before decoding.
     */
    override fun load(stream: InputStream, encode: KifuEncoding): GameTree {
        val bytes = stream.readBytes()
        // A file that declares UTF-8 on its first line is read as UTF-8 whatever was detected.
        val declared = String(bytes, 0, minOf(bytes.size, 64), Charsets.ISO_8859_1).contains("encoding=UTF-8")
        return loadFromString(String(bytes, if (declared) Charsets.UTF_8 else Charset.forName(encode.charset)))
    }

    override fun loadFromString(kifu: String): GameTree = read(kifu)

    override fun canRead(str: String): Boolean = KifuFormatDetector.detectByContent(str) == KifuFormat.Kif

    /**
     * With no encoding, the file is written as MS932. The UTF-8 declaration is written only when
     * the charset really is UTF-8.
     */
    override fun save(gametree: GameTree, stream: OutputStream, encoding: KifuEncoding?) {
        val charset = Charset.forName(encoding?.charset ?: "MS932")
        // The stream is flushed but not closed; whoever passed it in still owns it.
        stream.write(format(gametree, charset == Charsets.UTF_8).toByteArray(charset))
        stream.flush()
    }

    override fun save(gametree: GameTree, filename: String, encoding: KifuEncoding?) =
        FileOutputStream(filename).use { save(gametree, it, encoding) }

    /**
     * Gives the text without the UTF-8 declaration line.
     */
    override fun toString(gametree: GameTree): String = format(gametree, false)

    protected open fun format(tree: GameTree, utf8: Boolean): String = buildString {
        header(tree, utf8)
        // The column titles of the move table come before the first move.
        append("手数----指手---------消費時間--\r\n")
        moves(tree.rootNode, labels(tree))
    }

    /** One move line per node, depth first; each later child is written after a 変化 line. */
    private fun StringBuilder.moves(node: Node, labels: Array<String>) {
        // The root has no move line, but its comments are still written below.
        if (node.number != 0) {
            val t = node.time
            val total = node.totalTime
            // Ply 1, `７六歩(77)`, time 5 and total 65 gives `   1 ７六歩(77)` followed by `(
            // 0:05/00:01:05)`, because 65 is 0 hours, 1 minute and 5 seconds. `Locale.ROOT` keeps
            // the digits ASCII.
            append(String.format(Locale.ROOT, "%4d %-11s    (%2d:%02d/%02d:%02d:%02d)\r\n", node.number,
                getMoveString(node), t / 60, t % 60, total / 3600, total % 3600 / 60, total % 60))
        }
        notes(node)
        val children = node.children.toList()
        if (children.isEmpty()) {
            // Every branch ends with a blank line, and the まで line comes first when the branch
            // ends in a result.
            if (node.isResult) append(resultLine(node, labels)).append("\r\n")
            append("\r\n")
        }
        children.forEachIndexed { i, child ->
            if (i > 0) append("変化：${child.number}手\r\n")
            moves(child, labels)
        }
    }

    companion object {
        /**
         * Index equals value: 〇 sits at 0 and 十 at 10.
         */
        private const val FULL_DIGITS = "０１２３４５６７８９"
        private const val KANJI_DIGITS = "〇一二三四五六七八九十"
        /** Indexed by PieceType ordinal. */
        private val PIECE_NAMES = listOf("・", "歩", "香", "桂", "銀", "金", "角", "飛", "玉", "と", "成香", "成桂", "成銀", "", "馬", "龍")
        /**
         * Alternate spellings accepted on reading; the names in `PIECE_NAMES` are the ones
         * written.
         */
        private val PIECE_ALIASES = mapOf("王" to "玉", "竜" to "龍", "杏" to "成香", "圭" to "成桂", "全" to "成銀")
        /** Diagram characters, indexed by PieceType ordinal. */
        private const val BOARD_CHARS = "・歩香桂銀金角飛玉と杏圭全金馬龍"

        /** The first name of each result is the one written; まで lines are matched in this order. */
        private val RESULTS = linkedMapOf(
            "投了" to MoveFlag.RESIGN, "中断" to MoveFlag.STOP, "千日手" to MoveFlag.REPETITION,
            "持将棋" to MoveFlag.DRAW, "切れ負け" to MoveFlag.TIMEOUT, "詰み" to MoveFlag.MATE,
            "不詰" to MoveFlag.NO_MATE, "反則負け" to MoveFlag.LOSE_FOUL, "反則勝ち" to MoveFlag.WIN_FOUL,
            "入玉勝ち" to MoveFlag.WIN_NYUGYOKU, "優等局面" to MoveFlag.REPE_SUP, "劣等局面" to MoveFlag.REPE_INF,
            "封じ手" to MoveFlag.STOP, "時間切れ" to MoveFlag.TIMEOUT, "入玉宣言" to MoveFlag.WIN_NYUGYOKU,
            "勝ち" to MoveFlag.RESIGN,
        )
        /**
         * Turn marks: they start KI2 moves and are stripped from the front of KIF move tokens.
         */
        private const val MARKS = "▲△▽▼☗☖"
        /**
         * The groups are destination (or 同), piece name, 左右直, 上引寄行, 不成/成/打, and origin file and
         * rank. For example, `７六歩(77)` gives destination ７六, piece 歩, file 7 and rank 7.
         */
        private val MOVE = Regex("([1-9１-９][1-9１-９一二三四五六七八九]|同)　?(成[香桂銀]|[歩香桂銀金角飛玉王と杏圭全馬龍竜])([左右直]?)([上引寄行]?)(不成|成|打)?(?:\\(([1-9])([1-9])\\))?")
        private val KIF_LINE = Regex("^(\\d+)\\s+(\\S+)(?:\\s*\\(\\s*([0-9:]*)\\s*/\\s*([0-9:]*)\\s*\\))?")
        /**
         * Each match is a mark followed by the text up to the next mark or ASCII whitespace. A
         * trailing full-width space stays in the token, which is why the caller trims it.
         */
        private val KI2_MOVE = Regex("[$MARKS]([^$MARKS\\s]+)")

        /** KIF の指し手文字列（例: ７六歩(77)、同　歩(76)、５五角打、投了）。 */
        fun getMoveString(move: Move): String = when {
            move.isPass -> "パス"
            move.isResult -> RESULTS.entries.firstOrNull { it.value == move.moveFlag }?.key ?: ""
            !move.isMove -> ""
            else -> destination(move) + pieceName(move.piece) + (if (move.isPromotion) "成" else "") +
                if (move.isDrop) "打" else "(${move.from.suji}${move.from.dan})"
        }

        internal fun destination(move: Move): String =
            if (move.moveFlag.isSame) "同　" else "${FULL_DIGITS[move.to.suji]}${KANJI_DIGITS[move.to.dan]}"

        internal fun pieceName(piece: Piece): String = PIECE_NAMES[piece.typeOf().ordinal]

        /** Even games name the players 先手/後手, handicap games 下手/上手. */
        internal fun labels(tree: GameTree): Array<String> =
            if (tree.handicap.isSenGo()) arrayOf("先手", "後手") else arrayOf("下手", "上手")

        /**
         * The order is: the UTF-8 declaration, the info entries, either a diagram or a 手合割 line,
         * and then the two names.
         */
        internal fun StringBuilder.header(tree: GameTree, utf8: Boolean) {
            if (utf8) append("#KIF version=2.0 encoding=UTF-8\r\n")
            for ((key, value) in tree.info.getEntries()) append("$key：$value\r\n")
            val labels = labels(tree)
            if (tree.isOutputStartPosition) board(tree.startPosition, labels)
            else append("手合割：${tree.handicap.toKifuString()}\r\n")
            append("${labels[0]}：${tree.blackName}\r\n${labels[1]}：${tree.whiteName}\r\n")
        }

        /**
         * White's hand comes on top, then ranks 一 to 九 with files from 9 down to 1, then black's
         * hand. A 番 line is added only when white is to move.
         */
        private fun StringBuilder.board(pos: Position, labels: Array<String>) {
            append("${labels[1]}の持駒：${hand(pos, Color.WHITE)}\r\n")
            append("  ９ ８ ７ ６ ５ ４ ３ ２ １\r\n+---------------------------+\r\n")
            for (rank in 0..8) {
                append('|')
                for (file in 8 downTo 0) {
                    val piece = pos.getPiece(Square(file, rank))
                    // `v` marks a white piece, and a space marks every other square.
                    append(if (piece.isWhite()) 'v' else ' ').append(BOARD_CHARS[piece.typeOf().ordinal])
                }
                append('|').append(KANJI_DIGITS[rank + 1]).append("\r\n")
            }
            append("+---------------------------+\r\n${labels[0]}の持駒：${hand(pos, Color.BLACK)}\r\n")
            if (pos.side == Color.WHITE) append("${labels[1]}番\r\n")
        }

        /** For example 飛　金二　歩十八　, or なし. */
        private fun hand(pos: Position, color: Color): String = (PieceHand.ROOK.ordinal downTo PieceHand.PAWN.ordinal)
            .filter { pos.getHand(color, PieceHand.entries[it]) > 0 }
            .joinToString("") {
                // The rook is written first and the pawn last. For example, 18 gives 歩十八, 10 gives
                // 歩十, 2 gives 二 after the name and 1 gives the name alone.
                val n = pos.getHand(color, PieceHand.entries[it])
                PIECE_NAMES[it] + (if (n >= 10) "十" else "") + (if (n > 1 && n % 10 > 0) KANJI_DIGITS[n % 10].toString() else "") + "　"
            }.ifEmpty { "なし" }

        /** Bookmark and comment lines of a node. */
        internal fun StringBuilder.notes(node: Node) {
            // A marker becomes an `&` line and each comment a `*` line; `read` takes these back in
            // the same form.
            if (node.marker.isNotEmpty()) append("&${node.marker}\r\n")
            for (comment in node.commentList) append("*$comment\r\n")
        }

        /** For example まで64手で先手の勝ち: the count leaves out the result node itself. */
        internal fun resultLine(node: Node, labels: Array<String>): String = "まで${node.number - 1}手で" + when (node.moveFlag) {
            MoveFlag.RESIGN -> "${labels[node.turn.opp().ordinal]}の勝ち"
            MoveFlag.TIMEOUT -> "時間切れにより${labels[node.turn.opp().ordinal]}の勝ち"
            MoveFlag.LOSE_FOUL, MoveFlag.WIN_FOUL -> "${labels[node.turn.ordinal]}の${getMoveString(node)}"
            else -> getMoveString(node)
        }

        /**
         * Gives −1 for a character that is not a digit, which ends the digit loop in the hand
         * parser; 十 gives 10.
         */
        private fun digit(c: Char): Int = when (c) {
            in '0'..'9' -> c - '0'
            in '０'..'９' -> c - '０'
            else -> KANJI_DIGITS.indexOf(c)
        }

        /**
         * Aliases are normalized first; an unknown name gives −1 and ・ gives 0, and both are
         * skipped by the callers.
         */
        private fun pieceType(name: String): Int = PIECE_NAMES.indexOf(PIECE_ALIASES[name] ?: name)

        /** "m:s" or "h:m:s" in seconds; anything else gives 0. */
        private fun clock(text: String): Int {
            // `1:05` gives 65 and `00:01:05` gives 65. An empty group splits into one part and
            // gives 0, and a part that is not a number counts as 0.
            val parts = text.split(':').map { it.toIntOrNull() ?: 0 }
            return if (parts.size in 2..3) parts.fold(0) { sum, part -> sum * 60 + part } else 0
        }

        /** Reads KIF and KI2 text; the tree is returned at its start with the main line current. */
        internal fun read(text: String): GameTree {
            val tree = GameTree()
            // A diagram is gathered here and becomes the start position before the first move.
            var diagram: Position? = null
            // Counts diagram rows; any rows past the ninth are ignored.
            var row = 0
            fun board() = diagram ?: Position().also { it.boardClear(); diagram = it }
            // Hands over the gathered diagram once and then clears it, so the moves that follow do
            // not replace the start again.
            fun start() {
                diagram?.let { it.initializeState(); tree.setStartPosition(it) }
                diagram = null
            }
            text.lines().forEachIndexed { index, raw ->
                val line = raw.trim()
                val lineNo = index + 1
                // The first full-width colon, ASCII colon or space. A line is a header only when a
                // colon comes first, so `1 ７六歩` still reaches move parsing.
                val sep = line.indexOfAny(charArrayOf('：', ':', ' '))
                when {
                    // `#` lines, such as the encoding declaration, are skipped.
                    line.isEmpty() || line[0] == '#' -> {}
                    line[0] == '*' -> comment(tree, line.substring(1))
                    line[0] == '&' -> tree.currentNode.marker = line.substring(1)
                    line[0] == '|' -> if (row < 9) boardRow(board(), line, row++)
                    // Only one result is allowed at a branch end. The first name in `RESULTS`
                    // order found in the line wins: `時間切れにより先手の勝ち` holds both 時間切れ and 勝ち, and
                    // 時間切れ comes first, so it gives `TIMEOUT`.
                    line.startsWith("まで") -> if (!tree.currentNode.isResult) {
                        RESULTS.entries.firstOrNull { line.contains(it.key) }?.let {
                            start()
                            tree.addNode(Node(tree.sideToMove, it.value))
                        }
                    }
                    // A side-to-move line edits the diagram, creating an empty one if none is
                    // open.
                    line == "後手番" || line == "上手番" || line == "White to Move" -> board().side = Color.WHITE
                    sep > 0 && line[sep] != ' ' -> {
                        val value = line.substring(sep + 1).trim()
                        when (val key = line.substring(0, sep)) {
                            "先手の持駒", "下手の持駒" -> hand(board(), Color.BLACK, value)
                            "後手の持駒", "上手の持駒" -> hand(board(), Color.WHITE, value)
                            "先手", "下手", "Black" -> tree.blackName = value
                            "後手", "上手", "White" -> tree.whiteName = value
                            "手合割", "Handicap" -> tree.handicap = Handicap.fromString(value)
                            "変化", "variation" -> {
                                start()
                                // The variation replaces move n of the line read last.
                                val n = value.takeWhile { it.isDigit() }.toIntOrNull() ?: 0
                                while (tree.number > n - 1 && tree.goBack()) { }
                                // The variation is rejected if it gives no number, or if the
                                // current line is too short to reach ply n − 1.
                                if (n < 1 || tree.number != n - 1) throw NotationException("Bad variation: $line", lineNo)
                            }
                            else -> tree.info[key] = value
                        }
                    }
                    else -> {
                        val kif = KIF_LINE.find(line)
                        if (kif != null) {
                            start()
                            // Leading turn marks are dropped, so a KIF token like `▲７六歩(77)`
                            // parses the same way as `７六歩(77)`.
                            val token = kif.groupValues[2].trimStart(*MARKS.toCharArray())
                            val node = tree.addChecked(parse(tree, token), lineNo, token)
                            // A move line without times gives 0 for both values.
                            node.time = clock(kif.groupValues[3])
                            node.totalTime = clock(kif.groupValues[4])
                        } else if (line[0] in MARKS) {
                            start()
                            // A KI2 line can hold several moves; each is checked against the
                            // position that the previous one left.
                            for (match in KI2_MOVE.findAll(line)) {
                                val token = match.groupValues[1].trim()
                                tree.addChecked(parse(tree, token), lineNo, token)
                            }
                        }
                    }
                }
            }
            // A file made of a diagram with no moves still gets its start position here.
            start()
            tree.rebuildEnginesFromComments()
            // The tree is returned at ply 0.
            tree.changeCurrent(0)
            return tree
        }

        /** One diagram row: a side mark (v for white) and a piece per file, from file 9 to file 1. */
        private fun boardRow(pos: Position, line: String, rank: Int) {
            // For `|v香v桂…`, index 1 is the side mark and index 2 the piece of file 9. Each later
            // file sits two characters further on, and a short line stops the row.
            for (i in 0..8) {
                val type = pieceType(line.getOrNull(2 + 2 * i)?.toString() ?: break)
                if (type <= 0) continue
                // Any character other than `v`, usually a space, makes the piece black.
                val color = if (line[1 + 2 * i] == 'v') Color.WHITE else Color.BLACK
                pos.setPiece(Square(8 - i, rank), Piece.makePiece(PieceType.entries[type], color))
            }
        }

        /** Hand text such as 飛　金二　歩十八; digits after a piece add up, so 十八 is 18. */
        private fun hand(pos: Position, color: Color, text: String) {
            var i = 0
            while (i < text.length) {
                val type = pieceType(text[i++].toString())
                if (type <= 0) continue
                var count = 0
                while (i < text.length && digit(text[i]) >= 0) count += digit(text[i++])
                val hand = PieceType.entries[type].toHand()
                // A piece with no count adds one, and each entry adds to whatever the hand already
                // holds.
                pos.setHand(color, hand, pos.getHand(color, hand) + maxOf(count, 1))
            }
        }

        /**
         * Think-info comments (starting with '*') also restore the node's values: a game comment
         * gives the engine's evaluation, an analysis comment the best line's score and its mark.
         */
        private fun comment(tree: GameTree, text: String) {
            // The comment is always kept as text, and the node's values change only when the
            // parser recognises it.
            val node = tree.currentNode
            node.commentAdd(text)
            if (!text.startsWith("*")) return
            val line = KifuCommentParser.parse(text, tree.position) ?: return
            when (line.kind) {
                AnalyzeCommentKind.GAME -> line.score?.let { node.eval = it }
                AnalyzeCommentKind.ANALYSIS -> {
                    // A missing rank counts as the top line, so only the best line's score is
                    // stored.
                    if ((line.rank ?: 1) <= 1) line.score?.let { node.score = it }
                    if (line.bestMove != MoveMatche.NONE) node.bestmove = line.bestMove
                }
                else -> {}
            }
        }

        /**
         * A KIF or KI2 move against the current position. Without an origin square the piece is
         * found from 左右直 and 上引寄行; a piece that nothing on the board can bring there is
         * dropped from the hand. Null when the text names no such move.
         */
        private fun parse(tree: GameTree, token: String): Move? {
            val pos = tree.position
            // A result word gives a result move for the side to move.
            RESULTS[token]?.let { return Move(pos.side, it) }
            if (token == "パス") return Move.result(pos.side, MoveFlag.PASS)
            // The whole token must match. Anything else gives null, and `addChecked` then reports
            // the line as a bad move.
            val (dest, name, relative, motion, kind, file, rank) = MOVE.matchEntire(token)?.destructured ?: return null
            // 同 takes the destination of the current node's move. It fails at the start or after a
            // pass.
            val to = if (dest == "同") tree.currentNode.takeIf { it.isMoveWithoutPass }?.to ?: return null
                else Square(digit(dest[0]) - 1, digit(dest[1]) - 1)
            val piece = Piece.makePiece(PieceType.entries[pieceType(name)], pos.side)
            val from = when {
                // An explicit origin such as `(77)` gives `Square(6, 6)` and skips the search.
                file.isNotEmpty() -> Square(digit(file[0]) - 1, digit(rank[0]) - 1)
                kind == "打" -> return Move.drop(to, piece)
                else -> {
                    val action = when (relative) { "左" -> MoveAction.LEFT; "右" -> MoveAction.RIGHT; "直" -> MoveAction.UPRIGHT; else -> MoveAction.NONE } +
                        when (motion) { "上", "行" -> MoveAction.FORWARD; "引" -> MoveAction.BACKWARD; "寄" -> MoveAction.SIDEWAYS; else -> MoveAction.NONE }
                    // Without an origin, the piece is found through `KifuUtility` using the 左右直
                    // and 上引寄 marks. If nothing matches and no marks were given, a piece held in
                    // hand makes the move a drop.
                    KifuUtility.getMoveFromPosition(pos, Move.drop(to, piece), action).takeIf { it.isOk() }
                        ?: return if (action == MoveAction.NONE && pos.getHand(pos.side, piece.toHand()) > 0) Move.drop(to, piece) else null
                }
            }
            // The origin has to hold exactly the named piece of the side to move.
            if (pos.getPiece(from) != piece) return null
            val move = Move(from, to, piece, pos.getPiece(to), if (kind == "成") MoveFlag.PROMOTION else MoveFlag.MOVE)
            // 成 is kept only for a move where `canPromotion` allows it; otherwise the move is
            // rejected.
            return move.takeIf { !it.isPromotion || it.canPromotion() }
        }
    }
}

/**
 * Adds a move read from a kifu. A move that can't be read or isn't legal here is a
 * NotationException for that line, so a bad file never reaches the position.
 */
internal fun GameTree.addChecked(move: Move?, line: Int, text: String): Node {
    // A null move has already failed `parse` or `Csa.move`, so it becomes an error for its line.
    val node = Node(move ?: throw NotationException("Bad move: $text", line))
    // The action is computed against the position before the move, which is the same position the
    // validity check uses.
    node.moveAction = KifuUtility.getAction(node, position)
    if (node.moveAction == MoveAction.ERROR || !KifuUtility.isValid(position, node)) {
        throw NotationException("Illegal move: $text", line)
    }
    // The node is added only after both checks pass, so the tree never holds an illegal move.
    addNode(node)
    return node
}
