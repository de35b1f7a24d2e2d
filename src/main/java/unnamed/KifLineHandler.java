/*
 * Dispatches one callback to one of four behaviours chosen by the kind field: building an
 * engine-options item list (0), parsing one line of a KIF game record (1), choosing a navigation
 * transition spec with a z-index (2), or drawing the shogi board with its pieces, hands, piece
 * list, coordinates, animation and arrows (any other kind). The seven Object fields are untyped
 * slots, and each branch of invoke casts them to the types it needs, so a constructor and the kind
 * it stores must agree. For kind 1 the parser keeps its state across calls in the Counter and Flag
 * objects it was given. The lines of one record must therefore be fed, in order, to the same
 * handler.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zalrezo.sdroid2.engine.EngineSlot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A single-method callback whose invoke first reads kind to decide how the fields and the argument
 * are to be interpreted; the same instance never changes behaviour because kind is final.
 */
public final class KifLineHandler implements ActionFunction2 {
    /**
     * Selects the branch of invoke: 0, 1 and 2 each have their own case, and every other value
     * falls through the switch to the board-drawing code.
     */
    public final int kind;
    /**
     * The slot names do not describe their contents; for kind 1 game is the line counter, engine
     * the GameRecord, analysis the board-edited flag, board the ShogiBoard, context the row
     * counter, flags the end-reached flag and options the past-end flag.
     */
    public final Object game;
    public final Object engine;
    public final Object analysis;
    public final Object board;
    public final Object context;
    public final Object flags;
    public final Object options;

    /**
     * Builds a kind-2 handler with a crossed mapping: weights goes into engine, flagState into
     * board, first into game, second into context, third into flags, stateHolder into analysis and
     * toggle into options, which is exactly how the kind-2 branch of invoke reads them back.
     */
    public KifLineHandler(WeightMap weights, FlagState flagState, ActionFunction2 first, ActionFunction2 second, ActionFunction2 third, StateHolder stateHolder, ToggleState toggle) {
        this.kind = 2;
        this.engine = weights;
        this.board = flagState;
        this.game = first;
        this.context = second;
        this.flags = third;
        this.analysis = stateHolder;
        this.options = toggle;
    }

