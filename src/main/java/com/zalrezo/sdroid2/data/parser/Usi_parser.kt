/*
 * Turns one USI "info" line from an engine into an AnalysisLine. A tokenizer yields one word at a
 * time, and each keyword stores the value that follows it in a local variable; the "pv" keyword
 * collects moves until it reaches another keyword. The collected moves are then replayed on a copy
 * of the position, keeping only the moves that parse and apply. Centipawn scores are negated when
 * WHITE is to move, and a mate distance replaces the score with a value near plus or minus 32000.
 */
package com.zalrezo.sdroid2.data.parser

import com.zalrezo.sdroid2.data.parser.UsiNotation._Tokenizer
import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.Move
import com.zalrezo.sdroid2.domain.game.MoveAction
import com.zalrezo.sdroid2.domain.game.MoveFlag
import com.zalrezo.sdroid2.domain.game.Node
import com.zalrezo.sdroid2.domain.game.Position
import kotlin.math.abs

/**
 * These words end a pv run, so a move list that is followed by more fields stops at the next
 * keyword.
 */
private val INFO_KEYWORDS = setOf(
    "depth", "seldepth", "time", "nodes", "pv",
    "multipv", "score", "nps", "string",
    "currmove", "currmovenumber", "hashfull", "tbhits", "cpuload")

fun parseUsiInfoLine(line: String, position: Position): AnalysisLine {
    val token = _Tokenizer(line)
    // skip the leading "info" keyword
    token.Token()
    val pvList = mutableListOf<String>()
    var mate: Int? = null
    var time: Long? = null
    var multipv: Int? = null
    var depth: Int? = null
    var seldepth: Int? = null
    var nodes: Long? = null
    var scoreValue: Int? = null
    var nps: Long? = null
    var string: String? = null
    while (true) {
        val tokenString = token.Token()
        // An empty token means the line is used up.
        if (tokenString.isEmpty()) {
            break
        }
        when (tokenString) {
            "string" -> {
                // Everything after "string" is message text, even other keywords, so parsing stops
                // here.
                string = token.Last().trim()
                break
            }
            "pv" -> {
                while (true) {
                    val moveStr = token.Token()
                    if (moveStr.isEmpty() || INFO_KEYWORDS.contains(moveStr)) {
                        if (moveStr.isNotEmpty()) {
                            // The keyword is pushed back so the outer loop reads it and its value
                            // on the next pass.
                            token.Push(moveStr)
                        }
                        break
                    }
                    pvList.add(moveStr)
                }
            }
            "multipv" -> multipv = _Tokenizer.ParseNum(token.Token())
            "depth" -> depth = _Tokenizer.ParseNum(token.Token())
            "seldepth" -> seldepth = _Tokenizer.ParseNum(token.Token())
            "time" -> time = _Tokenizer.parseNum(token.Token())
            "nodes" -> nodes = _Tokenizer.parseNum(token.Token())
            "nps" -> nps = _Tokenizer.parseNum(token.Token())
            "score" -> {
                // Two tokens are always taken, so a score kind other than cp or mate is skipped
                // with its value.
                val scoreKind = token.Token()
                val scoreText = token.Token()
                if (scoreKind == "cp") {
                    var inv = 1
                    // For example, "score cp 150" with WHITE to move gives -150.
                    if (position.side == Color.WHITE) {
                        inv = -1
                    }
                    scoreValue = inv * _Tokenizer.ParseNum(scoreText)
                } else if (scoreKind == "mate") {
                    mate = _Tokenizer.ParseNum(scoreText)
                }
            }
        }
    }
    val moves = mutableListOf<Node>()
    // A copy is used so that replaying the pv with doMove leaves the caller's position unchanged.
    val tmpPosition = Position(position)
    for (m in pvList) {
        val move = UsiNotation.ParseMove(tmpPosition, m)
        // Moves are kept only up to the first one that fails to parse, and the rest of the pv is
        // dropped.
        if (move.moveFlag == MoveFlag.NONE) {
            break
        }
        val node = Node(move)
        node.moveAction = KifuUtility.getAction(node, tmpPosition)
        if (node.moveAction == MoveAction.ERROR) {
            break
        }
        moves.add(node)
        // The node is added before doMove, so a move that fails to apply stays as the last entry.
        if (!move.isMove || !tmpPosition.doMove(move)) {
            break
        }
    }
    // a mate score is turned into the mating side (1 or -1) and a score near +-32000
    val (mateSide, mateScore) = if (mate != null) {
        // For example, mate 3 with BLACK to move gives an unflipped sign of -1, a sign of 1 and a
        // score of 31997.
        val unflippedSign = if (mate > 0) -1 else 1
        val sign = if (position.side == Color.BLACK) -unflippedSign else unflippedSign
        val mateDistance = abs(mate)
        val score = if (sign == 1) {
            32000 - mateDistance
        } else {
            -(32000 - mateDistance)
        }
        Pair(sign, score)
    } else {
        Pair(0, 0)
    }
    // A mate score takes the place of any cp score, and the mate side stays 0 when there is no
    // mate.
    scoreValue = if (mate != null) mateScore else scoreValue
    return AnalysisLine(
        rank = multipv,
        depth = depth,
        selDepth = seldepth,
        nodes = nodes,
        score = scoreValue,
        mate = mateSide,
        timeMs = time?.toInt(),
        nps = nps?.toInt(),
        pvMoves = moves,
        message = string
    )
}
