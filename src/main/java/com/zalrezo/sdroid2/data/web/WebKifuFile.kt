/*
 * Downloads a page or file by address, decodes its bytes with a charset guessed by
 * UniversalDetector (UTF-8 when none is found), and, when the text looks like HTML, turns the game
 * record embedded in it into CSA-style text. loadKifu is the entry point: it tries getWarsKifu4,
 * getWarsKifu2, getWarsKifu and getQuestKifu in that order and takes the first non-empty result,
 * then falls back to a linked record file found by getKifAddress. Each extractor returns an empty
 * string when its pattern is absent, which is what lets the chain move on. The remaining helpers
 * convert ranks, names, dates, event types and result codes into the header and result lines the
 * extractors build.
 */
package com.zalrezo.sdroid2.data.web

import java.net.URL
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.mozilla.universalchardet.UniversalDetector

/**
 * Functions for reading kifu (shogi game records) published on the web.
 *
 * This object provides functionality to:
 * - Download kifu data from a web address
 * - Detect the character encoding of the downloaded data
 * - Extract kifu content from various web page formats
 * - Parse kifu metadata including player info, ratings, timestamps, and game results
 */
object WebKifuFile {

    /**
     * Fetches data from the specified address asynchronously.
     *
     * @param address The URL address to load data from
     * @return The loaded data as a byte array
     */
    suspend fun load(address: String): ByteArray {
        // Runs the blocking URL read on the IO dispatcher so the calling coroutine's thread is not
        // held; a malformed address or a failed read throws to the caller.
        return withContext(Dispatchers.IO) {
            URL(address).readBytes()
        }
    }

    /**
     * Fetches data from the specified address and decodes it with the given charset.
     *
     * @param address The URL address to load data from
     * @param charset The character set to use for decoding
     * @return The loaded data as a string
     */
    suspend fun load(address: String, charset: Charset): String {
        return withContext(Dispatchers.IO) {
            // Same as the byte version, but decodes with the caller's charset instead of detecting
            // one.
            URL(address).readText(charset)
        }
    }

    /**
     * Detects the character encoding of the specified data.
     *
     * @param data The data to analyze
     * @return The detected charset name or null if detection failed
     */
    private fun detectEncoding(data: ByteArray): String? {
        // A new detector is used for each call and fed the whole array in one pass;
        // detectedCharset can be null, and callers then decode as UTF-8.
        val detector = UniversalDetector(null)
        detector.handleData(data, 0, data.size)
        detector.dataEnd()
        return detector.detectedCharset
    }

    /** The directory path of the specified address */
    fun getDirectoryName(path: String): String {
        val dir = path.substringBeforeLast('/')
        // For local paths containing colon (but not URLs containing "://")
        return if (dir.contains(':') && !dir.contains("://")) {
            dir.replace(":", ":/")
        } else {
            dir
        }
    }

    /** Loads the specified address and returns the kifu found there, or the loaded text itself */
    suspend fun loadKifu(address: String): String {
        // Download kifu data
        val data = load(address)

        // Detect character encoding
        val encoding = detectEncoding(data)
        // Charset.forName throws if the detector names a charset the runtime does not support.
        val html = if (encoding != null) {
            String(data, Charset.forName(encoding))
        } else {
            String(data, Charsets.UTF_8)
        }

        // Text that is not HTML is taken to be a record already and is returned unchanged.
        if (!isHtml(html)) return html

        // Check various kifu formats
        val wars4Kifu = getWarsKifu4(html)
        // getWarsKifu2 also matches any data-react-props attribute, so it must run after
        // getWarsKifu4, which requires the data-react-class="Show" marker and parses the JSON
        // fully.
        if (wars4Kifu.isNotEmpty()) return wars4Kifu

        val wars2Kifu = getWarsKifu2(html)
        if (wars2Kifu.isNotEmpty()) return wars2Kifu

        val warsKifu = getWarsKifu(html)
        if (warsKifu.isNotEmpty()) return warsKifu

        val questKifu = getQuestKifu(html)
        if (questKifu.isNotEmpty()) return questKifu

        // Check for kif file address
        val kifAddress = getKifAddress(html, address)
        // With neither an embedded record nor a link, the HTML itself is returned, so callers
        // always receive some text.
        if (kifAddress.isEmpty()) return html

        // Download additional kif file
        val kifData = load(kifAddress)
        val kifEncoding = detectEncoding(kifData)

        return if (kifEncoding != null) {
            String(kifData, Charset.forName(kifEncoding))
        } else {
            String(kifData, Charsets.UTF_8)
        }
    }

