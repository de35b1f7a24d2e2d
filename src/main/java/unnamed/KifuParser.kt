/*
 * Turns a game-viewing page's URL into kifu text by fetching the page and trying several known
 * page layouts in a fixed order. fetchKifu downloads the bytes and guesses their charset with
 * EncodingDetector, falling back to UTF-8. Bodies that do not look like HTML are returned
 * unchanged. For HTML it tries, in order, a React props JSON decoded into NuxtData, the same props
 * read with regexes after quote substitution, a receiveMove call, a __NUXT__ script through
 * parseNuxtKifu, and finally a linked kifu file fetched in a second request; the first non-empty
 * result wins. The helpers unquote, resolveName, parseStartTime and formatDigit are shared between
 * these paths, and the object holds no mutable state.
 */
package unnamed

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * 観戦URL（将棋ウォーズ等）を解析して KIF 形式テキストを返す。
 */
object KifuParser {

    val EMPTY_CHARS = charArrayOf()

    /** 観戦ページに埋め込まれた JSON を読むための Json インスタンス。 */
    val json = Json { ignoreUnknownKeys = true }

    /**
     * A negative argument yields its magnitude, so -3 gives "3". Any value of 9 or more yields an
     * empty string, so the default rank 100 used in fetchKifu prints nothing after the name.
     * Values 0 to 8 are looked up in EMPTY_CHARS.
     */
    fun formatDigit(i: Int): String {
        return when {
            i < 0 -> "${-i}"
            i < 9 -> EMPTY_CHARS[i].toString()
            else -> ""
        }
    }

    /**
     * ダブルクォートで囲まれた文字列から外側の引用符を外し、エスケープを戻す。
     */
    fun unquote(s: String): String {
        // Stripping happens only when the trimmed text is at least two characters long and both
        // starts and ends with a double quote. A lone quote character is one character long, so it
        // is returned as it is.
        val trimmed = s.trim()
        return if (trimmed.length >= 2 && trimmed.startsWith('"') && trimmed.endsWith('"')) {
            trimmed.substring(1, trimmed.length - 1)
                .replace("", "/")
                .replace("\\\"", "\"")
                .replace("\\\\", "\\")
        } else {
            // Unquoted text, such as a bare variable name or number, passes through with only
            // surrounding whitespace removed.
            trimmed
        }
    }

    // --- Nuxt 記法のパース ---------------------------------

    /**
     * Nuxt.js の __NUXT__ データから position.moves などを取り出し、最小限の KIF テキストに整形する。
     */
    fun parseNuxtKifu(body: String): String {

        // Group 1 is the parameter list of the immediately invoked function, group 2 its body and
        // group 3 the argument list it is called with. DOT_MATCHES_ALL lets all three span lines.
        // Without a match the caller moves on to its next format.
        val nuxt = Regex(
            "window\\.__NUXT__=\\(function\\(([^)]*)\\)\\{(.*?)\\}\\((.*)\\)\\)\\s*</script>",
            setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE)
        ).find(body) ?: return ""
        val bodyPosition = nuxt.groupValues[2]
        // The moves list must sit inside the function body; otherwise the page is treated as not
        // holding a game.
        if (!bodyPosition.contains(".position={moves:[")) {
            return ""
        }
        val keys = nuxt.groupValues[1]
        val vals = nuxt.groupValues[3]

        // Parameter names hold no nested structure, so a plain comma split is enough; the i-th
        // name pairs with the i-th top-level argument.
        val keyList = keys.split(',')

