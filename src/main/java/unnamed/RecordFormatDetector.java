/*
 * Guesses a game-record format either from the record's text or from a file name's extension.
 * detectFormat runs its checks in a fixed order: a line scan for CSA, then USI keywords, then KI2
 * and KIF markers over at most 30 mapped and filtered lines. It returns Unknown when none of them
 * fit. formatFromExtension lowercases the name and looks up the first suffix in the table that the
 * name ends with.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public abstract class RecordFormatDetector {
    /**
     * Matches a line made of digits, whitespace and then at least one more character, such as "12
     * abc".
     */
    public static final KifPattern movePattern = new KifPattern("^\\d+\\s+.+$");

    /**
     * Table of suffixes to formats; both .kif and .kifu give Kif, and both .usi and .sfen give
     * Usi.
     */
    public static final Map extensionFormats = CollectionUtil.mapOf(
            new PieceEntry(".kif", RecordFormat.Kif),
            new PieceEntry(".kifu", RecordFormat.Kif),
            new PieceEntry(".ki2", RecordFormat.Ki2),
            new PieceEntry(".csa", RecordFormat.Csa),
            new PieceEntry(".usi", RecordFormat.Usi),
            new PieceEntry(".sfen", RecordFormat.Usi)
    );

    public static RecordFormat detectFormat(String str) {
        RecordFormat detected = RecordFormat.Unknown;
        // Blank input returns Unknown before any scanning.
        if (StringExt.isBlank(str)) {
            return detected;
        }
        Map map = KifParser2.pieceByKifName;

        // Counts CSA-style lines; a line starting with '*' rules CSA out
        Closeable closeable = new BufferedReader(new StringReader(str), 8192);
        int csaCommandLines = 0;
        boolean csaCandidate = true;
        try {
            Iterator iterator = new SingleUseSequence(new TextSource(2, closeable)).iterator();
            while (iterator.hasNext()) {
                String line = (String) iterator.next();
                if (line.length() == 0) {
                    continue;
                }
                char first = line.charAt(0);
                if (first == '*') {
                    csaCandidate = false;
                    break;
                }
                // Only lines starting with $, ', N or P count toward the CSA threshold; any other
                // line is skipped.
                if (first == '$' || first == '\'' || first == 'N' || first == 'P') {
                    csaCommandLines++;
                }
            }
        } catch (Throwable e) {
            // On failure the reader is closed along with the original exception, and then the
            // exception propagates.
            try {
                throw e;
            } finally {
                StreamUtil.closeFinally(closeable, e);
            }
        }
        // On the normal path the reader is closed here, and an IOException is rethrown unchecked
        // through sneakyThrow.
        try {
            closeable.close();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }

        // Needs at least two counted lines and no '*' line; for example, lines "N+A" and "P1x"
        // with no '*' line give Csa.
        if (csaCommandLines >= 2 && csaCandidate) {
            return RecordFormat.Csa;
        }

        String trimmed = StringExt.trim(str).toString();
        // Runs before the KIF and KI2 checks, so KIF-looking text that contains any of these words
        // is still classed as Usi.
        if (StringSearch.contains(trimmed, "position", false)
                || StringSearch.contains(trimmed, "sfen", false)
                || StringSearch.contains(trimmed, "startpos", false)
                || StringSearch.contains(trimmed, "moves", false)
                || UsiSyntax.matches(trimmed)) {
            return RecordFormat.Usi;
        }

        // Collected into a list so the KI2 loops can iterate it more than once.
        Iterable<String> lines = (Iterable<String>) Sequences.toList(Sequences.take(
                new FilteredSequence(new MappedSequence(new TextSource(4, str), new SwitchFunction(25), 1), true, new SwitchFunction(26)), 30));
        boolean isKi2 = false;
        if (!(lines instanceof Collection) || !((Collection) lines).isEmpty()) {
            for (String line : lines) {
                // A ▲ or △ anywhere marks the text as KI2; failing that, a line that starts with
                // まで and contains 手で does.
                if (StringSearch.contains(line, "▲", false)
                        || StringSearch.contains(line, "△", false)) {
                    isKi2 = true;
                    break;
                }
            }
            if (!isKi2) {
                for (String line : lines) {
                    if (StringExt.startsWith(line, "まで", false)
                            && StringSearch.contains(line, "手で", false)) {
                        isKi2 = true;
                        break;
                    }
                }
            }
        }

        // Rebuilt with a different pair of map and filter functions for the KIF checks.
        lines = (Iterable<String>) Sequences.toList(Sequences.take(
                new FilteredSequence(new MappedSequence(new TextSource(4, str), new SwitchFunction(27), 1), true, new SwitchFunction(28)), 30));
        boolean looksLikeKif = false;
        if (!(lines instanceof Collection) || !((Collection) lines).isEmpty()) {
            for (String line : lines) {
                // Any single header, board or hand marker is enough to call the text KIF.
                if (StringSearch.contains(line, "#KIF version=", false)
                        || StringExt.startsWith(line, "手数----指手", false)
                        || line.equals("+---------------------------+")
                        || StringSearch.contains(line, "|", false)
                        || StringSearch.contains(line, "先手：", false)
                        || StringSearch.contains(line, "後手：", false)
                        || StringSearch.contains(line, "上手：", false)
                        || StringSearch.contains(line, "下手：", false)
                        || StringSearch.contains(line, "手合割：", false)
                        || StringSearch.contains(line, "先手の持駒：", false)
                        || StringSearch.contains(line, "後手の持駒：", false)
                        || StringSearch.contains(line, "上手の持駒：", false)
                        || StringSearch.contains(line, "下手の持駒：", false)) {
                    looksLikeKif = true;
                    break;
                }
            }
        }

        // Fallback: counts lines holding the character 65306 that are not まで lines, and separately
        // counts lines matching movePattern.
        if (!looksLikeKif) {
            int kifKeyValueLines;
            if (lines instanceof Collection && ((Collection) lines).isEmpty()) {
                kifKeyValueLines = 0;
            } else {
                kifKeyValueLines = 0;
                for (String line : lines) {
                    if (StringExt.contains(line, (char) 65306, false) && !StringSearch.contains(line, "まで", false)
                            && ++kifKeyValueLines < 0) {
                        CollectionsOps.throwIndexOverflow();
                        throw null;
                    }
                }
            }

            int kifMoveLines;
            if (lines instanceof Collection && ((Collection) lines).isEmpty()) {
                kifMoveLines = 0;
            } else {
                kifMoveLines = 0;
                for (String line : lines) {
                    if (movePattern.matches(line) && ++kifMoveLines < 0) {
                        CollectionsOps.throwIndexOverflow();
                        throw null;
                    }
                }
            }

            // For example, two key-value lines and one move line are enough to give Kif.
            if (kifKeyValueLines >= 2 && kifMoveLines >= 1) {
                looksLikeKif = true;
            }
        }

        // When both kinds of evidence are found, Kif is returned rather than Ki2.
        if (isKi2 && !looksLikeKif) {
            return RecordFormat.Ki2;
        }

        if (looksLikeKif) {
            return RecordFormat.Kif;
        }

        if (isKi2) {
            return RecordFormat.Ki2;
        }

        // Unknown when every check failed.
        return detected;
    }

    public static RecordFormat formatFromExtension(String str) {
        RecordFormat notFound = RecordFormat.Unknown;
        // A null or blank name returns Unknown.
        if (str == null || StringExt.isBlank(str)) {
            return notFound;
        }
        Locale locale = Locale.ROOT;
        // The root locale keeps the lowercasing independent of the default locale, so "GAME.CSA"
        // matches .csa.
        String lower = str.toLowerCase(locale);

        Object match = null;
        // Takes the first entry in the map's iteration order whose suffix the name ends with;
        // "game.KIFU" becomes "game.kifu" and matches .kifu.
        for (Object candidate : extensionFormats.entrySet()) {
            if (StringSearch.endsWith(lower, (String) ((Map.Entry) candidate).getKey(), false)) {
                match = candidate;
                break;
            }
        }

        Map.Entry entry = (Map.Entry) match;
        // No matching suffix gives Unknown.
        return entry != null
            ? (RecordFormat) entry.getValue() != null ? (RecordFormat) entry.getValue() : notFound
            : notFound;
    }

    /**
     * Rethrows a checked exception without declaring it; the RuntimeException return type lets
     * callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