    // Handles one line of a KIF record.
    private Object parseLine(final Object o) {
        // Any throwable raised while parsing, including the CallbackFailure thrown for an unknown
        // handicap, a bad variation number or an invalid piece count, is passed on unchanged
        // through rethrow.
        try {
            // These casts reverse the kind-1 constructor's mapping; a handler whose fields hold
            // other types fails here with a ClassCastException before any state changes.
            final Counter lineCounter = (Counter) this.game;
            final GameRecord record = (GameRecord) this.engine;
            final Flag boardEdited = (Flag) this.analysis;
            final ShogiBoard position = (ShogiBoard) this.board;
            final Counter rowCounter = (Counter) this.context;
            final Flag endReached = (Flag) this.flags;
            final Flag pastEnd = (Flag) this.options;
            final String line = (String) o;
            // Incremented for every line received, including blank, skipped and comment lines, so
            // it counts raw input lines rather than moves.
            lineCounter.value++;
            // Both the ASCII space and the ideographic space U+3000 are treated as leading blanks.
            final char[] blanks = { ' ', '\u3000' };
            final int length = line.length();
            int start = 0;
            CharSequence trimmedStart;
            // Strips leading blanks only; trailing blanks stay in text. A line made up only of
            // blanks becomes the empty string and is then ignored.
            while (true) {
                if (start >= length) {
                    trimmedStart = "";
                    break;
                }
                if (CharArrays.indexOf(blanks, line.charAt(start)) < 0) {
                    trimmedStart = line.subSequence(start, line.length());
                    break;
                }
                start++;
            }
            final String text = trimmedStart.toString();
            // Empty lines and lines starting with # are ignored entirely, leaving all shared state
            // untouched.
            if (text.length() != 0 && !Numbers.startsWith(text, "#", false)) {
                // Star lines are comments attached to the current node; before the raw comment is
                // stored, its tokens are scanned for engine analysis data such as scores, mate
                // values, ranks and engine names.
                if (Numbers.startsWith(text, "*", false)) {
                    final String comment = StringExt.removePrefix(text, "*");
                    final String body = StringExt.trim(comment).toString();
                    // tokens.next() returns an empty token once the comment is used up, which ends
                    // the scan below; assigning pushedBack is used to hand a token read ahead back
                    // to the scan.
                    final CommentTokenizer tokens = new CommentTokenizer(body);
                    final EvalKind noEval = EvalKind.NONE;
                    // Defaults for the scan; section stays NONE unless a marker token is seen, and
                    // only the section in force when the loop ends decides where value, evalKind
                    // and engineName are stored.
                    SectionKind section = SectionKind.NONE;
                    int engineNo = 0;
                    EvalKind evalKind = noEval;
                    Integer rank = null;
                    Number value = null;
                    String engineName;
                    // Each pass reads one token; a recognised marker updates the locals and
                    // continues, while the Engines marker, a star followed by a number, a
                    // move-list marker or an empty token ends the scan.
                    while (true) {
                        final String token = tokens.next();
                        if (token.length() != 0) {
                            // Several spellings, including the star-prefixed and plain English
                            // forms, select the analysis section; later markers may still switch
                            // the section before the loop ends.
                            if (token.equals("") || token.equals("") || token.equals("*Analysis") || token.equals("Analysis")) {
                                section = SectionKind.ANALYSIS;
                                continue;
                            }
                            final SectionKind gameSection = SectionKind.GAME;
                            if (token.equals("") || token.equals("") || token.equals("*Game") || token.equals("Game")) {
                                section = gameSection;
                                continue;
                            }
                            if (token.equals("") || token.equals("") || token.equals("*Consider") || token.equals("Consider")) {
                                section = SectionKind.CONSIDER;
                                continue;
                            }
                            // The shared number format that every parseCount call below uses.
                            final WebViewBoundaryAdapter numbers = CommentTokenizer.numberFormat;
                            if (token.equals("") || token.equals("") || token.equals("*Mate") || token.equals("Mate")) {
                                // The Mate marker consumes the next token as the mate value,
                                // narrowed to int, and switches to the mate section.
                                value = (int) WebViewBoundaryAdapter.parseCount(numbers, tokens.next());
                                section = SectionKind.MATE;
                                continue;
                            }
                            if (token.equals("") || token.equals("") || token.equals("*Candidate") || token.equals("Candidate")) {
                                section = SectionKind.CANDIDATE;
                                continue;
                            }
                            // An Engines line carries an optional engine number and then the
                            // engine name, which takes the whole rest of the comment; this ends
                            // the scan, and the ENGINE_LIST section makes the code after the loop
                            // store the name.
                            if (token.equals("*Engines") || token.equals("Engines")) {
                                // If the token after Engines is not an integer it is dropped
                                // rather than put back, and engineNo keeps its earlier value.
                                final Integer number = Numbers.toIntOrNull(tokens.next());
                                if (number != null) {
                                    engineNo = number;
                                }
                                engineName = StringExt.trim(tokens.rest()).toString();
                                section = SectionKind.ENGINE_LIST;
                                break;
                            }
                            // A lone star followed by an integer makes a game-section line whose
                            // number becomes value and whose remainder becomes engineName;
                            // otherwise the token read ahead is put back and scanning goes on.
                            if (token.equals("*")) {
                                final String next = tokens.next();
                                final Number number = Numbers.toIntOrNull(next);
                                if (number != null) {
                                    engineName = StringExt.trim(tokens.rest()).toString();
                                    value = number;
                                    section = gameSection;
                                    break;
                                }
                                tokens.pushedBack = next;
                                continue;
                            }
                            if (Numbers.startsWith(token, "", false) && token.length() >= 3) {
                                final Number number = Numbers.toIntOrNull(token.substring(2));
                                if (number != null) {
                                    rank = number.intValue();
                                }
                                continue;
                            }
                            // A Rank token such as Rank2 yields rank 2 from the characters after
                            // the four-letter prefix; a non-numeric suffix leaves rank unchanged.
                            // The rank later limits which candidate may overwrite an existing
                            // score.
                            if (Numbers.startsWith(token, "Rank", false) && token.length() >= 5) {
                                final Number number = Numbers.toIntOrNull(token.substring(4));
                                if (number != null) {
                                    rank = number.intValue();
                                }
                                continue;
                            }
                            // Time fields are split and run through parseCount, but the results
                            // are not stored; handling them here consumes their token so it is not
                            // read as another marker.
                            if (token.equals("") || token.equals("Time")) {
                                final ArrayList list = new ArrayList<>();
                                for (final Object part : StringExt.split(tokens.next(), new char[] {})) {
                                    if (((String) part).length() > 0) {
                                        list.add(part);
                                    }
                                }
                                if (list.size() >= 2) {
                                    WebViewBoundaryAdapter.parseCount(numbers, (String) list.get(0));
                                    WebViewBoundaryAdapter.parseCount(numbers, (String) list.get(1));
                                }
                                if (list.size() >= 3) {
                                    WebViewBoundaryAdapter.parseCount(numbers, (String) list.get(2));
                                }
                                continue;
                            }
                            // Depth carries one or two numbers; as with Time, they are parsed only
                            // to consume the token and are not kept.
                            if (token.equals("") || token.equals("Depth")) {
                                final List list = StringExt.split(tokens.next(), new char[] {});
                                WebViewBoundaryAdapter.parseCount(numbers, (String) list.get(0));
                                if (list.size() < 2) {
                                    continue;
                                }
                                WebViewBoundaryAdapter.parseCount(numbers, (String) list.get(1));
                                continue;
                            }
                            // The node count is consumed and parsed but not stored.
                            if (token.equals("") || token.equals("Nodes")) {
                                WebViewBoundaryAdapter.parseCount(numbers, tokens.next());
                                continue;
                            }
                            // Value is followed either by a plain number, which becomes the score,
                            // or by a signed mate token and an optional move count.
                            if (token.equals("") || token.equals("Value")) {
                                final String valueText = tokens.next();
                                // The four listed mate spellings break out of the switch into the
                                // mate handling below; any other text is parsed as a numeric score
                                // and the scan continues.
                                switch (valueText) {
                                    case "+\u8a70":
                                    case "-\u8a70":
                                    case "+Mate":
                                    case "-Mate":
                                        break;
                                    default:
                                        value = (int) WebViewBoundaryAdapter.parseCount(numbers, valueText);
                                        continue;
                                }
                                // The move count is optional: if the next token is not an integer
                                // it is put back for the scan, and 0 is passed to MateValues.parse
                                // instead.
                                final String countText = tokens.next();
                                final Integer count = Numbers.toIntOrNull(countText);
                                if (count == null) {
                                    tokens.pushedBack = countText;
                                }
                                // MateValues.parse turns the signed mate token and the count into
                                // a pair; its second element becomes the stored value.
                                final PieceEntry mate = MateValues.parse(valueText, count != null ? count.intValue() : 0);
                                ((Number) mate.first).intValue();
                                value = (Integer) mate.second;
                                continue;
                            }
                            // An explicit EngineNo marker sets the engine number from the next
                            // token.
                            if (token.equals("EngineNo")) {
                                engineNo = (int) WebViewBoundaryAdapter.parseCount(numbers, tokens.next());
                                continue;
                            }
                            // Tokens that are not move-list markers go through the nested checks
                            // below; a move-list marker such as Moves or String instead falls out
                            // to consume the rest of the comment and end the scan.
                            if (!token.equals("") && !token.equals("") && !token.equals("Moves") && !token.equals("String")) {
                                // A signed mate token that stands on its own is handled like Value
                                // followed by that token.
                                if (!token.equals("") && !token.equals("") && !token.equals("+Mate") && !token.equals("-Mate")) {
                                    if (token.equals("")) {
                                        evalKind = EvalKind.BEST;
                                        continue;
                                    }
                                    if (token.equals("")) {
                                        evalKind = EvalKind.BETTER;
                                        continue;
                                    }
                                    // Any other numeric token is taken as the engine number, and
                                    // non-numeric tokens are ignored, so unknown words in a
                                    // comment do no harm.
                                    final Number number = Numbers.toIntOrNull(token);
                                    if (number != null) {
                                        engineNo = number.intValue();
                                    }
                                    continue;
                                }
                                final String countText = tokens.next();
                                final Integer count = Numbers.toIntOrNull(countText);
                                if (count == null) {
                                    tokens.pushedBack = countText;
                                }
                                final PieceEntry mate = MateValues.parse(token, count != null ? count.intValue() : 0);
                                ((Number) mate.first).intValue();
                                value = (Integer) mate.second;
                                continue;
                            }
                            // The rest of the comment is a move list; skip it.
                            StringExt.trim(tokens.rest()).toString();
                        }
                        // Reached on an empty token or after a move list; engineName is non-null
                        // only when the Engines or star-number branch breaks out of the loop.
                        engineName = null;
                        break;
                    }
                    // Dispatches on the enum ordinal: ordinal 1 stores value as mateScore,
                    // ordinals 2 and 3 store it as score, and ordinal 6 records the engine name.
                    // These numbers depend on SectionKind's declaration order, so reordering its
                    // constants changes what is stored.
                    final int ordinal = section.ordinal();
                    if (ordinal != 1) {
                        if (ordinal != 2 && ordinal != 3) {
                            // Only a non-empty engine name is recorded, keyed by the engine number
                            // parsed on the same line (0 if none was given).
                            if (ordinal == 6 && engineName != null && engineName.length() != 0) {
                                record.engineNames.put(engineNo, engineName);
                            }
                        } else {
                            // A score is written when the node has none yet, when no rank was
                            // given, or when the rank is at most 1. So once a score exists, a
                            // Rank2 candidate cannot replace it but a Rank1 candidate can.
                            if ((record.currentNode.score == null || rank == null || rank.intValue() <= 1) && value != null) {
                                record.currentNode.score = value.intValue();
                            }
                            // evalKind is applied only if the comment contained one of the two
                            // quality markers; otherwise the node keeps whatever it had.
                            if (evalKind != noEval) {
                                record.currentNode.evalKind = evalKind;
                            }
                        }
                    } else if (value != null) {
                        // A mate section with no parsed number leaves mateScore untouched.
                        record.currentNode.mateScore = value.intValue();
                    }
                    // The raw comment, with only the leading star removed and not trimmed, is
                    // always attached to the current node, whatever analysis was taken from it.
                    record.currentNode.addComment(comment);
                } else if (Numbers.startsWith(text, "&", false)) {
                    // Ampersand lines set the current node's bookmark to the rest of the line,
                    // replacing any earlier bookmark.
                    record.currentNode.bookmark = StringExt.removePrefix(text, "&");
                } else if (!text.equals("") && !text.equals("") && !text.equals("") && !StringExt.contains(text, "", false) && !text.equals("") && !text.equals("") && !text.equals("Black to Move")) {
                    final Side white = Side.WHITE;
                    // White to Move and its aliases take the final else branch, which marks the
                    // board as edited and sets White to move.
                    if (!text.equals("") && !text.equals("") && !text.equals("White to Move")) {
                        final Side black = Side.BLACK;
                        // Lines beginning with a vertical bar are board diagram rows; each one
                        // fills one rank of the position.
                        if (Numbers.startsWith(text, "|", false)) {
                            // One row of the board diagram.
                            boardEdited.value = true;
                            // Rows are read only while rowCounter is at most 8; later bar lines
                            // are ignored but still mark the board as edited.
                            if (ObjectsUtil.compare(rowCounter.value, 8) <= 0) {
                                final int row = rowCounter.value;
                                int pos = 1;
                                // Cells are read from file 8 down to file 0, left to right across
                                // the diagram; a short row stops early and leaves its remaining
                                // squares unchanged.
                                for (int file = 8; -1 < file; file--) {
                                    for (; pos < text.length() && KeyMapping.isWhitespace(text.charAt(pos)); pos++) {}
                                    if (pos >= text.length()) {
                                        break;
                                    }
                                    final char mark = text.charAt(pos);
                                    Side side;
                                    // A mark of '-', 'V', 'v' or 'w' means White and 'b' means
                                    // Black, and the mark is consumed. Any other character is not
                                    // consumed: it is read as the piece itself and belongs to
                                    // Black.
                                    if (mark != '-' && mark != 'V') {
                                        if (mark != 'b') {
                                            if (mark == 'v' || mark == 'w') {
                                                pos++;
                                                side = white;
                                            } else {
                                                side = black;
                                            }
                                        } else {
                                            pos++;
                                            side = black;
                                        }
                                    } else {
                                        pos++;
                                        side = white;
                                    }
                                    final Map pieceChars = KifFormat.pieceChars;
                                    final int textLength = text.length();
                                    final PieceType noType = PieceType.NO_PIECE_TYPE;
                                    PieceEntry parsed;
                                    // Piece parsing tries, in order, a two-character promoted name
                                    // from promotedPieceNames, a '+' or '^' prefix before a base
                                    // piece, and then a single piece character. An unknown
                                    // character gives NO_PIECE_TYPE and still moves on one place,
                                    // so placeholder characters produce empty squares.
                                    pieceParsed: {
                                        if (pos >= textLength) {
                                            parsed = new PieceEntry(noType, pos);
                                        } else {
                                            final char pieceChar = text.charAt(pos);
                                            if (pieceChar == '\u6210' && pos + 1 < text.length()) {
                                                final int end = pos + 2;
                                                final PieceType promoted = (PieceType) KifFormat.promotedPieceNames.get(text.substring(pos, end));
                                                if (promoted != null) {
                                                    parsed = new PieceEntry(promoted, end);
                                                    break pieceParsed;
                                                }
                                            }
                                            if (pieceChar == '+' || pieceChar == '^') {
                                                final int next = pos + 1;
                                                if (next < text.length()) {
                                                    PieceType base = (PieceType) pieceChars.get(text.charAt(next));
                                                    if (base == null) {
                                                        base = noType;
                                                    }
                                                    if (base != noType) {
                                                        // Promotion sets bit 3 of the base ordinal, so a
                                                        // base with ordinal 2 gives the type at ordinal 10;
                                                        // this relies on PieceType listing each promoted
                                                        // type eight places after its base.
                                                        final Object promotedType = PieceType.byOrdinal.get(base.ordinal() | 8);
                                                        pos += 2;
                                                        parsed = new PieceEntry(promotedType, pos);
                                                        break pieceParsed;
                                                    }
                                                }
                                            }
                                            PieceType type = (PieceType) pieceChars.get(pieceChar);
                                            if (type == null) {
                                                type = noType;
                                            }
                                            pos++;
                                            parsed = new PieceEntry(type, pos);
                                        }
                                    }
                                    final PieceType pieceType = (PieceType) parsed.first;
                                    // The parser's end position becomes the start for the next
                                    // cell, so consecutive pieces may sit with or without blanks
                                    // between them.
                                    pos = ((Number) parsed.second).intValue();
                                    Piece piece;
                                    if (pieceType == noType) {
                                        piece = Piece.NO_PIECE;
                                    } else {
                                        piece = EngineDiscoverer.getEntry(pieceType, side);
                                    }
                                    // The parsed piece, or NO_PIECE for an empty cell, replaces
                                    // whatever the square held before.
                                    final int index = ObjectsUtil.squareIndex(file, row);
                                    position.squares[index] = piece;
                                }
                                // Advanced even when the row was short, so each bar line uses up
                                // exactly one rank.
                                rowCounter.value++;
                            }
                        } else if (Numbers.startsWith(text, "", false)) {
                            // Special-move lines are ignored once the record has been marked as
                            // ended.
                            if (!endReached.value) {
                                Map.Entry found = null;
                                // The first specialMoves key found inside the line wins, and
                                // altSpecialMoves is tried only when none matches; the iteration
                                // order of these maps decides which key matches first.
                                for (final Object entry : KifFormat.specialMoves.entrySet()) {
                                    if (StringExt.contains(text, (CharSequence) ((Map.Entry) entry).getKey(), false)) {
                                        found = (Map.Entry) entry;
                                        break;
                                    }
                                }
                                Constants2 moveKind;
                                if (found == null) {
                                    Map.Entry foundAlt = null;
                                    for (final Object entry : KifFormat.altSpecialMoves.entrySet()) {
                                        if (StringExt.contains(text, (CharSequence) ((Map.Entry) entry).getKey(), false)) {
                                            foundAlt = (Map.Entry) entry;
                                            break;
                                        }
                                    }
                                    if (foundAlt != null) {
                                        moveKind = (Constants2) foundAlt.getValue();
                                    } else {
                                        moveKind = Constants2.NONE;
                                    }
                                } else {
                                    moveKind = (Constants2) found.getValue();
                                }
                                // Once past the end of the game, only kinds allowed after the end
                                // are kept; any other kind is recorded as AFTER_END.
                                if (pastEnd.value && !moveKind.isAllowedAfterEnd()) {
                                    moveKind = Constants2.AFTER_END;
                                }
                                // A recognised special move is appended for the board's side to
                                // move and marks the record as ended, so later move lines are
                                // skipped until a variation header clears the flags.
                                if (!ObjectsUtil.areEqual(moveKind, Constants2.NONE)) {
                                    record.addMove(new MoveNode(record.board.sideToMove, moveKind));
                                    endReached.value = true;
                                }
                            }
                        } else {
                            // A line holding a separator from headerSeparators is a header, unless
                            // the separator found is a space; lines without a usable separator are
                            // treated as move lines.
                            final int separator = StringExt.indexOfAny(text, KifFormat.headerSeparators, 0, false);
                            if (separator != -1 && text.charAt(separator) != ' ') {
                                final String key = text.substring(0, separator);
                                final String rawValue = text.substring(separator + 1);
                                final char[] valueBlanks = { ' ', '\u3000' };
                                // Trims blanks from both ends of the value: begin moves forward
                                // while it sees blanks, then end moves back. An all-blank value
                                // ends with begin one past end and gives an empty string; for
                                // example, a value of two spaces gives begin 2 and end 1.
                                int end = rawValue.length() - 1;
                                boolean startFound = false;
                                int begin = 0;
                                while (begin <= end) {
                                    final boolean blank = CharArrays.indexOf(valueBlanks, rawValue.charAt(!startFound ? begin : end)) >= 0;
                                    if (!startFound) {
                                        if (!blank) {
                                            startFound = true;
                                            continue;
                                        }
                                        begin++;
                                        continue;
                                    }
                                    if (!blank) {
                                        break;
                                    }
                                    end--;
                                }
                                final String headerValue = rawValue.subSequence(begin, end + 1).toString();
                                // Keys are matched against escaped and English aliases; any key
                                // not listed falls to default and is stored as a generic header.
                                switch (key) {
                                    case "\u5148\u624b\u306e\u6301\u99d2":
                                    case "Black in hand":
                                    case "\u4e0b\u624b\u306e\u6301\u99d2":
                                        // A hand header marks the board as edited, so the position
                                        // is checked and handed to the record before the next move
                                        // line.
                                        boardEdited.value = true;
                                        KifFormat.parseHand(black, position, headerValue);
                                        break;
                                    case "White in hand":
                                    case "\u5f8c\u624b\u306e\u6301\u99d2":
                                    case "\u4e0a\u624b\u306e\u6301\u99d2":
                                        boardEdited.value = true;
                                        KifFormat.parseHand(white, position, headerValue);
                                        break;
                                    case "\u4e0a\u624b":
                                    case "\u5f8c\u624b":
                                    case "White":
                                        record.whiteName = headerValue;
                                        break;
                                    case "\u4e0b\u624b":
                                    case "\u5148\u624b":
                                    case "Black":
                                        record.blackName = headerValue;
                                        break;
                                    case "\u624b\u5408\u5272":
                                    case "Handicap": {
                                        // An unknown handicap name aborts parsing with a
                                        // CallbackFailure whose message carries the name.
                                        final HandicapType handicap = (HandicapType) HandicapType.byName.get(headerValue);
                                        if (handicap == null) {
                                            throw new CallbackFailure("\u672a\u5bfe\u5fdc\u306e\u624b\u5408\u5272 ".concat(headerValue));
                                        }
                                        record.handicap = handicap;
                                        // The initial board is built from the handicap, and the
                                        // working board is then built from that initial board.
                                        record.initialBoard = new ShogiBoard(handicap);
                                        record.board = new ShogiBoard(record.initialBoard);
                                        // The OTHER handicap also sets customHandicap.
                                        if (record.handicap == HandicapType.OTHER) {
                                            record.customHandicap = true;
                                        }
                                        break;
                                    }
                                    case "variation":
                                    case "\u5909\u5316": {
                                        // Move number, optionally negative and with a K or M multiplier.
                                        int pos;
                                        boolean negative;
                                        // A leading minus is consumed and applied only after the
                                        // digits are read.
                                        if (Numbers.startsWith(headerValue, "-", false)) {
                                            pos = 1;
                                            negative = true;
                                        } else {
                                            pos = 0;
                                            negative = false;
                                        }
                                        boolean hasDigits = false;
                                        int number = 0;
                                        // Digits are added up in decimal; a K or M suffix
                                        // multiplies the number by 1000 or 1000000 and ends the
                                        // scan, as does any other non-digit. For example, 12K
                                        // gives 12000 and -3 gives -3. Numbers too large for an
                                        // int wrap in the int arithmetic.
                                        while (pos < headerValue.length()) {
                                            final char ch = headerValue.charAt(pos);
                                            if (Character.isDigit(ch)) {
                                                number = number * 10 + KeyMapping.digitToInt(ch);
                                                pos++;
                                                hasDigits = true;
                                                continue;
                                            }
                                            if (ch != 'K' && ch != 'k') {
                                                if (ch == 'M' || ch == 'm') {
                                                    number *= 1000000;
                                                }
                                            } else {
                                                number *= 1000;
                                            }
                                            break;
                                        }
                                        if (negative) {
                                            number = -number;
                                        }
                                        // A value with no digits, such as an empty value or a lone
                                        // K, or one that works out to zero, aborts with a
                                        // CallbackFailure carrying the whole line.
                                        if (!hasDigits || number == 0) {
                                            throw new CallbackFailure("\u68cb\u8b5c\u89e3\u6790\u30a8\u30e9\u30fc ".concat(text));
                                        }
                                        // Seeks the record to one before the given move number and
                                        // clears both end flags, so moves from the variation are
                                        // accepted again.
                                        record.seekTo(number - 1);
                                        pastEnd.value = false;
                                        endReached.value = false;
                                        break;
                                    }
                                    default:
                                        // Unrecognised keys are stored under their exact text, and
                                        // a repeated key gets the later value.
                                        record.headers().values.put(key, headerValue);
                                        break;
                                }
                            } else {
                                // The first move line after any board or hand edits checks and
                                // applies the position; boardEdited is cleared first, so this
                                // happens once per run of edits.
                                if (boardEdited.value) {
                                    boardEdited.value = false;
                                    final MoveValidator validator = new MoveValidator();
                                    // After the position's pieces are counted, any negative entry
                                    // in validator.counts aborts parsing before the position
                                    // reaches the record.
                                    validator.countPieces(position);
                                    for (final int count : validator.counts) {
                                        if (count < 0) {
                                            throw new CallbackFailure("KIF parse error");
                                        }
                                    }
                                    // The position's state is updated before it is handed to the
                                    // record.
                                    position.updateState();
                                    record.setPosition(position);
                                }
                                // Move lines are handled only until the record is marked as ended.
                                if (!endReached.value) {
                                    // ended follows whether a game-ending move has been seen and
                                    // is written back to pastEnd; the second result element is
                                    // written to endReached.
                                    boolean ended = pastEnd.value;
                                    // A line matching movePattern as a whole is a single move with
                                    // times: group 2 holds the move text, and the last two groups
                                    // hold the move time and the total time.
                                    final KifMatch match = KifFormat.movePattern.matchEntire(text);
                                    PieceEntry result;
                                    if (match != null) {
                                        final String moveText = (String) match.groupValues().get(2);
                                        MoveNode node = GameUtils.parseMove(record.board, moveText);
                                        // Once past the end, a move whose kind is not allowed
                                        // after the end is replaced by an AFTER_END node for the
                                        // current side and gets no times.
                                        if (ended && !node.kind.isAllowedAfterEnd()) {
                                            node = new MoveNode(record.currentSide(), Constants2.AFTER_END);
                                        } else {
                                            final List groups = match.groupValues();
                                            node.moveTime = GameUtils.parseTime((String) groups.get(groups.size() - 2));
                                            node.totalTime = GameUtils.parseTime((String) CollectionHelpers.last(groups));
                                        }
                                        // If applyMove rejects the node, the result marks the
                                        // record as ended, so later move lines are skipped.
                                        if (!GameUtils.applyMove(record, node)) {
                                            result = new PieceEntry(ended, Boolean.TRUE);
                                        } else {
                                            // A node that ends the game sets ended, and whether
                                            // the node is terminal decides endReached.
                                            final boolean nowEnded = node.endsGame ? true : ended;
                                            result = new PieceEntry(nowEnded, node.isTerminal());
                                        }
                                    } else {
                                        // Otherwise the line may hold several moves without times;
                                        // each is parsed against the current board and applied in
                                        // order until one is rejected or terminal.
                                        final List matches = SequenceHelpers.toList(QKifPattern.findAll(KifFormat.multiMovePattern, text));
                                        if (!matches.isEmpty()) {
                                            final Iterator iterator = matches.iterator();
                                            boolean terminal;
                                            while (true) {
                                                if (!iterator.hasNext()) {
                                                    terminal = false;
                                                    break;
                                                }
                                                final String moveText = ((KifMatch) iterator.next()).matcher.group();
                                                MoveNode node = GameUtils.parseMove(record.board, moveText);
                                                if (ended && !node.kind.isAllowedAfterEnd()) {
                                                    node = new MoveNode(record.currentSide(), Constants2.AFTER_END);
                                                }
                                                if (!GameUtils.applyMove(record, node)) {
                                                    terminal = true;
                                                    break;
                                                }
                                                if (node.endsGame) {
                                                    ended = true;
                                                }
                                                if (node.isTerminal()) {
                                                    terminal = true;
                                                    break;
                                                }
                                            }
                                            result = new PieceEntry(ended, terminal);
                                        } else {
                                            // A line with no recognisable move leaves ended as it
                                            // was and does not end the record.
                                            result = new PieceEntry(ended, Boolean.FALSE);
                                        }
                                    }
                                    // Writes both results back into the shared flags for the next
                                    // line.
                                    pastEnd.value = (Boolean) result.first;
                                    endReached.value = (Boolean) result.second;
                                }
                            }
                        }
                    } else {
                        // White to Move: marks the board as edited so the side change is applied
                        // along with any diagram.
                        boardEdited.value = true;
                        position.sideToMove = white;
                    }
                }
            }
            return kz3.a;
        } catch (Throwable thrown) {
            // rethrow lets checked throwables pass out of parseLine without a throws clause.
            throw rethrow(thrown);
        }
    }