        // __NUXT__( ... ) の第3引数はJSのリテラル引数リスト。最上位のカンマでのみ分割する（内側の {} [] "" を保護）
        val valList = mutableListOf<String>()
        var inString = false
        var escape = false
        var depth = 0
        val cur = StringBuilder()
        for (ch in vals) {
            when {
                // Inside a string every character is kept. A backslash sets escape, so the
                // following character, even a quote, cannot end the string; "a\"b" therefore stays
                // one token.
                inString -> {
                    cur.append(ch)
                    if (escape) {
                        escape = false
                    } else when (ch) {
                        '\\' -> escape = true
                        '"' -> inString = false
                    }
                }

                ch == '"' -> {
                    cur.append(ch)
                    inString = true
                }

                // All three bracket kinds share one depth counter, so "[1,2]" or "{a:1,b:2}" stays
                // a single argument. Brackets inside strings never reach this branch, because the
                // inString case is checked first.
                ch == '{' || ch == '[' || ch == '(' -> {
                    depth++
                    cur.append(ch)
                }

                ch == '}' || ch == ']' || ch == ')' -> {
                    depth--
                    cur.append(ch)
                }

                // Only commas at depth zero end an argument. For example, the text "x",[1,2],3
                // splits into three values.
                ch == ',' && depth == 0 -> {
                    valList += cur.toString()
                    cur.setLength(0)
                }

                else -> cur.append(ch)
            }
        }
        // The last argument has no trailing comma, so it is flushed here. An empty trailing piece
        // is not added.
        if (cur.isNotEmpty()) valList += cur.toString()

        // Maps each parameter name to its unquoted argument. Names without a matching argument are
        // dropped, and surplus arguments are ignored. If a name repeats, the later argument wins.
        val mapKV = linkedMapOf<String, String>()
        for (i in keyList.indices) {
            if (i < valList.size) mapKV[keyList[i].trim()] = unquote(valList[i].trim())
        }

        val sb = StringBuilder()
        // Reads the name and oldR of the first two player objects. The lazy .*? keeps the first
        // object's fields from running into the second one. Without a match no player lines are
        // written.
        Regex(
            "players=\\[\\{.*?name:([^,}]+).*?oldR:([-0-9.]+).*?\\},\\{.*?name:([^,}]+).*?oldR:([-0-9.]+)",
            RegexOption.DOT_MATCHES_ALL
        ).find(bodyPosition)?.let { m ->
            val senteName = resolveName(m.groupValues[1], mapKV)
            // A rating such as "1523.7" is truncated to "1523". Text that does not parse as a
            // double, such as "1.2.3", is kept raw.
            val senteRating = m.groupValues[2].toDoubleOrNull()?.toInt()?.toString() ?: m.groupValues[2]
            sb.append("" + senteName + "(" + senteRating + ")")
            sb.append('\n')

            val goteName = resolveName(m.groupValues[3], mapKV)
            val goteRating = m.groupValues[4].toDoubleOrNull()?.toInt()?.toString() ?: m.groupValues[4]
            sb.append("" + goteName + "(" + goteRating + ")")
            sb.append('\n')
        }

