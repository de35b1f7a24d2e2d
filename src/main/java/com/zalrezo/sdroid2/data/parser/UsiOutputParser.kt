/*
 * Turns one line sent by a USI engine into a UsiMessage, choosing the type from its first
 * whitespace-separated token. Only id, bestmove and checkmate look at later tokens, and info keeps
 * the whole line.
 */
package com.zalrezo.sdroid2.data.parser

// USI プロトコルの「GUI が受け取るメッセージ（エンジン → GUI）」をパースする。
//
// 単一行を `UsiMessage` に分類する純粋関数。`option` / `usi` 行やその他未知行は
// `Raw` に倒す。
object UsiOutputParser {

    fun parse(line: String): UsiMessage {
        val tokens = line.trim().split(Regex("\\s+"))
        if (tokens.isEmpty()) return UsiMessage.Raw(line)
        when (tokens[0]) {
            "id" -> return parseId(tokens, line)
            "usiok" -> return UsiMessage.UsiOk
            "readyok" -> return UsiMessage.ReadyOk
            "bestmove" -> return parseBestMove(tokens)
            "info" -> return UsiMessage.Info(line)
            "checkmate" -> return parseCheckmate(tokens)
            else -> return UsiMessage.Raw(line)
        }
    }

    /**
     * Name and author are rebuilt from the remaining tokens joined by single spaces, so runs of
     * spaces collapse.
     */
    private fun parseId(tokens: List<String>, line: String): UsiMessage = when (tokens.getOrNull(1)) {
        "name" -> UsiMessage.IdName(tokens.drop(2).joinToString(" "))
        "author" -> UsiMessage.IdAuthor(tokens.drop(2).joinToString(" "))
        else -> UsiMessage.Raw(line)
    }

    private fun parseBestMove(tokens: List<String>): UsiMessage.BestMove {
        val move = tokens.getOrNull(1).orEmpty()
        // "bestmove 7g7f ponder 3c3d" gives move 7g7f and ponder 3c3d. Without "ponder", or with
        // nothing after it, ponder is null. A bare "bestmove" gives an empty move.
        val pi = tokens.indexOf("ponder")
        val ponder = if (pi >= 0) tokens.getOrNull(pi + 1) else null
        return UsiMessage.BestMove(move, ponder)
    }

    private fun parseCheckmate(tokens: List<String>): UsiMessage.Checkmate {
        val head = tokens.getOrNull(1)
        val result = when {
            // "notimplemented" carries no mating line and no verdict, so it ends the search like "timeout".
            head == "timeout" || head == "notimplemented" -> UsiCheckmateResult.Timeout
            head == "nomate" -> UsiCheckmateResult.NoMate
            // A bare "checkmate" gives an empty move list. Otherwise every token after the keyword
            // is taken as one move of the mating line.
            head == null -> UsiCheckmateResult.Moves(emptyList())
            else -> UsiCheckmateResult.Moves(tokens.drop(1))
        }
        return UsiMessage.Checkmate(result)
    }
}
