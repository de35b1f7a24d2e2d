/*
 * Builds a default .kif file name from a start-time text and the two player names. The name is
 * sanitized before it is returned. The current time replaces the text when it has too few digits.
 * It also replaces the whole result when sanitizing leaves nothing.
 */
package com.zalrezo.sdroid2.domain.shogiban

import com.zalrezo.sdroid2.data.kifu.KifuFileName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object KifuFileNamePolicy {
    /**
     * Locale.US keeps the formatted digits in ASCII, whatever the device locale is.
     */
    private val datePattern = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)

    fun buildDefaultFileName(startedAtText: String?, blackName: String, whiteName: String): String {
        val timestamp = parseOrNow(startedAtText)
        // Both names blank gives no suffix at all. Only one blank is shown as "-", so black "A"
        // with a blank white gives "_Avs-".
        val players = when {
            blackName.isBlank() && whiteName.isBlank() -> ""
            else -> "_${blackName.ifBlank { "-" }}vs${whiteName.ifBlank { "-" }}"
        }
        val fileName = KifuFileName.sanitize("$timestamp$players.kif")
        // If sanitizing empties the name, the result falls back to the current time only and drops
        // the players.
        return fileName.ifBlank { "${datePattern.format(Date())}.kif" }
    }

    private fun parseOrNow(startedAtText: String?): String {
        val digits = startedAtText.orEmpty().filter(Char::isDigit)
        // Every non-digit is discarded first. Any text with 14 or more digits gives its first 8
        // digits, an underscore, then the next 6, and any further digits are ignored.
        if (digits.length >= 14) {
            return "${digits.take(8)}_${digits.drop(8).take(6)}"
        }
        return datePattern.format(Date())
    }
}