    /** 
     * Returns true if the specified text looks like HTML.
     */
    fun isHtml(html: String): Boolean {
        // Matches an opening html, head or body tag or a doctype anywhere in the text, ignoring
        // case and allowing spaces after '<'; the words alone without '<' do not match.
        return html.contains(Regex("<\\s*(html|head|body)\\b|<!doctype\\s+html", RegexOption.IGNORE_CASE))
    }

    /** 
     * Extracts the address of the kifu file included in the specified html.
     */
    fun getKifAddress(html: String, address: String): String {
        // Parsed first so root-relative links can be joined with the page's protocol and
        // authority; a malformed address throws here even when no link is found.
        val uri = URL(address)
        var kifAddress = ""
        var found = false

        // PARAM tag
        val floodgateRegex = Regex("<PARAM[ ]+NAME[ ]*=[ ]*KIFU[ ]+VALUE=\"(.*)\">", 
            setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE))
        // Patterns are tried in a fixed priority and the first match wins; each later block runs
        // only while found is false. The greedy group captures up to the last '">' on the same
        // line.
        var match = floodgateRegex.find(html)
        if (match != null) {
            found = true
            kifAddress = match.groupValues[1]
        }

        // FlashVars
        if (!found) {
            // Case-sensitive, unlike the PARAM and href patterns; the greedy group ends at the
            // last ".kif" on the line.
            match = Regex("FlashVars[ ]*=[ ]*\"kifu[ ]*=[ ]*(.*\\.kif)").find(html)
            if (match != null) {
                found = true
                kifAddress = match.groupValues[1]
            }
        }

        // addVariable
        if (!found) {
            // The trailing [uU]* accepts ".kif" followed by any run of u or U, so ".kif" and
            // ".kifu" both match.
            match = Regex("addVariable[ ]*\\([ ]*\"kifu\"[ ]*,[ ]*\"(.*\\.kif[uU]*)").find(html)
            if (match != null) {
                found = true
                kifAddress = match.groupValues[1]
            }
        }

        // Link to a kif file
        if (!found) {
            // [^"]* keeps the capture inside one quoted href value.
            match = Regex("href[ ]*=[ ]*\"([^\"]*\\.kif[uU]*)\"", RegexOption.IGNORE_CASE).find(html)
            if (match != null) {
                found = true
                kifAddress = match.groupValues[1]
            }
        }

        // Link to a ki2 or csa file
        if (!found) {
            // Checked only after every .kif form, so a page linking both kinds yields the .kif
            // address.
            match = Regex("href[ ]*=[ ]*\"([^\"]*\\.(ki2|csa))\"", RegexOption.IGNORE_CASE).find(html)
            if (match != null) {
                found = true
                kifAddress = match.groupValues[1]
            }
        }

        // KIF_FILE_NAME variable
        if (!found) {
            match = Regex("KIF_FILE_NAME[ ]*=[ ]*\"(.*)\"").find(html)
            if (match != null) {
                found = true
                kifAddress = match.groupValues[1]
            }
        }

        if (!found) return ""

