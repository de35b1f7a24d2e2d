/*
 * Turns one analysis comment into an AnalysisLine by reading tokens one at a time from a
 * _Tokenizer and matching each against Japanese or English keywords. Keyword tokens set the
 * comment kind, while labelled fields such as time, depth, nodes and value take the next token as
 * their data. Some branches read one token ahead and Push it back when it is not the expected
 * number, so the next loop pass sees it again. The 読み筋/Moves labels, Engines, and "*" followed by
 * a number take the rest of the text with Last and end the loop. pvMoves is always left empty.
 */
package com.zalrezo.sdroid2.data.parser

import com.zalrezo.sdroid2.data.parser.UsiNotation._Tokenizer
import com.zalrezo.sdroid2.domain.game.Position

/**
 * 解析コメント文字列を [AnalysisLine] に変換するパーサ。
 *
 * 状態はすべて呼び出しごとのローカル変数で持つ。
 * [parse] の position と parsePV は現在の解析では使われない。
 */
object KifuCommentParser {

    /** 1件の解析コメント文字列を [AnalysisLine] に変換する。 */
    fun parse(comment: String, position: Position, parsePV: Boolean = true): AnalysisLine? {
        // Every tk call below reads from this one tokenizer, so the order of Token, Push and Last
        // calls decides which text each field gets.
        val trimmed = comment.trim()
        val tk = _Tokenizer(trimmed)

        // A field whose keyword never appears keeps its default: kind NONE, engineNo 0, mateSign
        // 0, the rest null.
        var kind = AnalyzeCommentKind.NONE
        var moveMatche = MoveMatche.NONE
        var rank: Int? = null
        var depth: Int? = null
        var selDepth: Int? = null
        var nodes: Long? = null
        var value: Int? = null
        var timeMs: Int? = null
        var engineNo = 0
        var mateSign = 0
        var message: String? = null
        var evNormal: String? = null

        // The loop ends when Token returns an empty string, or earlier at a break after Last has
        // taken the remaining text.
        while (true) {
            val token = tk.Token()
            if (token.isEmpty()) break
            when {
                token == "*解析" || token == "解析" || token == "*Analysis" || token == "Analysis" ->
                    kind = AnalyzeCommentKind.ANALYSIS
                token == "*対局" || token == "対局" || token == "*Game" || token == "Game" ->
                    kind = AnalyzeCommentKind.GAME
                token == "*検討" || token == "検討" || token == "*Consider" || token == "Consider" ->
                    kind = AnalyzeCommentKind.CONSIDER
                token == "*詰み" || token == "詰み" || token == "*Mate" || token == "Mate" -> {
                    kind = AnalyzeCommentKind.MATE
                    // This branch stores the number straight into value without parseMate, so
                    // mateSign is not set here.
                    value = _Tokenizer.ParseNum(tk.Token())
                }
                token == "*候補" || token == "候補" || token == "*Candidate" || token == "Candidate" ->
                    kind = AnalyzeCommentKind.CANDIDATE
                token == "*Engines" || token == "Engines" -> {
                    kind = AnalyzeCommentKind.ENGINE_LIST
                    // The token after Engines is consumed even when it is not an integer; engineNo
                    // then keeps its earlier value.
                    engineNo = tk.Token().toIntOrNull() ?: engineNo
                    evNormal = tk.Last().trim()
                    break
                }
                // For "* 120 rest", kind becomes GAME, value 120 and "rest" ends up in moves.
                token == "*" -> {
                    val num = tk.Token()
                    val n = num.toIntOrNull()
                    if (n != null) {
                        kind = AnalyzeCommentKind.GAME
                        evNormal = tk.Last().trim()
                        value = n
                        break
                    }
                    // A non-integer token after "*" is pushed back so the next pass handles it as
                    // an ordinary token.
                    tk.Push(num)
                }
                else -> {
                    // "候補2" sets rank 2; a non-numeric suffix leaves rank unchanged, and continue
                    // skips the label checks below.
                    if (token.startsWith("候補") && token.length >= 3) {
                        val m = token.substring(2).toIntOrNull()
                        if (m != null) rank = m
                        continue
                    }
                    if (token.startsWith("Rank") && token.length >= 5) {
                        val m = token.substring(4).toIntOrNull()
                        if (m != null) rank = m
                        continue
                    }
                    when (token) {
                        "時間", "Time" -> timeMs = parseTime(tk.Token())
                        "深さ", "Depth" -> {
                            // "20/35" gives depth 20 and selDepth 35; without a slash only depth
                            // is set.
                            val s = tk.Token().split('/')
                            depth = _Tokenizer.ParseNum(s[0])
                            if (s.size >= 2) selDepth = _Tokenizer.ParseNum(s[1])
                        }
                        "ノード数", "Nodes" -> nodes = _Tokenizer.parseNum(tk.Token())
                        "評価値", "Value" -> {
                            val sign = tk.Token()
                            when (sign) {
                                "+詰", "-詰", "+Mate", "-Mate" -> {
                                    val num = tk.Token()
                                    val n = num.toIntOrNull()
                                    // With no count after the sign, parseMate gets 0, so "+詰"
                                    // alone yields (1, 32000); "+詰 5" yields (1, 31995) and "-詰 3"
                                    // yields (-1, -31997).
                                    if (n == null) tk.Push(num)
                                    val mv = parseMate(sign, n ?: 0)
                                    mateSign = mv.first
                                    value = mv.second
                                }
                                else -> value = _Tokenizer.ParseNum(sign)
                            }
                        }
                        "EngineNo" -> engineNo = _Tokenizer.ParseNum(tk.Token())
                        "読み筋", "文字列", "Moves", "String" -> {
                            message = tk.Last().trim()
                            break
                        }
                        "+詰", "-詰", "+Mate", "-Mate" -> {
                            // Same mate form as under 評価値, but without that label before it.
                            val tk2 = tk.Token()
                            val num = tk2.toIntOrNull()
                            if (num == null) tk.Push(tk2)
                            val mv = parseMate(token, num ?: 0)
                            mateSign = mv.first
                            value = mv.second
                        }
                        "○" -> moveMatche = MoveMatche.BEST
                        "△" -> moveMatche = MoveMatche.BETTER
                        else -> {
                            // Any other bare integer is taken as the engine number, and the last
                            // one read wins.
                            val m = token.toIntOrNull()
                            if (m != null) engineNo = m
                        }
                    }
                }
            }
        }

        return AnalysisLine(
            rank = rank,
            depth = depth,
            selDepth = selDepth,
            nodes = nodes,
            score = value,
            mate = mateSign,
            timeMs = timeMs,
            pvMoves = emptyList(),
            message = message,
            moves = evNormal,
            kind = kind,
            engineNo = engineNo,
            bestMove = moveMatche,
        )
    }

    /** 複数のコメント文字列をまとめて解析する。 */
    fun parseAll(lines: Iterable<String>, position: Position, parsePV: Boolean = true): List<AnalysisLine> =
        lines.mapNotNull { parse(it, position, parsePV) }

    /** 詰みの表記を符号と評価値に変換する（+側→`32000-n`、-側→`n-32000`）。 */
    private fun parseMate(text: String, n: Int): Pair<Int, Int> =
        if (text[0] == '-') Pair(-1, n - 32000) else Pair(1, 32000 - n)

    /** 経過時間（分・秒・1/10秒）をミリ秒に変換する。 */
    private fun parseTime(text: String): Int {
        // For "1:23.4" the parts 1, 23 and 4 give 60000 + 23000 + 400 = 83400 ms.
        val list = text.split(':', '.').filter { it.isNotEmpty() }
        var time = 0
        // Text with fewer than two parts, such as "45", returns 0.
        if (list.size >= 2) time = _Tokenizer.ParseNum(list[0]) * 60000 + _Tokenizer.ParseNum(list[1]) * 1000
        if (list.size >= 3) time += _Tokenizer.ParseNum(list[2]) * 100
        return time
    }
}