        // Each format is tried in order and the first successful parse wins; runCatching turns a
        // parse failure into null. Reading and writing both use UTC, so a value in the
        // yyyy-MM-dd'T'HH:mm:ss'Z' form is only re-punctuated into yyyy/MM/dd HH:mm:ss, with no
        // hour shift.
        Regex("created=\"([^\"]+)\"", RegexOption.DOT_MATCHES_ALL).find(bodyPosition)?.let { m ->
            var createdStr = m.groupValues[1]
            val formats = arrayOf("", "yyyy-MM-dd'T'HH:mm:ss'Z'")
            var date: Date? = null
            for (f in formats) {
                val sdf = SimpleDateFormat(f, Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                date = runCatching { sdf.parse(createdStr) }.getOrNull()
                if (date != null) break
            }
            // If no format parses, the raw created text is written as it is.
            if (date != null) {
                val out = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
                out.timeZone = TimeZone.getTimeZone("UTC")
                createdStr = out.format(date)
            }
            sb.append("\$START_TIME:$createdStr")
            sb.append('\n')
        }

        // A missing gtype becomes an empty string and falls to the else branch of both when
        // expressions below.
        val gtype = Regex("\\.gtype=\"([^\"]+)\"", RegexOption.DOT_MATCHES_ALL)
            .find(bodyPosition)?.groupValues?.get(1) ?: ""
        val title =
            when (gtype) {
                "shogi2" -> ""
                "shogi5" -> ""
                else -> "Shogi Quest"
            }
        sb.append("\$EVENT:$title")
        sb.append('\n')

        // 持ち時間
        val timeLimit = when (gtype) {
            "shogi2" -> ""
            "shogi5" -> ""
            else -> ""
        }
        sb.append("\$TIME_LIMIT:$timeLimit")
        sb.append("")

        // 指し手
        val m = Regex("position=\\{moves:\\[(.*?)\\]\\}", RegexOption.DOT_MATCHES_ALL).find(bodyPosition)
            ?: return ""
        // indexNum counts only the entries that produced a move line. Odd counts get '+' and even
        // counts get '-', so sides alternate even when an entry is skipped.
        var indexNum = 1
        var reason = ""
        val moves = Regex("", RegexOption.DOT_MATCHES_ALL).findAll(m.groupValues[1])
        for (moveMatch in moves) {
            val mv = moveMatch.groupValues[1]
            Regex("", RegexOption.DOT_MATCHES_ALL).find(mv)?.let { pp1 ->
                sb.append(if (indexNum and 1 == 1) '+' else '-')
                val s = resolveName(pp1.groupValues[1], mapKV)
                sb.append(s)
                sb.append('\n')
                Regex("", RegexOption.DOT_MATCHES_ALL).find(mv)?.let { pp2 ->
                    val timeSecInt = pp2.groupValues[1].toIntOrNull()
                    timeSecInt?.let {
                        // Rounds milliseconds up to whole seconds: 1000 gives 1, 1001 gives 2 and
                        // 0 gives 0.
                        val timeInt = (it + 999) / 1000
                        sb.append("" + timeInt)
                        sb.append('\n')
                    }
                }
                indexNum++
            }
            // reason is overwritten on every matching entry, so the last one in the list decides
            // the ending.
            Regex("", RegexOption.DOT_MATCHES_ALL).find(mv)?.let { pp1 ->
                reason = resolveName(pp1.groupValues[1], mapKV)
            }
        }
        var ending = ""
        // Checks are case-insensitive and run in order. The first three need a suffix, while
        // SENNICHITE may appear anywhere. When nothing matches, no ending line is added.
        when {
            reason.endsWith(":RESIGN", ignoreCase = true) -> {
                ending = "%TORYO"
            }

            reason.endsWith(":TIMEOUT", ignoreCase = true) -> {
                ending = ""
            }

            reason.endsWith(":CHECKMATE", ignoreCase = true) -> {
                ending = "%TSUMI"
            }

            reason.contains("SENNICHITE", ignoreCase = true) -> {
                ending = "%SENNICHITE"
            }
        }
        if (ending.isNotEmpty()) {
            sb.append(ending)
            sb.append('\n')
        }

        return sb.toString()
    }

    /**
     * Splits createdAt, needs at least three pieces and reads the third at fixed offsets:
     * characters 0-3, 4-5 and 6-7 for the date, 9-10, 11-12 and 13-14 for the time, with character
     * 8 skipped. A piece shaped YYYYMMDD_hhmmss becomes "YYYY/MM/DD hh:mm:ss". Shorter input
     * returns an empty string, and callers treat that as no start time.
     */
    fun parseStartTime(createdAt: String): String {
        val sl = createdAt.split(*charArrayOf())
        if (sl.size < 3) return ""
        val tmp = sl[2]
        if (tmp.length < 15) return ""
        val year = tmp.substring(0, 4)
        val mon = tmp.substring(4, 6)
        val day = tmp.substring(6, 8)
        val hour = tmp.substring(9, 11)
        val min = tmp.substring(11, 13)
        val sec = tmp.substring(13, 15)
        val sb = StringBuilder()
        sb.append(year)
            .append("/")
            .append(mon)
            .append("/")
            .append(day)
            .append(" ")
            .append(hour)
            .append(":")
            .append(min)
            .append(":")
            .append(sec)
        return sb.toString()
    }

