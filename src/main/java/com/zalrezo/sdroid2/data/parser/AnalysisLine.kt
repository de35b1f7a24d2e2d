/*
 * Holds one parsed line of engine search output and turns its raw numbers into display text.
 * getMoves chooses between the parsed move list, the raw move string and a message, and the
 * companion helpers each take plain values and return a string.
 */
package com.zalrezo.sdroid2.data.parser

import com.zalrezo.sdroid2.domain.game.MoveString
import com.zalrezo.sdroid2.domain.game.MoveStyle
import com.zalrezo.sdroid2.domain.game.Node
import kotlin.math.abs

/**
 * エンジンからの読み筋情報 1 行分のデータ。
 */
data class AnalysisLine(
    /** 順位 (マルチライン指し手表示用)。 */
    val rank: Int? = null,
    /** 探索深さ。 */
    val depth: Int? = null,
    /** 選択的探索深さ。 */
    val selDepth: Int? = null,
    /** 累積訪問ノード数。 */
    val nodes: Long? = null,
    /** 読み筋の評価値。 */
    val score: Int? = null,
    /** 詰みの有無と側 (`MATE_*` のいずれか)。 */
    val mate: Int = MATE_NONE,
    /** 思考時間 (ms)。 */
    val timeMs: Int? = null,
    /** 毎秒ノード数。 */
    val nps: Int? = null,
    /** 評価値の範囲 (正: ↑, 負: ↓, 0: 確定値)。 */
    val bounds: Int = 0,
    /** 読み筋の手順。 */
    val pvMoves: List<Node> = emptyList(),
    /** 読み筋の手順 (pvMoves が未設定のとき使う)。 */
    val moves: String? = null,
    /** 上記いずれにも属さない文字列。 */
    val message: String? = null,
    /** 通信内容の種別。 */
    val kind: AnalyzeCommentKind = AnalyzeCommentKind.NONE,
    /** エンジン番号。 */
    val engineNo: Int = 0,
    /** UI 用フラグ。 */
    val isMarked: Boolean = false,
    /** 先読み / 次の読み筋が一致しているか (UI 用)。 */
    val bestMove: MoveMatche = MoveMatche.NONE,
) {
    /** [pvMoves] が設定されていればそれを、なければ [moves] / [message] を表示用文字列に整形して返す。 */
    fun getMoves(moveStyle: MoveStyle): String =
        when {
            // The parsed move list wins. A null or blank moves string falls through to message,
            // which gets a leading space like each movesToString entry.
            pvMoves.isNotEmpty() -> movesToString(pvMoves, moveStyle)
            !moves.isNullOrBlank() -> moves
            message != null -> " $message"
            else -> ""
        }

    companion object {
        const val PLAY_MAX = 100
        const val VALUE_MATE = 32000

        const val MATE_NONE = 0
        const val MATE_BLACK = 1
        const val MATE_WHITE = -1

        /**
         * A null or zero rank gives an empty string.
         */
        fun rankToString(rank: Int?): String =
            if (rank == null || rank == 0) "" else rank.toString()

        /**
         * Splits by truncating division; e.g. 125678 ms gives 2, 5 and 6, formatted as "02:05.6".
         */
        fun timeToString(timeMs: Int): String {
            val m = timeMs / 60000
            val s = (timeMs - m * 60000) / 1000
            val decisecond = (timeMs - m * 60000 - s * 1000) / 100
            return String.format("%02d:%02d.%d", m, s, decisecond)
        }

        fun valueToString(mate: Int, score: Int, bounds: Int, moveStyle: MoveStyle): String =
            if (mate == MATE_NONE) {
                var value = score.toString()
                when {
                    // A non-zero bounds adds an arrow by its sign, and zero leaves the score bare.
                    bounds > 0 -> value += '↑'
                    bounds < 0 -> value += '↓'
                }
                value
            } else {
                var value = if (mate < MATE_NONE) "-" else "+"
                // The distance comes back as VALUE_MATE minus the absolute score; e.g. score
                // -31995 with MATE_WHITE gives "-詰 5", and a zero distance drops the number.
                val plies = VALUE_MATE - abs(score)
                value += if (moveStyle == MoveStyle.ENGLISH) {
                    if (plies > 0) "mate $plies" else "mate"
                } else {
                    if (plies > 0) "詰 $plies" else "詰"
                }
                value
            }

        /**
         * e.g. 250000000 nodes prints "2500m", 150000 prints "150k", and values under 100000 print
         * as is.
         */
        fun nodesToString(nodes: Long): String = when {
            nodes >= 100_000_000_000L -> "${nodes / 100_000_000L}g"
            nodes >= 100_000_000L -> "${nodes / 100_000L}m"
            nodes >= 100_000L -> "${nodes / 1_000L}k"
            else -> "$nodes"
        }

        /**
         * e.g. 12345678 prints "123m" and 5000 prints "5k".
         */
        fun npsToString(nps: Long): String = when {
            nps >= 10_000_000L -> "${nps / 100_000L}m"
            nps >= 1_000L -> "${nps / 1_000L}k"
            else -> "$nps"
        }

        /**
         * Each move adds a space, the character of node.turn, then the styled move, so non-empty
         * output starts with a space.
         */
        fun movesToString(moves: List<Node>, moveStyle: MoveStyle): String {
            val sb = StringBuilder()
            for (node in moves) {
                sb.append(' ')
                sb.append(node.turn.toChar())
                sb.append(MoveString.toString(node, moveStyle))
            }
            return sb.toString()
        }
    }
}
