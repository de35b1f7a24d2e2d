/*
 * Guesses a kifu format from a file name's extension or from the text itself. Content detection
 * asks the CSA and USI parsers first, then applies line heuristics over the first 30 non-empty
 * trimmed lines to tell KIF from KI2. URL support reuses the same extension table.
 */
package com.zalrezo.sdroid2.intent

import com.zalrezo.sdroid2.data.parser.Csa
import com.zalrezo.sdroid2.data.parser.UsiNotation

object KifuFormatDetector {
    /**
     * Matching is case-insensitive on the name's ending, and .sfen files are treated as USI.
     */
    private val extensionToFormat = mapOf(
        ".kif" to KifuFormat.Kif,
        ".kifu" to KifuFormat.Kif,
        ".ki2" to KifuFormat.Ki2,
        ".csa" to KifuFormat.Csa,
        ".usi" to KifuFormat.Usi,
        ".sfen" to KifuFormat.Usi
    )

    /**
     * Matches a line that starts with digits followed by whitespace and more text, such as a
     * numbered KIF move line.
     */
    private val kifMoveLinePattern = Regex("^\\d+\\s+.+$")

    fun detectByFileName(fileName: String?): KifuFormat {
        if (fileName.isNullOrBlank()) {
            return KifuFormat.Unknown
        }

        val nameLower = fileName.lowercase()
        return extensionToFormat.entries
            .firstOrNull { nameLower.endsWith(it.key) }
            ?.value
            ?: KifuFormat.Unknown
    }

    fun detectByContent(text: String): KifuFormat {
        if (text.isBlank()) {
            return KifuFormat.Unknown
        }

        // The CSA and USI checks run first, so text matching either of them never reaches the
        // KIF/KI2 heuristics.
        if (Csa.isCsa(text)) {
            return KifuFormat.Csa
        }
        if (UsiNotation.isUsi(text)) {
            return KifuFormat.Usi
        }

        val hasKi2 = looksLikeKi2(text)
        val hasKif = looksLikeKif(text)

        // When both heuristics match, KIF wins only if a KIF marker or numbered move line is present.
        return when {
            hasKi2 && (!hasKif || !hasKifMoveLines(text)) -> KifuFormat.Ki2
            hasKif -> KifuFormat.Kif
            hasKi2 -> KifuFormat.Ki2
            else -> KifuFormat.Unknown
        }
    }

    /**
     * Accepts any URL containing the live.shogi.or.jp text, or one ending in a known kifu
     * extension, ignoring case.
     */
    fun isSupportedWebUrl(url: String): Boolean {
        val value = url.lowercase()
        if (value.contains("live.shogi.or.jp")) {
            return true
        }
        return extensionToFormat.keys.any { ext -> value.endsWith(ext) }
    }

    private fun looksLikeKi2(text: String): Boolean {
        val lines = text.lineSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .take(30)
            .toList()

        // A single line starting with ▲ or △ is enough to count as KI2.
        if (lines.any { line -> line.startsWith("▲") || line.startsWith("△") }) {
            return true
        }

        // Otherwise, a line that begins with まで and contains 手で also counts.
        return lines.any { line -> line.startsWith("まで") && line.contains("手で") }
    }

    /**
     * Uses the KIF marker and numbered-line tests of looksLikeKif but leaves out its board and
     * header checks, making it the stricter test used to settle a tie.
     */
    private fun hasKifMoveLines(text: String): Boolean {
        return text.lineSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .take(30)
            .any { line ->
                line.startsWith("#KIF version=") ||
                    line.contains("手数----指手") ||
                    kifMoveLinePattern.matches(line)
            }
    }

    private fun looksLikeKif(text: String): Boolean {
        val lines = text.lineSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .take(30)
            .toList()

        if (lines.any { line ->
                line.startsWith("#KIF version=") ||
                    line.contains("手数----指手") ||
                    line == "+---------------------------+" ||
                    line.startsWith("|") ||
                    line.startsWith("先手：") ||
                    line.startsWith("後手：") ||
                    line.startsWith("上手：") ||
                    line.startsWith("下手：") ||
                    line.startsWith("手合割：") ||
                    line.startsWith("先手の持駒：") ||
                    line.startsWith("後手の持駒：") ||
                    line.startsWith("上手の持駒：") ||
                    line.startsWith("下手の持駒：")
            }
        ) {
            return true
        }

        // Without a marker, the text needs at least two lines with a full-width colon, not
        // counting まで lines, plus at least one numbered move line.
        val keyValueLineCount = lines.count { line -> line.contains('：') && !line.startsWith("まで") }
        val kifMoveLineCount = lines.count { line -> kifMoveLinePattern.matches(line) }

        return keyValueLineCount >= 2 && kifMoveLineCount >= 1
    }
}
