/*
 * Serializes a GameRecord into KIF-style text with CRLF line endings. write wraps the stream in a
 * buffered writer for the charset named in the options. writeRecord emits the optional encoding
 * line, the header fields, the starting position or handicap and both player names. writeNode then
 * walks the move tree depth first, packing moves onto shared lines, and breaks the line before any
 * bookmark, comment, variation header or result. The fields lineCount, indentWidth and numerals
 * carry layout state across the recursive writeNode calls, so two writes running at once on one
 * instance would mix their state.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class KifWriter extends KifFormat {
    /**
     * Entry 0 is the empty string, so index 0 adds no text.
     */
    public static final String[] POSITION_MARKS = {"", "\u5de6", "\u53f3", "\u76f4"};
    public static final String[] MOTION_MARKS = {"", "\u4e0a", "\u5f15", "\u5bc4"};
    /**
     * Moves already written on the current output line; it returns to 0 whenever a line break is
     * forced.
     */
    public int lineCount;
    /**
     * Number of two-space units written before the next move on the same line, computed as 6 minus
     * the previous move text's length.
     */
    public int indentWidth;
    /**
     * Labels indexed by Side ordinal, used for the player lines and the result text; writeRecord
     * picks FIRST_LABELS or SECOND_LABELS from the handicap.
     */
    public String[] numerals = FIRST_LABELS;

    /**
     * Writes only CRLF, so it ends a partly filled line or produces an empty line at a line start.
     */
    public static void writeBlankLine(Writer writer) throws IOException {
        writer.write("");
        writer.write("\r\n");
    }

    /**
     * A null gameRecord fails at getClass before any output, and Charset.forName throws for an
     * unknown charset name. Text goes through an 8192-char buffer. On any failure closeFinally
     * receives the thrown value and the original exception is rethrown; otherwise close flushes
     * the buffered text to the stream.
     */
    @Override
    public final void write(GameRecord gameRecord, OutputStream outputStream, FormatOptions formatOptions) throws java.io.IOException {
        gameRecord.getClass();
        Charset forName = Charset.forName(formatOptions.charsetName);
        forName.getClass();
        OutputStreamWriter bufferedWriter = new OutputStreamWriter(outputStream, forName);
        BufferedWriter bufferedWriter2 = new BufferedWriter(bufferedWriter, 8192);
        try {
            writeRecord(gameRecord, bufferedWriter2, formatOptions);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseUtils.closeFinally(bufferedWriter2, th);
            }
        }
        bufferedWriter2.close();
    }

    /**
     * Writes one node and then its whole subtree depth first. The root (moveNumber 0) and final
     * nodes write no move text.
     */
    public final void writeNode(MoveNode node, Writer writer) throws IOException {
        if (node.moveNumber != 0 && !node.isFinal()) {
            // at most six moves per line
            if (lineCount >= 6) {
                writeBlankLine(writer);
                lineCount = 0;
            }
            // Padding goes only between moves on one line. Example: a previous text of length 4
            // gives indentWidth 2, so four spaces are written.
            if (lineCount != 0) {
                int indent = this.indentWidth;
                if (indent > 0) {
                    for (int i = 0; i < indent; i++) {
                        writer.write("  ");
                    }
                }
            }
            String text = Utils.moveText(node);
            // An empty move text writes no side marker but still counts toward the per-line limit.
            if (text.length() > 0) {
                writer.write(node.move.getSide() == Side.BLACK ? "\u25b2" : "\u25b3");
                writer.write(text);
            }
            lineCount++;
            // A text of six or more characters makes this zero or negative, and the check above
            // then skips padding.
            this.indentWidth = 6 - text.length();
        }
        // Bookmark and comment lines must start at the line's beginning, so a partly filled move
        // line is ended first.
        if (node.bookmark.length() > 0) {
            if (lineCount != 0) {
                writeBlankLine(writer);
                lineCount = 0;
            }
            writer.write("&" + node.bookmark);
            writer.write("\r\n");
        }
        List comments = Lists.toList(node.comments);
        if (!comments.isEmpty()) {
            if (lineCount != 0) {
                writeBlankLine(writer);
                lineCount = 0;
            }
            Iterator iterator = comments.iterator();
            while (iterator.hasNext()) {
                writer.write("*" + (String) iterator.next());
                writer.write("\r\n");
            }
        }
        List children = Lists.toList(node.children);
        // A leaf ends a line of play. A final node first gets its result line, and every leaf then
        // writes an empty line, so each variation is followed by a blank line.
        if (children.isEmpty()) {
            if (node.isFinal()) {
                if (lineCount != 0) {
                    writeBlankLine(writer);
                    lineCount = 0;
                }
                // The winner is the opposite of the side that made the final node's move.
                Side winner = node.move.getSide().opposite();
                Constants2 kind = node.kind;
                String result;
                // Counts print as moveNumber - 1; for example, a final node with moveNumber 51
                // prints 50.
                if (ObjectsUtil.areEqual(kind, Constants2.WIN)) {
                    result = "\u307e\u3067" + (node.moveNumber - 1) + "\u624b\u3067" + this.numerals[winner.ordinal()] + "\u306e\u52dd\u3061";
                } else if (!ObjectsUtil.areEqual(kind, Constants2.TIME_UP)) {
                    boolean sided = ObjectsUtil.areEqual(kind, Constants2.SIDED_RESULT);
                    int moves = node.moveNumber - 1;
                    // reverse lookup of the ending's name
                    String label = "";
                    LinkedHashMap endings = KifFormat.ENDINGS;
                    Object found = null;
                    for (Object entry : endings.entrySet()) {
                        if (ObjectsUtil.areEqual(((Map.Entry) entry).getValue(), node.kind)) {
                            found = entry;
                            break;
                        }
                    }
                    Map.Entry match = (Map.Entry) found;
                    // When no ENDINGS entry maps to this kind, label stays empty and only the
                    // move-count prefix is written.
                    if (match != null) {
                        String key = (String) match.getKey();
                        if (key != null) {
                            label = key;
                        }
                    }
                    // For SIDED_RESULT and SIDED_RESULT_ALT, the label of the side that made the
                    // final move (not the winner) goes before the ending name.
                    if (!sided && !ObjectsUtil.areEqual(kind, Constants2.SIDED_RESULT_ALT)) {
                        result = "\u307e\u3067" + moves + "\u624b\u3067" + label;
                    } else {
                        String side = this.numerals[node.move.getSide().ordinal()];
                        result = "\u307e\u3067" + moves + "\u624b\u3067" + side + "\u306e" + label;
                    }
                } else {
                    result = "\u307e\u3067" + (node.moveNumber - 1) + "\u624b\u3067\u6642\u9593\u5207\u308c\u306b\u3088\u308a"
                            + this.numerals[winner.ordinal()] + "\u306e\u52dd\u3061";
                }
                writer.write(result);
                writer.write("\r\n");
            }
            writeBlankLine(writer);
            return;
        }
        // the first child continues the main line, the others are variations
        Iterator iterator = children.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            int next = index + 1;
            MoveNode child = (MoveNode) iterator.next();
            if (index > 0) {
                if (lineCount != 0) {
                    writeBlankLine(writer);
                    lineCount = 0;
                }
                // Each sibling after the first starts on a fresh line under a header holding that
                // child's own move number. Its variation is written in full before the next
                // sibling.
                writer.write("\u5909\u5316\uff1a" + child.moveNumber + "\u624b");
                writer.write("\r\n");
            }
            writeNode(child, writer);
            index = next;
        }
    }

    /**
     * Resets the layout state so that a reused writer starts with an empty line, then writes the
     * header material before handing the root to writeNode.
     */
    public final void writeRecord(GameRecord gameRecord, Writer writer, FormatOptions formatOptions) throws java.io.IOException {
        this.lineCount = 0;
        this.indentWidth = 0;
        this.numerals = gameRecord.handicap.usesFirstLabels() ? FIRST_LABELS : SECOND_LABELS;
        // The version and encoding line appears only when the charset name matches UTF-8, ignoring
        // case; null options skip it.
        if (formatOptions != null && formatOptions.charsetName.equalsIgnoreCase("UTF-8")) {
            writer.write("#KIF version=2.0 encoding=UTF-8");
            writer.write("\r\n");
        }
        // One line per header field, written as key, full-width colon and value, in the map's
        // iteration order.
        for (Map.Entry<String, String> value : gameRecord.getHeader().fields.entrySet()) {
            writer.write((String) value.getKey() + "：" + ((String) value.getValue()));
            writer.write("\r\n");
        }
        // A custom position is written as a board diagram. Otherwise only a handicap other than
        // HIRATE gets its own line.
        if (gameRecord.hasCustomPosition) {
            KifFormat.writeInitialBoard(gameRecord.board, gameRecord.handicap, writer);
        } else {
            RuleType ruleType = gameRecord.handicap;
            if (ruleType != RuleType.HIRATE) {
                writer.write("手合割：".concat(ruleType.getLabel()));
                writer.write("\r\n");
            }
        }
        writer.write(this.numerals[0] + "：" + gameRecord.firstPlayer);
        writer.write("\r\n");
        writer.write(this.numerals[1] + "：" + gameRecord.secondPlayer);
        writer.write("\r\n");
        writeNode(gameRecord.root, writer);
    }
}
