/*
 * Writes KI2 text and inherits all reading from `Kif`. `format` writes the shared header and then
 * walks the tree depth first. Each move is written as its turn mark and text, up to six moves to a
 * line, padded so the columns line up. A marker or comment closes the line, and each later child
 * follows a 変化 line. `moveText` builds the move text from the `MoveAction` marks, so reading and
 * writing agree on 左右直, 上引寄 and 打.
 */
package com.zalrezo.sdroid2.data.parser

import com.zalrezo.sdroid2.domain.game.GameTree
import com.zalrezo.sdroid2.domain.game.Move
import com.zalrezo.sdroid2.domain.game.MoveAction
import com.zalrezo.sdroid2.domain.game.Node
import com.zalrezo.sdroid2.domain.game.Position
import com.zalrezo.sdroid2.domain.game.isUnpromotion
import com.zalrezo.sdroid2.intent.KifuFormat
import com.zalrezo.sdroid2.intent.KifuFormatDetector

/**
 * KI2 形式の棋譜。読み込みは [Kif] と共通で、書き出しは ▲△ 付きの指し手を 1 行に 6 手まで並べる。
 */
class Ki2 : Kif() {

    /**
     * Only text that the shared detector classifies as KI2 counts as readable here.
     */
    override fun canRead(str: String): Boolean = KifuFormatDetector.detectByContent(str) == KifuFormat.Ki2

    override fun format(tree: GameTree, utf8: Boolean): String = buildString {
        header(tree, utf8)
        val labels = labels(tree)
        // Moves on the open line, and the padding that lines up the next move.
        var count = 0
        var padding = 0
        // A newline is written only when a line is open, so calling this twice in a row adds no
        // blank line.
        fun endLine() {
            if (count > 0) append("\r\n")
            count = 0
        }
        fun write(node: Node) {
            // The root and result nodes write no move; a result is written as its まで line at the
            // end of the branch.
            if (node.number != 0 && !node.isResult) {
                if (count >= 6) endLine()
                // Each unit is two half-width spaces, filling the move out to six full-width
                // characters. `７六歩` has length 3 and leaves 3 units. A text of six or more
                // characters gets none, because `repeat` does nothing for counts of zero or less.
                if (count > 0) repeat(padding) { append("  ") }
                val text = Ki2.getMoveString(node)
                append(node.turn.toChar()).append(text)
                count++
                padding = 6 - text.length
            }
            // Markers and comments start on their own line, so the open move line is closed first.
            if (node.marker.isNotEmpty() || node.commentList.any()) endLine()
            notes(node)
            val children = node.children.toList()
            // A leaf ends its branch: the open line, then any result line, then a blank line.
            if (children.isEmpty()) {
                endLine()
                if (node.isResult) append(resultLine(node, labels)).append("\r\n")
                append("\r\n")
            }
            children.forEachIndexed { i, child ->
                if (i > 0) {
                    endLine()
                    append("変化：${child.number}手\r\n")
                }
                write(child)
            }
        }
        write(tree.rootNode)
    }

    companion object {
        /** KI2 の指し手文字列。[Node.moveAction] で 左右直・上引寄・打 を付ける（例: ５八金右）。 */
        fun getMoveString(node: Node): String = moveText(node, node.moveAction)

        /** [position] は指す前の局面。 */
        fun getMoveString(position: Position, move: Move): String = moveText(move, KifuUtility.getAction(move, position))

        private fun moveText(move: Move, action: MoveAction): String {
            // A pass, a result and anything that is not a move fall back to the KIF text.
            if (!move.isMoveWithoutPass) return Kif.getMoveString(move)
            val relative = when (action.relative) {
                MoveAction.LEFT -> "左"
                MoveAction.RIGHT -> "右"
                MoveAction.UPRIGHT -> "直"
                else -> ""
            }
            val motion = when (action.motion) {
                MoveAction.FORWARD -> "上"
                MoveAction.BACKWARD -> "引"
                MoveAction.SIDEWAYS -> "寄"
                else -> ""
            }
            // For example, destination `５八`, then `金`, then `右` gives `５八金右`. 成 marks a promotion,
            // and 不成 marks a move that `isUnpromotion` flags.
            return Kif.destination(move) + Kif.pieceName(move.piece) + relative + motion +
                (if (action == MoveAction.DROP) "打" else "") +
                (if (move.isPromotion) "成" else if (move.isUnpromotion()) "不成" else "")
        }
    }
}
