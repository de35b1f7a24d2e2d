/*
 * Two extension functions convert engine analysis into display data. toAnalysisLine replays a mate
 * sequence of USI move strings on a Position built from the given one. It collects nodes until a
 * move fails to parse, is judged an error, or cannot be played. It then scores the line by its
 * length from the side to move. toKifuCommentString builds a KIF comment from whichever
 * AnalysisLine fields are set, each with a leading space.
 */
package com.zalrezo.sdroid2.data.parser

import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.Move
import com.zalrezo.sdroid2.domain.game.MoveAction
import com.zalrezo.sdroid2.domain.game.MoveFlag
import com.zalrezo.sdroid2.domain.game.MoveStyle
import com.zalrezo.sdroid2.domain.game.Node
import com.zalrezo.sdroid2.domain.game.Position

/**
 * 詰み読み結果を解析情報に変換
 */
fun UsiCheckmateResult.Moves.toAnalysisLine(
    position: Position
): AnalysisLine {
    val sign = if (position.side == Color.BLACK) 1 else -1
    // 詰み手順が伸びたら評価値を下げる
    var value = 32000 - moves.size
    if (sign != 1) {
        value = -value
    }
    val newPosition = Position(position)
    val nodes = mutableListOf<Node>()
    for (moveString in moves) {
        // 手順解析
        val move = UsiNotation.ParseMove(newPosition, moveString)
        if (move.moveFlag == MoveFlag.NONE) {
            break
        }
        val node = Node(move)
        // 不正な指し手なら打ち切る
        node.moveAction = KifuUtility.getAction(node, newPosition)
        if (node.moveAction == MoveAction.ERROR) {
            break
        }
        nodes.add(node)
        // The node is already added, so a non-move entry or a failed doMove still ends the line
        // with that move included.
        if (!move.isMove || !newPosition.doMove(move)) {
            break
        }
    }
    // mate holds only the sign of the side to move, 1 or -1, not the move count.
    return AnalysisLine(
        score = value,
        mate = sign,
        pvMoves = nodes,
        kind = AnalyzeCommentKind.MATE
    )
}

/**
 * 解析結果をKIF形式に変換する
 * [moveStyle] 棋譜の指手形式
 */
fun AnalysisLine.toKifuCommentString(
    moveStyle: MoveStyle
): String {
    val sb = StringBuilder()
    // A null rank or rank 1 adds no label, so only lower candidates are marked.
    if(rank != null && rank > 1) {
        sb.append(" 候補${rank}")
    }
    if (timeMs != null) {
        sb.append(" 時間 " + AnalysisLine.timeToString(timeMs))
    }
    if (this.depth != null && this.selDepth != null) {
        sb.append(" 深さ " + this.depth + "/" + this.selDepth)
    } else {
        if (this.depth != null) {
            sb.append(" 深さ " + this.depth)
        }
    }
    if (nodes != null) {
        sb.append(" ノード数 " + this.nodes)
    }
    // A mate line with a null score still prints, using 0 for the score.
    if (this.score != null || this.mate != 0) {
        sb.append(" 評価値 " + AnalysisLine.valueToString(this.mate, this.score ?: 0, this.bounds, moveStyle))
    }
    val moveNotation = getMoves(moveStyle)
    if (moveNotation.isNotEmpty()) {
        sb.append(" 読み筋${moveNotation}")
    }
    return sb.toString()

}