    /**
     * Nuxtデータ内の変数参照をマップで名前解決する
     */
    fun resolveName(v: String, map: LinkedHashMap<String, String>): String {
        val vv = v.trim()
        map[vv]?.let { return it }
        return unquote(vv)
    }

    // --- 実際の取得処理 -------------------------------------------------------------

    suspend fun fetchKifu(rawUrl: String): String {
        // The blocking download runs on the IO dispatcher. The detector is fed the whole buffer
        // once and finished before charsetName is read; when it gives null, UTF-8 is used.
        val bodyBytes = withContext(Dispatchers.IO) { fetchBytes(rawUrl) }
        val detector = EncodingDetector()
        detector.feed(bodyBytes.size, bodyBytes)
        detector.finish()
        val detected = detector.charsetName
        val body = if (detected != null) {
            String(bodyBytes, Charset.forName(detected))
        } else {
            String(bodyBytes, Charsets.UTF_8)
        }

        // Text such as a plain kifu file has no html, head, body or doctype tag, so it is returned
        // untouched.
        if (!Regex("<\\s*(html|head|body)\\b|<!doctype\\s+html", RegexOption.IGNORE_CASE).containsMatchIn(body)) {
            return body
        }

        // 1. data-react-class="Show" の JSON
        val react = Regex(
            "data-react-class=\"Show\"\\s+data-react-props=\"([^\"]+)\"",
            setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE)
        )
        // The attribute value is entity-decoded and then decoded as NuxtData. A decode failure is
        // an IllegalArgumentException, since SerializationException extends it; that makes this
        // path yield "", and the next format is tried.
        val s = react.find(body)?.let { m ->
            val nuxt: NuxtData = try {
                val raw = m.groupValues[1]
                    .replace("&quot;", "\"")
                    .replace("&#34;", "\"")
                    .replace("", "&")
                    .replace("", "<")
                    .replace("", ">")
                json.decodeFromString(NuxtData.serializer(), raw)
            } catch (e: IllegalArgumentException) {
                return@let ""
            }
            val model = nuxt.game ?: return@let ""
            val sb = StringBuilder()

            // When model.name does not hold a start time in parseStartTime's layout, the
            // start-time line is left out.
            val parsedTime = parseStartTime(model.name ?: "")
            if (parsedTime.isNotEmpty()) {
                sb.append("\$START_TIME:".plus(parsedTime))
                sb.append('\n')
            }

            val sente = model.sente
            if (sente != null && sente.isNotEmpty()) {
                val formattedDigit = formatDigit(model.senteRank)
                sb.append("" + sente + " " + formattedDigit)
                sb.append('\n')
            }
            val gote = model.gote
            if (gote != null && gote.isNotEmpty()) {
                val formattedDigit = formatDigit(model.goteRank)
                sb.append("" + gote + " " + formattedDigit)
                sb.append('\n')
            }
            // Sets the event label and each side's starting clock in seconds, for example 600 for
            // the default branch.
            val gtime = when (model.gtype ?: "") {
                "" -> {
                    sb.append("\$EVENT:将棋ウォーズ(2分切れ負け)\n")
                    120
                }

                "" -> {
                    sb.append("\$EVENT:将棋ウォーズ(10秒将棋)\n")
                    3600
                }

                "" -> {
                    sb.append("\$EVENT:将棋ウォーズ(3分切れ負け)\n")
                    180
                }

                else -> {
                    sb.append("\$EVENT:将棋ウォーズ(10分切れ負け)\n")
                    600
                }
            }
            // 先手・後手それぞれの残り時間
            val timers = mutableListOf(gtime, gtime)

            // The initial position is written only for handicap games that supply one.
            val sfen = model.initSfenPosition
            if (model.handicap != 0 && sfen != null && sfen.isNotEmpty()) {
                sb.append("" + sfen)
                sb.append('\n')
            } else {
                sb.append("")
            }

            // Each move's time is that side's remaining clock, and the line written is time used:
            // previous remaining minus current. With 600 seconds, a sente move at 590 writes 10,
            // and the next sente move at 575 writes 15. Entries with a null or empty move are
            // skipped and do not flip the side.
            var count = 1
            for (j in model.moves ?: listOf()) {
                val tmp = j.move
                val c = j.time
                if (tmp != null && tmp.isNotEmpty()) {
                    sb.append(tmp)
                    sb.append('\n')
                    if (count and 1 == 1) {
                        sb.append("" + (timers[0] - c))
                        sb.append('\n')
                        timers[0] = c
                    } else {
                        sb.append("" + (timers[1] - c))
                        sb.append('\n')
                        timers[1] = c
                    }
                    count++
                }
            }
            // The result is appended verbatim after a % prefix.
            val result = model.result
            if (result != null && result.isNotEmpty()) {
                sb.append("%$result")
                sb.append('\n')
            }
            sb.toString()
        } ?: ""
        if (s.isNotEmpty()) return s