    @Override
    public final Object invoke(Object o) {
        // Each case reinterprets the seven fields and the argument o with its own types; only
        // kinds 0, 1 and 2 return from inside the switch.
        switch (kind) {
            // Kind 0 fills an item list: a header row for the engine slot, then either empty
            // content, or a summary followed by a placeholder, or a toggle row plus one item for
            // each option.
            case 0: {
                final ActionFunction2 onSelect = (ActionFunction2) game;
                final EngineSlot slot = (EngineSlot) engine;
                final StateHolder slotState = (StateHolder) analysis;
                final StateHolder snapshotState = (StateHolder) board;
                final StateHolder expandedState = (StateHolder) context;
                final StateHolder optionsState = (StateHolder) flags;
                final OptionListState listState = (OptionListState) options;
                final ItemListBuilder builder = (ItemListBuilder) o;
                final SlotHeaderLambda header = new SlotHeaderLambda(1, onSelect, slot, slotState);
                // Every ComposableBlock gets its own fixed integer, and every one is created with
                // true as its third argument.
                ItemListBuilder.addItem(builder, new ComposableBlock(798576226, header, true));
                // With no snapshot yet, only empty content follows the header.
                final EngineOptionSnapshot snapshot = (EngineOptionSnapshot) snapshotState.getValue();
                if (snapshot == null) {
                    ItemListBuilder.addItem(builder, ComposeUtils.emptyContent);
                } else {
                    final EngineOptionContent summary = new EngineOptionContent(snapshot, 1);
                    ItemListBuilder.addItem(builder, new ComposableBlock(-872040698, summary, true));
                    // When the snapshot does not show options, a second EngineOptionContent built
                    // with 0 is added instead of the option rows.
                    if (!snapshot.showsOptions) {
                        final EngineOptionContent placeholder = new EngineOptionContent(snapshot, 0);
                        ItemListBuilder.addItem(builder, new ComposableBlock(-518534431, placeholder, true));
                    } else {
                        final StateToggleLambda toggleRow = new StateToggleLambda(4, expandedState);
                        ItemListBuilder.addItem(builder, new ComposableBlock(90258346, toggleRow, true));
                        // The option count is read once, here, from optionsState; addItems adds
                        // that many items, all built by the same OptionItemLambda over listState
                        // and optionsState.
                        final int size = ((List) optionsState.getValue()).size();
                        final OptionItemLambda items = new OptionItemLambda(5, listState, optionsState);
                        ItemListBuilder.addItems(builder, size, new ComposableBlock(-1253091725, items, true));
                    }
                }
                return kz3.a;
            }
            case 1:
                return parseLine(o);
            // Kind 2 picks a navigation transition and keeps a z-index for each route in map, so
            // that the entering screen is layered above or below the one it replaces.
            case 2: {
                final WeightMap map = (WeightMap) engine;
                final FlagState flagState = (FlagState) board;
                final ActionFunction2 enter = (ActionFunction2) game;
                final ActionFunction2 exit = (ActionFunction2) context;
                final ActionFunction2 sizing = (ActionFunction2) flags;
                final StateHolder routes = (StateHolder) analysis;
                final StateHolder toggle = (ToggleState) options;
                final NavTransitionScope transition = (NavTransitionScope) o;
                // A transition whose initial entry is not in the routes list gets no enter or exit
                // animation, z-index 0 and default size clipping, and map is not touched.
                final boolean contains = ((List) routes.getValue()).contains(transition.initialState());
                float zIndex = 0.0f;
                TransitionSpec spec;
                if (contains) {
                    final String route = ((NavEntry) transition.initialState()).route;
                    // A route seen for the first time is recorded with z-index 0.
                    final int slot = map.indexOf(route);
                    if (slot >= 0) {
                        zIndex = map.values[slot];
                    } else {
                        map.put(route, 0.0f);
                    }
                    // Moving to the same route keeps the z-index; otherwise it goes up by 1, or
                    // down by 1 when either toggle is set. For example, from a route at 2.0 with
                    // both toggles false the target gets 3.0, and with either toggle true it gets
                    // 1.0.
                    if (!ObjectsUtil.areEqual(((NavEntry) transition.targetState()).route, ((NavEntry) transition.initialState()).route)) {
                        if (!(Boolean) flagState.toggled.getValue() && !(Boolean) toggle.getValue()) {
                            zIndex += 1.0f;
                        } else {
                            zIndex -= 1.0f;
                        }
                    }
                    // The target route's z-index is stored so that the next transition starting
                    // from it begins there.
                    map.put(((NavEntry) transition.targetState()).route, zIndex);
                    // The enter, exit and sizing callbacks all receive the same transition scope.
                    final EnterSpec enterSpec = (EnterSpec) enter.invoke(transition);
                    final ExitSpec exitSpec = (ExitSpec) exit.invoke(transition);
                    final SizeSpec sizeSpec = (SizeSpec) sizing.invoke(transition);
                    spec = new TransitionSpec(enterSpec, exitSpec, zIndex, sizeSpec);
                } else {
                    spec = new TransitionSpec(EnterSpec.NONE, ExitSpec.NONE, 0.0f, new SizeSpec(SizeClipping.DEFAULT));
                }
                return spec;
            }
            default:
                break;
        }
        // Any other kind draws the board, in layer order: the frame, the hands, the last-move
        // highlight, the grid, the star points, the selection, the pieces, the lifted selected
        // piece, the hand pieces, the piece list, the coordinates, the moving piece and the
        // arrows. Later layers paint over earlier ones.
        final BoardLayout layout = (BoardLayout) game;
        final FloatRect frame = layout.frameRect;
        final ShogiBoardUiState3 xc = (ShogiBoardUiState3) engine;
        final BoardRects bc = (BoardRects) analysis;
        final ShogiBoardColors pc = (ShogiBoardColors) board;
        final Side ownSide = (Side) context;
        final Side opponentSide = (Side) flags;
        final AnimationProgress animationProgress = (AnimationProgress) options;
        final BoardDrawScope scope = (BoardDrawScope) o;
        // Animation progress, expected to run from 0 towards 1.
        final float fraction = ((Number) animationProgress.value()).floatValue();
        final MoveAnimation animation = xc.animation;
        final List pieceList = xc.pieceList;
        final SelectedCell selectedCell = xc.selectedSquare;
        final SelectedHand selectedHand = xc.selectedHand;
        final ShogiBoard shownBoard = xc.board;
        // A move animation counts as running only while the fraction is below 1; at 1 the board is
        // drawn as still.
        final boolean animating = animation != null && fraction < 1.0f;
        Square selected;
        // A selected board square counts only when no hand piece is selected.
        if (selectedHand == null && selectedCell != null) {
            selected = new Square(selectedCell.square);
        } else {
            selected = null;
        }
        final BoardImage boardImage = bc.boardImage;
        final BoardImage pieceImage = bc.pieceImage;
        final FloatRect listRect = layout.pieceListRect;
        final float cellHeight = layout.cellHeight;
        final Orientation orientation = layout.orientation;
        final float cellWidth = layout.cellWidth;
        final FloatRect grid = layout.gridRect;
        ComposeHelper.drawImageInRect(scope, boardImage, frame);
        final BoardImage handImage = bc.handImage;
        final FloatRect lowerHand = layout.lowerHandRect;
        final FloatRect upperHand = layout.upperHandRect;
        // rotateHands draws both hand backgrounds rotated instead of plainly fitted.
        if (!layout.rotateHands) {
            ComposeHelper.drawImageInRect(scope, handImage, upperHand);
            ComposeHelper.drawImageInRect(scope, handImage, lowerHand);
        } else {
            ComposeHelper.drawImageRotated(scope, handImage, upperHand);
            ComposeHelper.drawImageRotated(scope, handImage, lowerHand);
        }
        // The last-move highlight is left out while a move is animating.
        if (!animating) {
            final Move lastMove = shownBoard.lastMove;
            if (xc.showLastMove && lastMove.isValid()) {
                // For a drop, the from-highlight goes on the hand cell of the dropped type, found
                // in its side's hand order; a type missing from that order gets no from-highlight.
                if (lastMove.type.isDrop()) {
                    final HandPieceType handType = lastMove.piece.handType();
                    final boolean own = lastMove.piece.side() == ownSide;
                    final List order = own ? HandOrder.primary : HandOrder.secondary;
                    final int indexOf = order.indexOf(handType);
                    if (indexOf >= 0) {
                        BoardDrawScope.fillRect(scope, pc.lastMoveFromColor, layout.handCellRect(indexOf, own).topLeft(), layout.handCellRect(indexOf, own).size(), null, 120);
                    }
                } else {
                    BoardDrawScope.fillRect(scope, pc.lastMoveFromColor, layout.squareRect(lastMove.from).topLeft(), layout.squareRect(lastMove.from).size(), null, 120);
                }
                // The destination square is highlighted for every valid last move, drop or not.
                BoardDrawScope.fillRect(scope, pc.lastMoveToColor, layout.squareRect(lastMove.to).topLeft(), layout.squareRect(lastMove.to).size(), null, 120);
            }
        }
        final long lineColor = pc.lineColor;
        final long gridTopLeft = grid.topLeft();
        final float gridRight = grid.right;
        final float gridTop = grid.top;
        final float gridLeft = grid.left;
        final long gridSize = grid.size();
        final float strokeWidth = scope.dpToPx(1.0f);
        // The stroked grid rectangle draws the outer border; the loop below adds the inner lines.
        BoardDrawScope.fillRect(scope, lineColor, gridTopLeft, gridSize, new StrokeStyle(strokeWidth, 0.0f, 0, 0, 30), 104);
        int line = 0;
        // Draws the 8 inner vertical and 8 inner horizontal lines at 1 to 8 cell widths or heights
        // from the grid's top-left corner.
        while (line < 8) {
            line++;
            final float step = line;
            final float x = step * cellWidth + gridLeft;
            final long color = pc.lineColor;
            // Points are packed as two floats in one long, with the x bits in the high 32 bits and
            // the y bits in the low 32 bits; this is how the draw calls take positions.
            final long lineStart = (long) Float.floatToRawIntBits(x) << 32 | Float.floatToRawIntBits(gridTop) & 0xFFFFFFFFL;
            final float gridBottom = grid.bottom;
            scope.drawLine(color, lineStart,
                    (long) Float.floatToRawIntBits(x) << 32 | Float.floatToRawIntBits(gridBottom) & 0xFFFFFFFFL,
                    scope.dpToPx(1.0f));
            final float y = step * cellHeight + gridTop;
            scope.drawLine(pc.lineColor,
                    (long) Float.floatToRawIntBits(gridLeft) << 32 | Float.floatToRawIntBits(y) & 0xFFFFFFFFL,
                    (long) Float.floatToRawIntBits(gridRight) << 32 | Float.floatToRawIntBits(y) & 0xFFFFFFFFL,
                    scope.dpToPx(1.0f));
        }
        // Star points at the 3rd and 6th grid lines.
        final float dotRadius = cellWidth / 11.0f;
        // Draws four dots, at grid intersections (3,3), (3,6), (6,3) and (6,6) counted from the
        // top-left corner, each with a radius of one eleventh of a cell width.
        for (final Number column : (List<Number>) ArrayUtil.listOf(new Integer[] { 3, 6 })) {
            final int columnIndex = column.intValue();
            for (final Number row : (List<Number>) ArrayUtil.listOf(new Integer[] { 3, 6 })) {
                final int rowIndex = row.intValue();
                BoardDrawScope.fillCircle(scope, pc.lineColor, dotRadius,
                        (long) Float.floatToRawIntBits(columnIndex * cellWidth + gridLeft) << 32
                        | Float.floatToRawIntBits(rowIndex * cellHeight + gridTop) & 0xFFFFFFFFL, null, 120);
            }
        }
        // The selected square is tinted before the pieces, so the piece stays visible on top.
        if (selectedCell != null) {
            final int square = selectedCell.square;
            BoardDrawScope.fillRect(scope, pc.selectionColor, layout.squareRect(square).topLeft(), layout.squareRect(square).size(), null, 120);
        }
        // A selected hand piece is highlighted in its side's hand row only if its type appears in
        // that side's order; a side that is neither own nor opponent gets no highlight.
        if (selectedHand != null) {
            final HandPieceType handType = selectedHand.handType;
            final int ownIndex = HandOrder.primary.indexOf(handType);
            final int opponentIndex = HandOrder.secondary.indexOf(handType);
            final Side handSide = selectedHand.side;
            if (handSide == ownSide) {
                if (ownIndex >= 0) {
                    BoardDrawScope.fillRect(scope, Colors.fromArgb(1715829661), layout.handCellRect(ownIndex, true).topLeft(), layout.handCellRect(ownIndex, true).size(), null, 120);
                }
            } else if (handSide == opponentSide && opponentIndex >= 0) {
                BoardDrawScope.fillRect(scope, Colors.fromArgb(1715829661), layout.handCellRect(opponentIndex, false).topLeft(), layout.handCellRect(opponentIndex, false).size(), null, 120);
            }
        }
        // hidden is the square left out of the main pass: the animation target while a piece moves
        // onto the board, so the moving sprite is not drawn twice; nothing while it moves into a
        // hand; otherwise the selected square, which is drawn lifted later.
        Square hidden;
        if (animating && animation.toHand) {
            hidden = null;
        } else if (animating) {
            hidden = new Square(animation.to);
        } else {
            hidden = selected;
        }
        for (final Square square : (List<Square>) Square.ALL) {
            final int index = square.index;
            if (hidden != null && index == hidden.index) {
                continue;
            }
            // Pieces are oriented for the board orientation before their sprite is chosen.
            final Piece piece = ComposeHelper.orient(((Piece[]) shownBoard.pieceArray().values)[index], orientation);
            // Sprite sheet cell: 66x76 pixels, 8 per row.
            PieceRect source;
            if (!piece.hasImage()) {
                source = null;
            } else {
                // Worked example: ordinal 10 gives sprite index 9, row 1 and column 1 counted from
                // the right, so left = (7 - 1) * 66 = 396 and top = 76. Columns in the sheet run
                // right to left.
                final int spriteIndex = piece.ordinal() - 1;
                final int spriteRow = spriteIndex / 8;
                final int left = (7 - spriteIndex % 8) * 66;
                final int top = spriteRow * 76;
                source = new PieceRect(left, top, left + 66, top + 76);
            }
            if (source != null) {
                final FloatRect target = layout.pieceRect(layout.squareRect(index));
                final float targetTop = target.top;
                final float targetLeft = target.left;
                final int srcLeft = source.left;
                final int srcTop = source.top;
                final int srcWidth = source.width();
                final int srcHeight = source.height();
                final int dstLeft = ComposeUtils.roundToInt(targetLeft);
                final int dstTop = ComposeUtils.roundToInt(targetTop);
                // The destination width and height are rounded and clamped to at least 1 pixel.
                // Source and destination offsets and sizes are packed as two ints in one long,
                // with the first value in the high half.
                final int dstWidth = Math.max(1, ComposeUtils.roundToInt(target.right - targetLeft));
                BoardDrawScope.drawImage(scope, pieceImage, (long) srcLeft << 32 | srcTop & 0xFFFFFFFFL, (long) srcWidth << 32 | srcHeight & 0xFFFFFFFFL,
                        (long) dstLeft << 32 | dstTop & 0xFFFFFFFFL,
                        Math.max(1, ComposeUtils.roundToInt(target.bottom - targetTop)) & 0xFFFFFFFFL | (long) dstWidth << 32, 0.0f, null, 0, 480);
            }
        }
        // The selected piece is drawn after all the others, so its lifted image overlaps its
        // neighbours.
        if (selected != null) {
            final int index = selected.index;
            final Piece rawPiece = ((Piece[]) shownBoard.pieceArray().values)[index];
            final Piece piece = ComposeHelper.orient(rawPiece, orientation);
            PieceRect source;
            if (!piece.hasImage()) {
                source = null;
            } else {
                final int spriteIndex = piece.ordinal() - 1;
                final int spriteRow = spriteIndex / 8;
                final int left = (7 - spriteIndex % 8) * 66;
                final int top = spriteRow * 76;
                source = new PieceRect(left, top, left + 66, top + 76);
            }
            if (source != null) {
                final FloatRect target = layout.pieceRect(layout.squareRect(index));
                final float targetTop = target.top;
                final float targetLeft = target.left;
                // The selected piece is drawn slightly lifted.
                final float lift = cellWidth / 8.0f * (rawPiece.side() == opponentSide ? -1.0f : 1.0f);
                final float liftedLeft = targetLeft + lift;
                final float liftedTop = lift + targetTop;
                final int srcLeft = source.left;
                final int srcTop = source.top;
                final int srcWidth = source.width();
                final int srcHeight = source.height();
                final int dstLeft = ComposeUtils.roundToInt(liftedLeft);
                final int dstTop = ComposeUtils.roundToInt(liftedTop);
                final int dstWidth = Math.max(1, ComposeUtils.roundToInt(target.right - targetLeft));
                BoardDrawScope.drawImage(scope, pieceImage, (long) srcLeft << 32 | srcTop & 0xFFFFFFFFL, (long) srcWidth << 32 | srcHeight & 0xFFFFFFFFL,
                        dstTop & 0xFFFFFFFFL | (long) dstLeft << 32,
                        Math.max(1, ComposeUtils.roundToInt(target.bottom - targetTop)) & 0xFFFFFFFFL | (long) dstWidth << 32, 0.0f, null, 0, 480);
            }
        }
        Piece flyingPiece;
        // When the animation carries a piece into a hand, its hand type is passed to drawHand for
        // that side, and null for the other side.
        if (animating && animation.toHand) {
            flyingPiece = animation.piece;
        } else {
            flyingPiece = null;
        }
        Side flyingSide;
        if (flyingPiece != null) {
            flyingSide = flyingPiece.side();
        } else {
            flyingSide = null;
        }
        ComposeHelper.drawHand(scope, layout, xc.selectedHand, ownSide, true, xc.board, pieceImage, flyingSide == ownSide ? flyingPiece.handType() : null);
        ComposeHelper.drawHand(scope, layout, xc.selectedHand, opponentSide, false, xc.board, pieceImage, flyingSide == opponentSide ? flyingPiece.handType() : null);
        // The piece list is drawn only when it is enabled, non-empty and has a layout rectangle.
        // At most its first 8 entries are shown, each in one eighth of the rectangle's height.
        if (xc.showPieceList && !((Collection) pieceList).isEmpty()) {
            final Integer highlight = xc.highlightIndex;
            if (listRect != null) {
                BoardDrawScope.fillRect(scope, Colors.fromArgbLong(4294955386L), listRect.topLeft(), listRect.size(), null, 120);
                final long highlightColor = Colors.fromArgb(1195674367);
                // paint3 fills the count text and paint4 outlines it with a stroke of at least 1
                // pixel or 0.04 cell widths. The outline is drawn first, so the fill sits on top
                // of it; both are right-aligned at 0.3 cell widths.
                final Paint paint3 = new Paint();
                paint3.setAntiAlias(true);
                final Paint.Align align = Paint.Align.RIGHT;
                paint3.setTextAlign(align);
                paint3.setColor(-16777216);
                final float n18 = 0.3f * cellWidth;
                paint3.setTextSize(n18);
                final Paint paint4 = new Paint();
                paint4.setAntiAlias(true);
                paint4.setTextAlign(align);
                paint4.setStyle(Paint.Style.STROKE);
                paint4.setStrokeWidth(Math.max(1.0f, 0.04f * cellWidth));
                paint4.setColor(-1);
                paint4.setTextSize(n18);
                int n19 = 0;
                for (final Object next : CollectionHelpers.take((Iterable) pieceList, 8)) {
                    final int n20 = n19 + 1;
                    final PieceEntry3 j3 = (PieceEntry3) next;
                    final float listBottom = listRect.bottom;
                    final float listTop = listRect.top;
                    final float rowHeight = (listBottom - listTop) / 8.0f;
                    final float rowTop = n19 * rowHeight + listTop;
                    final float listLeft = listRect.left;
                    final float listRight = listRect.right;
                    final float rowBottom = rowTop + rowHeight;
                    final FloatRect floatRect = new FloatRect(listLeft, rowTop, listRight, rowBottom);
                    // The highlighted row is matched by position among the displayed entries.
                    final boolean b18 = highlight != null && n19 == highlight.intValue();
                    int b19 = j3.count;
                    // Rows with a zero count are skipped unless highlighted, and a highlighted row
                    // gets its tint even with no pieces.
                    if (b19 > 0 || b18) {
                        if (b18) {
                            BoardDrawScope.fillRect(scope, highlightColor, floatRect.topLeft(), floatRect.size(), null, 120);
                        }
                        if (b19 > 0) {
                            final Piece f5 = ComposeHelper.orient(j3.piece, orientation);
                            PieceRect a27;
                            if (!f5.hasImage()) {
                                a27 = null;
                            } else {
                                final int spriteIndex = f5.ordinal() - 1;
                                final int spriteRow = spriteIndex / 8;
                                final int left = (7 - spriteIndex % 8) * 66;
                                final int top = spriteRow * 76;
                                a27 = new PieceRect(left, top, left + 66, top + 76);
                            }
                            if (a27 != null) {
                                final int srcTop = a27.top;
                                final int srcLeft = a27.left;
                                final FloatRect a29 = layout.pieceRect(floatRect);
                                final float targetBottom = a29.bottom;
                                final float targetRight = a29.right;
                                final float targetTop = a29.top;
                                final float targetLeft = a29.left;
                                // When a row is highlighted, one piece is shown lifted, so the
                                // stack count drops by one, never below 0. With a count of 3, for
                                // example, a stack image, a lifted image and the number 2 are
                                // drawn; with a count of 1, only the lifted image appears.
                                if (b18 && --b19 < 0) {
                                    b19 = 0;
                                }
                                final int offset = (int) (cellWidth / 8.0f);
                                long shift;
                                if (b18) {
                                    // The lifted offset moves the image right by offset and up by
                                    // offset; the negative y is masked into the low half and
                                    // recovered by the int cast below.
                                    shift = (long) offset << 32 | -offset & 0xFFFFFFFFL;
                                } else {
                                    shift = 0L;
                                }
                                if (b19 >= 1) {
                                    BoardDrawScope.drawImage(scope, pieceImage, (long) srcLeft << 32 | srcTop & 0xFFFFFFFFL,
                                            (long) a27.width() << 32 | a27.height() & 0xFFFFFFFFL,
                                            (long) ComposeUtils.roundToInt(targetLeft) << 32 | ComposeUtils.roundToInt(targetTop) & 0xFFFFFFFFL,
                                            (long) Math.max(1, ComposeUtils.roundToInt(targetRight - targetLeft)) << 32
                                            | Math.max(1, ComposeUtils.roundToInt(targetBottom - targetTop)) & 0xFFFFFFFFL, 1.0f, null, 0,
                                            448);
                                }
                                if (b18) {
                                    BoardDrawScope.drawImage(scope, pieceImage, (long) srcLeft << 32 | srcTop & 0xFFFFFFFFL,
                                            (long) a27.width() << 32 | a27.height() & 0xFFFFFFFFL,
                                            (long) (ComposeUtils.roundToInt(targetLeft) + (int) (shift >> 32)) << 32
                                            | ComposeUtils.roundToInt(targetTop) + (int) (shift & 0xFFFFFFFFL) & 0xFFFFFFFFL,
                                            (long) Math.max(1, ComposeUtils.roundToInt(targetRight - targetLeft)) << 32
                                            | Math.max(1, ComposeUtils.roundToInt(targetBottom - targetTop)) & 0xFFFFFFFFL, 1.0f, null, 0,
                                            448);
                                }
                                // Counts above 1 are written near the right edge of the row, on a
                                // baseline at the row bottom minus the font descent.
                                if (b19 > 1) {
                                    final String value = String.valueOf(b19);
                                    final float n85 = rowBottom - paint3.getFontMetrics().descent;
                                    final float b21 = listRight - 0.05f * cellWidth;
                                    Canvases.nativeCanvas(scope.context().canvas()).drawText(value, b21, n85, paint4);
                                    Canvases.nativeCanvas(scope.context().canvas()).drawText(value, b21, n85, paint3);
                                }
                            }
                        }
                    }
                    n19 = n20;
                }
            }
        }
        // Coordinates use 0.24 cell widths: column labels are centred on each column, and row
        // labels are drawn beside the grid.
        if (xc.showCoordinates) {
            final Paint paint5 = new Paint();
            paint5.setAntiAlias(true);
            paint5.setTextAlign(Paint.Align.CENTER);
            paint5.setColor(-16777216);
            final float n87 = 0.24f * cellWidth;
            paint5.setTextSize(n87);
            final Paint paint6 = new Paint();
            paint6.setAntiAlias(true);
            paint6.setTextAlign(Paint.Align.LEFT);
            paint6.setColor(-16777216);
            paint6.setTextSize(n87);
            final Orientation normal = Orientation.NORMAL;
            // Column labels run from 9 to 1 left to right in normal orientation, and from 1 to 9
            // when flipped.
            final List list = orientation == normal ? ArrayUtil.listOf(new String[] { "9", "8", "7", "6", "5", "4", "3", "2", "1" })
                    : ArrayUtil.listOf(new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9" });
            // Row labels swap order with the orientation in the same way.
            final List list2 = orientation == normal
                    ? ArrayUtil.listOf(new String[] { "", "", "", "", "", "", "", "", "" })
                    : ArrayUtil.listOf(new String[] { "", "", "", "", "", "", "", "", "" });
            final Canvas a31 = Canvases.nativeCanvas(scope.context().canvas());
            float base;
            float ascent;
            // In normal orientation the column labels sit just inside the top of the frame,
            // because FontMetrics.ascent is negative; flipped, they sit just above the bottom,
            // with the baseline raised by the descent.
            if (orientation == normal) {
                base = frame.top;
                ascent = paint5.getFontMetrics().ascent;
            } else {
                base = frame.bottom;
                ascent = paint5.getFontMetrics().descent;
            }
            final float n88 = base - ascent;
            int n89 = 0;
            for (final Object next2 : list) {
                a31.drawText((String) next2, cellWidth / 2.0f + (n89 * cellWidth + gridLeft), n88, paint5);
                n89++;
            }
            // Row labels are left-aligned at the grid's right edge in normal orientation and
            // right-aligned at its left edge when flipped, with each baseline at the middle of its
            // row.
            final float n91 = (orientation == normal) ? gridRight : gridLeft;
            paint6.setTextAlign((orientation == normal) ? Paint.Align.LEFT : Paint.Align.RIGHT);
            int n92 = 0;
            for (final Object next3 : list2) {
                a31.drawText((String) next3, n91, cellHeight / 2.0f + (n92 * cellHeight + gridTop), paint6);
                n92++;
            }
        }
        // The moving piece is drawn last among the pieces, so it passes over everything on the
        // board.
        if (animating) {
            final Piece b22 = animation.piece;
            final int d = animation.to;
            final Piece f6 = ComposeHelper.orient(b22, orientation);
            PieceRect a34;
            if (!f6.hasImage()) {
                a34 = null;
            } else {
                final int spriteIndex = f6.ordinal() - 1;
                final int spriteRow = spriteIndex / 8;
                final int left = (7 - spriteIndex % 8) * 66;
                final int top = spriteRow * 76;
                a34 = new PieceRect(left, top, left + 66, top + 76);
            }
            if (a34 != null) {
                long n95;
                // Each endpoint is a hand-piece centre when the move starts or ends in a hand, and
                // otherwise the centre of the square.
                if (animation.fromHand) {
                    n95 = ComposeHelper.handPieceCenter(layout, b22);
                } else {
                    n95 = layout.squareRect(animation.from).center();
                }
                long n96;
                if (animation.toHand) {
                    n96 = ComposeHelper.handPieceCenter(layout, b22);
                } else {
                    n96 = layout.squareRect(d).center();
                }
                // Interpolate the piece centre between origin and destination.
                final int fromXBits = (int) (n95 >> 32);
                final float intBitsToFloat = Float.intBitsToFloat(fromXBits);
                final float x = (Float.intBitsToFloat((int) (n96 >> 32)) - Float.intBitsToFloat(fromXBits)) * fraction
                        + intBitsToFloat;
                final int fromYBits = (int) (n95 & 0xFFFFFFFFL);
                final float n98 = Float.intBitsToFloat(fromYBits);
                final float y = (Float.intBitsToFloat((int) (n96 & 0xFFFFFFFFL)) - Float.intBitsToFloat(fromYBits))
                        * fraction + n98;
                // The sprite takes the size of the destination square's piece rectangle and is
                // centred on the interpolated point.
                final FloatRect a35 = layout.pieceRect(layout.squareRect(d));
                final float width = a35.right - a35.left;
                final float height = a35.bottom - a35.top;
                BoardDrawScope.drawImage(scope, pieceImage, (long) a34.left << 32 | a34.top & 0xFFFFFFFFL,
                        (long) a34.width() << 32 | a34.height() & 0xFFFFFFFFL,
                        (long) ComposeUtils.roundToInt(x - width / 2.0f) << 32 | ComposeUtils.roundToInt(y - height / 2.0f) & 0xFFFFFFFFL,
                        (long) Math.max(1, ComposeUtils.roundToInt(width)) << 32 | Math.max(1, ComposeUtils.roundToInt(height)) & 0xFFFFFFFFL, 0.0f,
                        null, 0, 480);
            }
        }
        // Arrows are drawn only while nothing is animating: the normal arrows and then the hint
        // arrows, each set with its own four colours.
        if (!animating) {
            ComposeHelper.drawArrows(scope, layout, xc.arrows, Colors.fromArgbLong(2150812978L), Colors.fromArgbLong(3222889497L), Colors.fromArgbLong(2150812978L),
                    Colors.fromArgbLong(3222889497L));
            ComposeHelper.drawArrows(scope, layout, xc.hintArrows, Colors.fromArgbLong(2164203552L), Colors.fromArgbLong(3229614080L), Colors.fromArgbLong(2164231168L),
                    Colors.fromArgbLong(3229632000L));
        }
        return kz3.a;
    }

    /**
     * Builds the kind-1 line parser, storing each argument in the slot that parseLine casts back.
     */
    public KifLineHandler(final Counter game, final GameRecord engine, final Flag analysis, final ShogiBoard board, final Counter context, final KifFormat kifFormat, final Flag flags, final Flag options) {
        this.kind = 1;
        this.game = game;
        this.engine = engine;
        this.analysis = analysis;
        this.board = board;
        this.context = context;
        this.flags = flags;
        this.options = options;
    }

    /**
     * A general constructor that stores any kind with its seven slots as given; the caller must
     * supply the types that the chosen branch of invoke casts to.
     */
    public KifLineHandler(final Object game, final Object engine, final Object analysis, final Object board, final Object context, final Object flags, final Object options, final int kind) {
        super();
        this.kind = kind;
        this.game = game;
        this.engine = engine;
        this.analysis = analysis;
        this.board = board;
        this.context = context;
        this.flags = flags;
        this.options = options;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged and
        // the method never returns normally.
        throw (T) thrown;
    }
}