        // Check if full address or absolute path
        return if (kifAddress.contains("://")) {
            kifAddress
        } else if (kifAddress.isNotEmpty() && kifAddress[0] == '/') {
            "${uri.protocol}://${uri.authority}$kifAddress"
        } else {
            "${getDirectoryName(address)}/$kifAddress"
        }
    }

    /** 
     * Reads the kifu included in the specified html and returns it as a kifu string.
     */
    fun getWarsKifu(html: String): String {
        // Extract kifu data
        val kifuRegex = Regex("receiveMove\\(\\\"(.+)\\\"", 
            setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE))
        // The moves are the first quoted argument of a receiveMove call, the greedy group running
        // to the last '"' on that line; without it the page is not this format and an empty string
        // is returned.
        val kifuMedia = kifuRegex.find(html)?.groupValues?.get(1) ?: ""
        if (kifuMedia.isEmpty()) return ""

        // Lines are written in the order names, start time, event and time limit, position header,
        // then the converted moves.
        val kifu = buildString {
            // Read player names
            val titleRegex = Regex("<title>(.+)</title>")
            val titleMedia = titleRegex.find(html)
            if (titleMedia != null) {
                // The first group is greedy, so the title is split at the last " vs "; a title
                // without " vs " adds no name lines.
                val titleParser = Regex("(.+) vs (.+)")
                val sourceParser = titleParser.find(titleMedia.groupValues[1])
                if (sourceParser != null) {
                    append("N+${sourceParser.groupValues[1]}\n")
                    append("N-${sourceParser.groupValues[2]}\n")
                }
            }

            // Start date and time taken from the game name
            val nameRegex = Regex("name:.*\\\".+-.+-(.*)_(.*)\\\"", RegexOption.IGNORE_CASE)
            val nameMedia = nameRegex.find(html)
            if (nameMedia != null) {
                // The name must end in -<date>_<time>; a part that is not a plain integer is
                // skipped. Division splits the digits: date 12345678 gives "1234", then 5678 gives
                // "/56" and "/78"; time 123456 gives " 12", then 3456 gives ":34" and ":56".
                val dateYmd = nameMedia.groupValues[1].trim().toIntOrNull()
                val timeHms = nameMedia.groupValues[2].trim().toIntOrNull()
                
                if (dateYmd != null) {
                    append("\$START_TIME:${dateYmd / 10000}")
                    val monthDay = dateYmd - (dateYmd / 10000) * 10000
                    append(String.format("/%02d", monthDay / 100))
                    append(String.format("/%02d", monthDay - (monthDay / 100) * 100))
                }
                
                if (timeHms != null) {
                    append(String.format(" %02d", timeHms / 10000))
                    val minuteSecond = timeHms - (timeHms / 10000) * 10000
                    append(String.format(":%02d", minuteSecond / 100))
                    append(String.format(":%02d", minuteSecond - (minuteSecond / 100) * 100))
                }
                append("\n")
            }

            // Time limit and event name
            val eventRegex = Regex("gtype:.*\\\"(.*)\\\"", RegexOption.IGNORE_CASE)
            val eventMedia = eventRegex.find(html)
            if (eventMedia != null) {
                // Only sb and s1 have their own labels; any other gtype, or none at all, gets the
                // 00:10+00 time limit.
                when (eventMedia.groupValues[1]) {
                    "sb" -> {
                        append("\$EVENT:将棋ウォーズ(3分切れ負け)\n")
                        append("\$TIME_LIMIT:00:03+00\n")
                    }
                    "s1" -> {
                        append("\$EVENT:将棋ウォーズ(10秒将棋)\n")
                        append("\$TIME_LIMIT:00:00+10\n")
                    }
                    else -> {
                        append("\$EVENT:将棋ウォーズ(10分切れ負け)\n")
                        append("\$TIME_LIMIT:00:10+00\n")
                    }
                }
            } else {
                append("\$EVENT:将棋ウォーズ(10分切れ負け)\n")
                append("\$TIME_LIMIT:00:10+00\n")
            }

            // PI followed by + is the CSA header for the standard starting position with the first
            // player to move; this format has no handicap branch.
            append("PI\n")
            append("+\n")
            
            // Convert kifu data
            val csaKifu = kifuMedia.replace(Regex("[,\t]([A-Z_]+)$"), "\t%$1")
                .replace(',', '\n').replace('\t', '\n')
            // csaKifu turns a trailing comma- or tab-separated uppercase token into a %-prefixed
            // item, then makes every comma and tab a line break: "a,b,SENTE_WIN" becomes
            // "a\nb\n%SENTE_WIN". No newline is added after the last item.
            append(csaKifu)
        }

        return kifu
    }

    /**
     * Decodes the HTML-escaped JSON in the data-react-props attribute of the element whose
     * data-react-class is "Show" and writes CSA lines from its gameHash; returns an empty string
     * when the attribute, valid JSON or gameHash is missing.
     */
    fun getWarsKifu4(html: String): String {
        val propsMedia = Regex("data-react-class=\"Show\"\\s+data-react-props=\"([^\"]+)\"",
            setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE)).find(html) ?: return ""
        // kotlinx SerializationException extends IllegalArgumentException, so malformed or
        // mistyped JSON ends here with an empty result instead of an exception.
        val gameProps = try {
            json.decodeFromString(WarsShowProps.serializer(), htmlDecode(propsMedia.groupValues[1]))
        } catch (e: IllegalArgumentException) {
            return ""
        }
        // A missing gameHash also yields an empty result, letting loadKifu try the next extractor.
        val gameHash = gameProps.gameHash ?: return ""
        val buffer = StringBuilder()

        // The start line appears only when nameToDate finds a date in the name.
        val start = nameToDate(gameHash.name ?: "")
        if (start.isNotEmpty()) buffer.append("\$START_TIME:$start").append('\n')

        if (!gameHash.sente.isNullOrEmpty()) {
            // A missing rank stays at its default of 100, which danToString turns into an empty
            // string, leaving a trailing space after the name.
            buffer.append("N+${gameHash.sente} ${danToString(gameHash.senteDan)}").append('\n')
        }
        if (!gameHash.gote.isNullOrEmpty()) {
            buffer.append("N-${gameHash.gote} ${danToString(gameHash.goteDan)}").append('\n')
        }

        // Both sides' clock values start from the value picked here: 3600 for s1, 120 for sf, 180
        // for sb and 600 otherwise.
        var beforeTime = when (gameHash.gtype ?: "") {
            "s1" -> {
                buffer.append("\$EVENT:将棋ウォーズ(10秒将棋)\n")
                3600
            }
            "sf" -> {
                buffer.append("\$EVENT:将棋ウォーズ(2分切れ負け)\n")
                120
            }
            "sb" -> {
                buffer.append("\$EVENT:将棋ウォーズ(3分切れ負け)\n")
                180
            }
            else -> {
                buffer.append("\$EVENT:将棋ウォーズ(10分切れ負け)\n")
                600
            }
        }
        var afterTime = beforeTime

        // The SFEN text is written as the position only for a non-zero handicap with a non-empty
        // position; otherwise the standard PI header is used.
        if (gameHash.handicap == 0 || gameHash.initSfenPosition.isNullOrEmpty()) {
            buffer.append("PI\n+\n")
        } else {
            buffer.append("${gameHash.initSfenPosition}").append('\n')
        }

        // Odd turns are the first player's. Each T line is that side's previous t minus this
        // move's t: starting from 600, t values 595, 590 and 580 give T5, T10 and T15.
        var turn = 1
        gameHash.moves?.forEach { move ->
            val moveText = move.m ?: return@forEach
            // Moves with null or empty text are skipped and do not advance turn, so the
            // alternation follows written moves only.
            if (moveText.isEmpty()) return@forEach
            buffer.append(moveText).append('\n')
            if ((turn and 1) == 1) {
                buffer.append("T${beforeTime - move.t}").append('\n')
                beforeTime = move.t
            } else {
                buffer.append("T${afterTime - move.t}").append('\n')
                afterTime = move.t
            }
            turn++
        }

        if (!gameHash.result.isNullOrEmpty()) {
            // The result line comes last and is left out when the result is null or empty.
            buffer.append(warsResultToCsaResult(gameHash.result)).append('\n')
        }

        return buffer.toString()
    }

    /**
     * Reads a page whose window.__NUXT__ script is an immediately called function: the function's
     * parameter names are mapped to the literal arguments at its end, so identifiers used in the
     * body can be replaced by their values. Returns empty when the script, its position moves or
     * the position block is missing.
     */
    fun getQuestKifu(html: String): String {
        // Shogi Quest page: window.__NUXT__=(function(...){ ... }(...));
        val match = Regex("window\\.__NUXT__=\\(function\\(([^)]*)\\)\\{(.*?)\\}\\((.*)\\)\\)\\s*</script>",
            setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE)).find(html) ?: return ""
        val body = match.groupValues[2]
        
        // A cheap text check rejects pages without a moves array before any argument parsing.
        if (!body.contains(".position={moves:[")) return ""

        // Each parameter name maps to the decoded literal passed at the same position.
        val nuxtValues = createNuxtArgumentMap(match.groupValues[1], match.groupValues[3])
        val buffer = StringBuilder()

        // Non-greedy groups take name and oldR from the first two player objects, in order; a name
        // token ends at ',' or '}' and may be a parameter name resolved below. When either player
        // fails to match, no name lines are written.
        val playersMatch = Regex("players=\\[\\{.*?name:([^,}]+).*?oldR:([-0-9.]+).*?\\},\\{.*?name:([^,}]+).*?oldR:([-0-9.]+)",
            RegexOption.DOT_MATCHES_ALL).find(body)
        if (playersMatch != null) {
            val senteName = resolveNuxtValue(playersMatch.groupValues[1], nuxtValues)
            // The rating keeps only its whole part, so "1623.8" becomes "1623".
            val senteRating = ratingToString(playersMatch.groupValues[2])
            buffer.append("N+$senteName($senteRating)").append('\n')
            val goteName = resolveNuxtValue(playersMatch.groupValues[3], nuxtValues)
            val goteRating = ratingToString(playersMatch.groupValues[4])
            buffer.append("N-$goteName($goteRating)").append('\n')
        }

        val started = Regex("created=\"([^\"]+)\"", RegexOption.DOT_MATCHES_ALL).find(body)
        if (started != null) {
            buffer.append("\$START_TIME:${questDateToString(started.groupValues[1])}").append('\n')
        }

        val gtype = Regex("\\.gtype=\"([^\"]+)\"", RegexOption.DOT_MATCHES_ALL).find(body)?.groupValues?.get(1) ?: ""
        // Both lines are always written; with an unknown or missing gtype the event is the plain
        // label and the time limit value is empty.
        buffer.append("\$EVENT:${questEventToString(gtype)}").append('\n')
        buffer.append("\$TIME_LIMIT:${questTimeLimitToString(gtype)}").append('\n')

        val positionMatch = Regex("position=\\{moves:\\[(.*?)\\]\\}", RegexOption.DOT_MATCHES_ALL).find(body) ?: return ""
        val movesBody = positionMatch.groupValues[1]
        val movePattern = Regex("(?:^|,)m:([^,}]+)", RegexOption.DOT_MATCHES_ALL)
        val resultPattern = Regex("(?:^|,)result:([^,}]+)", RegexOption.DOT_MATCHES_ALL)
        // Each {...} in the moves array is read as one entry, ending at its first '}'.
        val moveMatches = Regex("\\{(.*?)\\}", RegexOption.DOT_MATCHES_ALL).findAll(movesBody)
        var turn = 1
        var result = ""
        moveMatches.forEach { moveMatch ->
            val moveBody = moveMatch.groupValues[1]
            val move = movePattern.find(moveBody)
            if (move != null) {
                // The side sign comes from the count of written moves: '+' on odd turns, '-' on
                // even.
                buffer.append(if ((turn and 1) == 1) '+' else '-')
                buffer.append(resolveNuxtValue(move.groupValues[1], nuxtValues)).append('\n')
                val time = Regex("(?:^|,)t:([0-9]+)", RegexOption.DOT_MATCHES_ALL).find(moveBody)
                    ?.groupValues?.get(1)?.toIntOrNull()
                if (time != null) {
                    // t is divided by 1000 and rounded up, so 1 and 1000 both give T1, 1001 gives
                    // T2 and 0 gives T0.
                    buffer.append("T${(time + 999) / 1000}").append('\n')
                }
                turn++
            }
            // Any entry may carry a result; the last one seen wins and is converted after the
            // loop.
            val moveResult = resultPattern.find(moveBody)
            if (moveResult != null) {
                result = resolveNuxtValue(moveResult.groupValues[1], nuxtValues)
            }
        }

        val resultForCsa = questResultToCsa(result)
        if (resultForCsa.isNotEmpty()) buffer.append(resultForCsa).append('\n')

        return buffer.toString()
    }

    /**
     * Reads the data-react-props attribute without JSON parsing: escaped quotes become single
     * quotes and key separators become tabs, then each field is picked by its own regex. Returns
     * empty when the attribute is missing.
     */
    fun getWarsKifu2(html: String): String {
        val propsMedia = Regex("data-react-props=\"(.+)\"", setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE))
            .find(html)
        val kifuMedia = propsMedia?.groupValues?.get(1) ?: ""
        if (kifuMedia.isEmpty()) return ""

        // JSON string modification
        var s = kifuMedia.replace("&quot", "'").replace(";:", "\t").replace(";", "")
        
        // s is the attribute with each "&quot" changed to a single quote, each ";:" to a tab and
        // every remaining ';' dropped, so &quot;name&quot;:&quot;x&quot; becomes 'name' then a tab
        // then 'x'.
        val kifu = buildString {
            // Start time
            val startMedia = Regex("'name'\\\t'([^']+)'", 
                setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE)).find(s)
            if (startMedia != null) {
                append("\$START_TIME:${nameToDate(startMedia.groupValues[1])}").append('\n')
            }

            // Player ranks
            var gote = 100 // Default value
            // Ranks default to 100, which danToString renders as an empty string; an unparsable
            // value also falls back to 100.
            var sente = 100 // Default value
            val senteMedia = Regex("'sente_dan'\\\t([^',]+),", 
                setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE)).find(s)
            if (senteMedia != null) {
                sente = senteMedia.groupValues[1].trim().toIntOrNull() ?: 100
            }
            val goteMedia = Regex("'gote_dan'\\\t([^',]+),", 
                setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE)).find(s)
            if (goteMedia != null) {
                gote = goteMedia.groupValues[1].trim().toIntOrNull() ?: 100
            }

            // Player names
            val senteNameMedia = Regex("'sente'\\\t'([^']+)'", 
                setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE)).find(s)
            if (senteNameMedia != null) {
                val senteName = senteNameMedia.groupValues[1]
                val senteDan = danToString(sente)
                append("N+$senteName $senteDan").append('\n')
            }
            val goteNameMedia = Regex("'gote'\\\t'([^']+)'", 
                setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE)).find(s)
            if (goteNameMedia != null) {
                val goteName = goteNameMedia.groupValues[1]
                val goteDan = danToString(gote)
                append("N-$goteName $goteDan").append('\n')
            }

            // Event name and time limit
            var beforeTime = 0
            var afterTime = 0
            
            val gtypeMedia = Regex("'gtype'\\\t'([^']+)'", 
                setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE)).find(s)
            // Both clocks start from the chosen limit: 120 for sf, 180 for sb, 3600 for s1 and 600
            // otherwise.
            when (gtypeMedia?.groupValues?.get(1) ?: "") {
                "sf" -> {
                    append("\$EVENT:将棋ウォーズ(2分切れ負け)\n")
                    afterTime = 120
                    beforeTime = afterTime
                }
                "sb" -> {
                    append("\$EVENT:将棋ウォーズ(3分切れ負け)\n")
                    afterTime = 180
                    beforeTime = afterTime
                }
                "s1" -> {
                    append("\$EVENT:将棋ウォーズ(10秒将棋)\n")
                    afterTime = 3600
                    beforeTime = afterTime
                }
                else -> {
                    append("\$EVENT:将棋ウォーズ(10分切れ負け)\n")
                    afterTime = 600
                    beforeTime = afterTime
                }
            }

            // Handicap settings
            val handicapMedia = Regex("'handicap'\\\t([^',]+),", 
                setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE)).find(s)
            // A missing or unparsable handicap counts as 0; a non-zero one uses the
            // init_sfen_position value, captured from right after the tab up to the next quote or
            // comma, or PI when that is empty.
            var handicapCode = handicapMedia?.groupValues?.get(1)?.trim()?.toIntOrNull() ?: 0
            if (handicapCode == 0) {
                append("PI\n+\n")
            } else {
                val initSfenMatch = Regex("'init_sfen_position'\\\t([^',]+),", 
                    setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE)).find(s)
                val initSfen = initSfenMatch?.groupValues?.get(1) ?: ""
                if (initSfen.isNotEmpty()) {
                    append(initSfen).append('\n')
                } else {
                    append("PI\n+\n")
                }
            }

            // Game result
            var result = ""
            val resultMedia = Regex("'result'\\\t'([^']+)'", 
                setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE)).find(s)
            if (resultMedia != null) {
                result = resultMedia.groupValues[1]
            }

            // Moves
            val movesMedia = Regex("'moves'\\\t\\[(.+)]", 
                setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE)).find(s)
            // Entries are split at '}'. The loop stops at the first blank piece, or at the first
            // piece without an 'm' field, which sets brk and suppresses the result line.
            if (movesMedia != null) {
                var brk = false
                var n = 1
                val kif = movesMedia.groupValues[1].split(*charArrayOf('}'))
                for (line in kif) {
                    if (line.isBlank()) break
                    
                    // Kifu
                    val moveMedia = Regex("'m'\\\t'([^']+)'", 
                        setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE)).find(line)
                    if (moveMedia == null) {
                        brk = true
                        break
                    }
                    append(moveMedia.groupValues[1]).append('\n')
                    
                    // Time consumption
                    val timeMedia = Regex("'t'\\\t([^',]+)", 
                        setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE)).find(line)
                    if (timeMedia != null) {
                        // An unparsable t counts as 0; odd n subtracts from the first player's
                        // previous value, even n from the second's, as in getWarsKifu4.
                        val timeInt = timeMedia.groupValues[1].trim().toIntOrNull() ?: 0
                        if ((n and 1) == 1) {
                            append("T${beforeTime - timeInt}").append('\n')
                            beforeTime = timeInt
                        } else {
                            append("T${afterTime - timeInt}").append('\n')
                            afterTime = timeInt
                        }
                    }
                    n++
                }
                // With no result in the props, warsResultToCsaResult receives an empty string and
                // writes a lone "%".
                if (!brk) {
                    // End of game
                    append(warsResultToCsaResult(result)).append('\n')
                }
            }
        }

        return kifu
    }

    /** Reads the URL included in the specified string and returns it as a string */
    fun getUrl(str: String): String {
        var url = ""
        val urlParser = Regex("(http\\S+)", setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE))
        val media = urlParser.find(str)
        if (media != null) {
            url = media.groupValues[1]
        }
        return url
    }

    /** 
     * Returns true if the specified string is a URL.
     */
    fun isUrl(str: String): Boolean {
        // Don't allow multiple lines
        if (str.lineSequence().take(2).count() > 1) return false
        
        // URL is only valid if there is only one line and it matches http\S+
        val trimmed = str.trimStart()
        if (trimmed.isEmpty()) return false
        
        // Ignore comment lines
        if (trimmed[0] == '#' || trimmed[0] == '*') return false
        
        // Must contain http\S+ (case-insensitive)
        val urlPattern = Regex("(http\\S+)", RegexOption.IGNORE_CASE)
        return urlPattern.containsMatchIn(trimmed)
    }

    /**
     * Indexed 0 to 8 by danToString.
     */
    private val danTable = charArrayOf('初', '二', '三', '四', '五', '六', '七', '八', '九')

    /** Converts rank number to a character */
    fun danToString(dan: Int): String {
        return when {
            // Values 0 to 8 pick a table character; a negative value prints its magnitude as
            // digits, so -3 gives "3"; anything above 8, such as the default 100, gives an empty
            // string.
            dan in 0..8 -> danTable[dan].toString()
            dan < 0 -> "${-dan}"
            else -> ""
        }
    }

    /** 
     * Converts automatically generated game names into date format.
     */
    // The third part (index 2) holds the date as yyyyMMdd, one separator character and HHmmss
    // (at least 15 characters)
    fun nameToDate(name: String): String {
        val warsdate = name.split(*charArrayOf('-')).toTypedArray()
        // Fewer than three parts, or a third part under 15 characters, gives an empty string;
        // parts after the third are ignored. The character at index 8 is skipped, so
        // "a-b-12345678_123456" gives "1234/56/78 12:34:56".
        if (warsdate.size >= 3 && warsdate[2].length >= 15) {
            val date = warsdate[2]
            val year = date.substring(0, 4)
            val month = date.substring(4, 6)
            val day = date.substring(6, 8)
            val hour = date.substring(9, 11)
            val min = date.substring(11, 13)
            val sec = date.substring(13, 15)
            return "$year/$month/$day $hour:$min:$sec"
        }
        return ""
    }

    /**
     * Root of the JSON decoded by getWarsKifu4; only gameHash is read.
     */
    @Serializable
    private data class WarsShowProps(
        val gameHash: WarsGameHash? = null,
    )

    /**
     * Fields missing from the JSON take these defaults: null text, rank 100 and handicap 0, which
     * getWarsKifu4 treats as no rank and the standard start.
     */
    @Serializable
    private data class WarsGameHash(
        val name: String? = null,
        val gtype: String? = null,
        val sente: String? = null,
        val gote: String? = null,
        @SerialName("sente_dan") val senteDan: Int = 100,
        @SerialName("gote_dan") val goteDan: Int = 100,
        val result: String? = null,
        val handicap: Int = 0,
        @SerialName("init_sfen_position") val initSfenPosition: String? = null,
        val moves: List<WarsGameMove>? = null,
    )

    /**
     * One move: m is the move text and t the value getWarsKifu4 subtracts to get time used; a
     * missing t becomes 0.
     */
    @Serializable
    private data class WarsGameMove(
        @SerialName("t") val t: Int = 0,
        @SerialName("m") val m: String? = null,
    )

    /**
     * ignoreUnknownKeys lets the props carry fields not declared here; without it decoding would
     * throw and getWarsKifu4 would return empty.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * Names and values are paired by position; entries beyond the shorter list are dropped, and a
     * repeated name keeps its last value.
     */
    private fun createNuxtArgumentMap(parameters: String, arguments: String): Map<String, String> {
        val names = parameters.split(',')
        val values = splitNuxtArguments(arguments)
        return buildMap {
            for (i in 0 until minOf(names.size, values.size)) {
                put(names[i].trim(), decodeNuxtLiteral(values[i].trim()))
            }
        }
    }

    /**
     * Splits at commas outside double-quoted strings and outside bracket nesting, with a backslash
     * escaping the next character inside a string: "a",[1,2],{x:"b,c"} gives three items. Empty
     * input gives an empty list, and a trailing comma adds nothing after it.
     */
    private fun splitNuxtArguments(arguments: String): List<String> {
        val result = mutableListOf<String>()
        val current = StringBuilder()
        var inString = false
        var escaped = false
        var depth = 0
        for (c in arguments) {
            // Inside a string every character is kept and brackets and commas are ignored; only an
            // unescaped '"' ends the string.
            if (inString) {
                current.append(c)
                if (escaped) {
                    escaped = false
                } else if (c == '\\') {
                    escaped = true
                } else if (c == '"') {
                    inString = false
                }
                continue
            }
            when (c) {
                '"' -> {
                    inString = true
                    current.append(c)
                }
                '{', '[', '(' -> {
                    depth++
                    current.append(c)
                }
                '}', ']', ')' -> {
                    depth--
                    current.append(c)
                }
                ',' -> {
                    // Only a comma at nesting depth 0 ends an argument; deeper commas stay part of
                    // the current one.
                    if (depth == 0) {
                        result.add(current.toString())
                        current.clear()
                    } else {
                        current.append(c)
                    }
                }
                else -> current.append(c)
            }
        }
        if (current.isNotEmpty()) {
            result.add(current.toString())
        }
        return result
    }

    /**
     * A parameter name is replaced by its argument value; any other token is decoded as a literal,
     * so a quoted string in the body also loses its quotes.
     */
    private fun resolveNuxtValue(token: String, values: Map<String, String>): String {
        val trimmed = token.trim()
        return values[trimmed] ?: decodeNuxtLiteral(trimmed)
    }

    private fun decodeNuxtLiteral(token: String): String {
        val trimmed = token.trim()
        if (trimmed.length >= 2 && trimmed.first() == '"' && trimmed.last() == '"') {
            return trimmed.substring(1, trimmed.length - 1)
                .replace("\\u002F", "/")
                .replace("\\\"", "\"")
                .replace("\\\\", "\\")
        }
        return trimmed
    }

    private fun ratingToString(rating: String): String {
        // The fraction is dropped toward zero, so "-5.5" gives "-5"; text that is not a number
        // comes back unchanged.
        return rating.toDoubleOrNull()?.toInt()?.toString() ?: rating
    }

    private fun questDateToString(value: String): String {
        val formats = arrayOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'"
        )
        // The millisecond form is tried first, then the plain form; both read the trailing Z
        // literally and parse in UTC, and the output is also in UTC. If neither parses, the input
        // is returned unchanged.
        val date = formats.firstNotNullOfOrNull { format ->
            runCatching {
                SimpleDateFormat(format, Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }.parse(value)
            }.getOrNull()
        } ?: return value
        return SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(date)
    }

    private fun questEventToString(gtype: String): String {
        // Only shogi2 and shogi5 carry a time label; any other value, including empty, gives the
        // plain event name.
        return when (gtype) {
            "shogi2" -> "Shogi Quest(2分切れ負け)"
            "shogi5" -> "Shogi Quest(5分切れ負け)"
            else -> "Shogi Quest"
        }
    }

    private fun questTimeLimitToString(gtype: String): String {
        // An unknown gtype gives an empty value, so getQuestKifu still writes a TIME_LIMIT line
        // with nothing after the colon.
        return when (gtype) {
            "shogi2" -> "00:02+00"
            "shogi5" -> "00:05+00"
            else -> ""
        }
    }

    private fun questResultToCsa(result: String): String {
        // Suffixes are checked in order and ignore case; SENNICHITE may appear anywhere. An empty
        // or unmatched result gives an empty string, and getQuestKifu then writes no result line.
        return when {
            result.endsWith(":RESIGN", ignoreCase = true) -> "%TORYO"
            result.endsWith(":TIMEOUT", ignoreCase = true) -> "%TIME_UP"
            result.endsWith(":CHECKMATE", ignoreCase = true) -> "%TSUMI"
            result.contains("SENNICHITE", ignoreCase = true) -> "%SENNICHITE"
            else -> ""
        }
    }

    private fun htmlDecode(value: String): String {
        // Only these five entities are replaced; &amp; is handled after the quote forms, so
        // "&amp;quot;" becomes "&quot;" rather than a quote.
        return value.replace("&quot;", "\"")
            .replace("&#34;", "\"")
            .replace("&amp;", "&")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
    }

    /** 
     * Converts Shogi Wars result names to CSA format.
     */
    // note: Resign -> Toryo, Sennichite -> Sennichite, etc.
    private fun warsResultToCsaResult(result: String): String {
        // Both timeout wins map to %TIME_UP and both resignations to %TORYO, so the winner is not
        // kept; any other name passes through with a % prefix, and an empty name gives "%".
        return when (result) {
            "GOTE_WIN_TIMEOUT" -> "%TIME_UP"
            "GOTE_WIN_TORYO" -> "%TORYO"
            "SENTE_WIN_TIMEOUT" -> "%TIME_UP"
            "SENTE_WIN_TORYO" -> "%TORYO"
            "DRAW_JISHOGI" -> "%JISHOGI"
            "DRAW_SENNICHITE" -> "%SENNICHITE"
            else -> "%$result"
        }
    }
}