        // 2. data-react-props をクォート置換して読む形式
        val opts = setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE)
        // Without DOT_MATCHES_ALL the greedy group stays on one line and runs to that line's last
        // double quote.
        val props = Regex("data-react-props=\"(.+)\"", opts).find(body)?.let { m2 ->
            val rawProps = m2.groupValues[1]
            if (rawProps.isEmpty()) return@let ""
            // Turns entity-quoted JSON into a form the regexes below can read:
            // &quot;name&quot;:&quot;x&quot; becomes 'name', a tab, then 'x'.
            val mjson = rawProps.replace("&quot", "'").replace(";:", "\t").replace(";", "")

            val sb = StringBuilder()

            Regex("'name'\\\t'([^']+)'", opts).find(mjson)?.let { m ->
                val st = parseStartTime(m.groupValues[1])
                sb.append("\$START_TIME:$st")
                sb.append('\n')
            }
            // A rank that is missing or not an integer defaults to 100, which formatDigit prints
            // as nothing.
            val senteRank = Regex("", opts).find(mjson)?.groupValues?.get(1)?.trim()?.toIntOrNull() ?: 100
            val goteRank = Regex("", opts).find(mjson)?.groupValues?.get(1)?.trim()?.toIntOrNull() ?: 100
            Regex("'sente'\\\t'([^']+)'", opts).find(mjson)?.let { m ->
                val sente = m.groupValues[1]
                sb.append("" + sente + " " + formatDigit(senteRank))
                sb.append('\n')
            }
            Regex("'gote'\\\t'([^']+)'", opts).find(mjson)?.let { m ->
                val gote = m.groupValues[1]
                sb.append("" + gote + " " + formatDigit(goteRank))
                sb.append('\n')
            }
            val gtype = Regex("'gtype'\\\t'([^']+)'", opts).find(mjson)?.groupValues?.get(1) ?: ""
            val gtimer = when (gtype) {
                "" -> {
                    sb.append("\$EVENT:将棋ウォーズ(2分切れ負け)\n")
                    120
                }

                "" -> {
                    sb.append("\$EVENT:将棋ウォーズ(10秒将棋)\n")
                    3600
                }

                "" -> {
                    sb.append("\$EVENT:将棋ウォーズ(3分切れ負け)\n")
                    180
                }

                else -> {
                    sb.append("\$EVENT:将棋ウォーズ(10分切れ負け)\n")
                    600
                }
            }
            var gtimer1 = gtimer
            var gtimer2 = gtimer
            // The handicap is an unquoted number ending at a comma; a missing or non-numeric value
            // counts as 0, meaning no handicap.
            val handicap = Regex("'handicap'\\\t([^',]+),", opts).find(mjson)
                ?.groupValues?.get(1)?.trim()?.toIntOrNull() ?: 0
            if (handicap != 0) {
                val moveLine = Regex("'init_sfen_position'\\\t([^',]+),", opts).find(mjson)
                    ?.groupValues?.get(1) ?: ""
                if (moveLine.isNotEmpty()) {
                    sb.append("" + moveLine)
                    sb.append('\n')
                } else {
                    sb.append("")
                }
            } else {
                sb.append("")
            }

            val result = Regex("'result'\\\t'([^']+)'", opts).find(mjson)?.groupValues?.get(1) ?: ""
            Regex("'moves'\\\t\\[(.+)]", opts).find(mjson)?.let { group ->
                var count = 1
                // 指し手を読めなかった場合は終局理由を付けない
                var complete = true
                // A blank item ends the list normally. An item that is not recognised as a move
                // clears complete, so no ending is appended to a partial game.
                for (a in group.groupValues[1].split(*charArrayOf())) {
                    if (a.isBlank()) break
                    val moveMatch = Regex("", opts).find(a)
                    if (moveMatch == null) {
                        complete = false
                        break
                    }
                    sb.append(moveMatch.groupValues[1])
                    sb.append('\n')

                    // Clocks are handled as in the JSON path. A missing or non-numeric time counts
                    // as 0, so with a 600-second clock the move writes 600.
                    Regex("", opts).find(a)?.let {
                        val i = it.groupValues[1].trim().toIntOrNull() ?: 0
                        if (count and 1 == 1) {
                            sb.append("" + (gtimer1 - i))
                            sb.append('\n')
                            gtimer1 = i
                        } else {
                            sb.append("" + (gtimer2 - i))
                            sb.append('\n')
                            gtimer2 = i
                        }
                    }
                    count++
                }
                // Both resignation results map to %TORYO; unlisted results are written as %
                // followed by the raw text.
                if (complete) {
                    sb.append(
                        when (result) {
                            "SENTE_WIN_TORYO" -> "%TORYO"
                            "DRAW_SENNICHITE" -> "%SENNICHITE"
                            "GOTE_WIN_TORYO" -> "%TORYO"
                            "GOTE_WIN_TIMEOUT" -> ""
                            "SENTE_WIN_TIMEOUT" -> ""
                            "DRAW_JISHOGI" -> "%JISHOGI"
                            else -> "%$result"
                        })
                    sb.append('\n')
                }
            }
            sb.toString()
        } ?: ""
        if (props.isNotEmpty()) return props

        // 3. receiveMove("...") 形式
        val moveData = Regex("receiveMove\\(\\\"(.+)\\\"", opts).find(body)?.groupValues?.get(1) ?: ""
        val receiveKifu = if (moveData.isEmpty()) {
            ""
        } else {
            var header = Regex("<title>(.+)</title>").find(body)?.let { t ->
                val players = Regex("").find(t.groupValues[1])
                if (players != null) {
                    "" + players.groupValues[1] + "\n" + "" + players.groupValues[2] + "\n"
                } else {
                    "".plus("")
                }
            } ?: ""
            // The date part is split by division: 12345678 gives 1234, then 56 and 78 from the
            // remainder 5678. The time part 123456 likewise gives 12, 34 and 56.
            Regex("name:.*\\\".+-.+-(.*)_(.*)\\\"", RegexOption.IGNORE_CASE).find(body)?.let { m ->
                val datePart = m.groupValues[1].trim().toIntOrNull()
                val timePart = m.groupValues[2].trim().toIntOrNull()
                if (datePart != null) {
                    val rest = datePart % 10000
                    header = header + "\$START_TIME:" + datePart / 10000
                    header += String.format("", rest / 100)
                    header += String.format("", rest % 100)
                }
                if (timePart != null) {
                    val rest = timePart % 10000
                    header += String.format("", timePart / 10000)
                    header += String.format("", rest / 100)
                    header += String.format("", rest % 100)
                }
                header += "\n"
            }
            // If the page has no gtype, the 10-minute event line is used.
            val event = Regex("gtype:.*\\\"(.*)\\\"", RegexOption.IGNORE_CASE).find(body)?.let { g ->
                when (g.groupValues[1]) {
                    "" -> header + "\$EVENT:将棋ウォーズ(3分切れ負け)\n" + ""
                    "" -> header + "\$EVENT:将棋ウォーズ(10秒将棋)\n" + ""
                    else -> header + "\$EVENT:将棋ウォーズ(10分切れ負け)\n" + ""
                }
            } ?: (header + "\$EVENT:将棋ウォーズ(10分切れ負け)\n" + "")
            val prefix = event + "" + "+\n"
            // Commas and tabs both become newlines, so each item of the move data ends up on its
            // own line.
            val moves = Regex("").replace(moveData, "\t%\$1")
                .replace(',', '\n')
                .replace('\t', '\n')
            prefix + moves
        }
        if (receiveKifu.isNotEmpty()) return receiveKifu

        // 4. __NUXT__ 形式
        val nuxtKifu = parseNuxtKifu(body)
        if (nuxtKifu.isNotEmpty()) return nuxtKifu

        // 5. ページ内で参照されている棋譜ファイルを取得する
        val url = URL(rawUrl)
        val found = Regex("<PARAM[ ]+NAME[ ]*=[ ]*KIFU[ ]+VALUE=\"(.*)\">", opts).find(body)
            ?: Regex("FlashVars[ ]*=[ ]*\"kifu[ ]*=[ ]*(.*\\.kif)").find(body)
            ?: Regex("addVariable[ ]*\\([ ]*\"kifu\"[ ]*,[ ]*\"(.*\\.kif[uU]*)").find(body)
            ?: Regex("href[ ]*=[ ]*\"([^\"]*\\.kif[uU]*)\"", RegexOption.IGNORE_CASE).find(body)
            ?: Regex("href[ ]*=[ ]*\"([^\"]*\\.(ki2|csa))\"", RegexOption.IGNORE_CASE).find(body)
            ?: Regex("KIF_FILE_NAME[ ]*=[ ]*\"(.*)\"").find(body)
        val kifuUrl = if (found == null) {
            ""
        } else {
            // A path containing "://" is used as it is. A leading slash is resolved against the
            // page's protocol and authority. Anything else replaces the last segment of rawUrl, so
            // a path game.kif on a page .../dir/page.html gives .../dir/game.kif.
            val path = found.groupValues[1]
            if (path.contains("://")) {
                path
            } else if (path.isNotEmpty() && path[0] == '/') {
                url.protocol + "://" + url.authority + path
            } else {
                var base = rawUrl
                val slash = base.lastIndexOf('/')
                if (slash != -1) {
                    base = base.substring(0, slash)
                }
                (if (base.contains(':') && !base.contains("://")) base.replace(":", ":/") else base) + "/" + path
            }
        }
        // With no linked file found, the raw page body is the result.
        if (kifuUrl.isEmpty()) return body

        // The linked file is downloaded and its charset detected the same way as the page, with
        // UTF-8 as the fallback.
        val kifuBytes = withContext(Dispatchers.IO) { fetchBytes(kifuUrl) }
        val kifuDetector = EncodingDetector()
        kifuDetector.feed(kifuBytes.size, kifuBytes)
        kifuDetector.finish()
        val kifuCharset = kifuDetector.charsetName
        return if (kifuCharset != null) {
            String(kifuBytes, Charset.forName(kifuCharset))
        } else {
            String(kifuBytes, Charsets.UTF_8)
        }
    }

    /**
     * Reads the whole response in 4096-byte chunks until read returns -1. use closes the stream,
     * and exceptions go uncaught here, so they propagate to fetchKifu's caller.
     */
    private fun fetchBytes(url: String): ByteArray {
        val connection = URL(url).openConnection() as HttpURLConnection

        connection.inputStream.use { input ->
            val buffer = ByteArrayOutputStream()
            val tmp = ByteArray(4096)
            while (true) {
                val read = input.read(tmp)
                if (read < 0) break
                buffer.write(tmp, 0, read)
            }
            return buffer.toByteArray()
        }
    }

}
