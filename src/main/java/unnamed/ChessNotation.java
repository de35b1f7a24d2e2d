/*
 * Turns game moves into notation text for one of three KifuFormat values. The first two formats
 * are handed whole to BasicNotationWriter and AltNotationWriter. The third is built here: a pass
 * word, a result name from resultNames, or a piece symbol followed by origin, move marker,
 * destination and promotion suffix. Square ranks go through label, whose LabelStyle picks numbers,
 * letters or entries of wideDigits.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class ChessNotation {

    /**
     * Keyed by Constants2 result values. moveText reads it only for moves flagged RESULT, and a
     * result missing from the map yields empty text.
     */
    public static final Map resultNames;
    public static final char[] wideDigits;

    static {
        Constants2 result = Constants2.BLANK;
        resultNames = CollectionUtil.mapOf(new PieceEntry[]{new PieceEntry(Constants2.RESIGN, "Resign"), new PieceEntry(Constants2.STOP, "Stop"), new PieceEntry(Constants2.REPETITION, "Repetition"), new PieceEntry(Constants2.DRAW, "Draw"), new PieceEntry(Constants2.TIMEOUT, "Timeout"), new PieceEntry(Constants2.MATE, "Mate"), new PieceEntry(Constants2.NO_MATE, "NoMate"), new PieceEntry(Constants2.LOSE_FOUL, "Lose Foul"), new PieceEntry(Constants2.WIN_FOUL, "Win Foul"), new PieceEntry(Constants2.WIN_ENTERING_KING, "Win entering king"), new PieceEntry(Constants2.SUPERIOR, "Superior"), new PieceEntry(Constants2.INFERIOR, "Inferior")});
        wideDigits = new char[]{};
    }

    /**
     * Ordinal 0 gives a one-based number (i 0 gives "1"). Ordinal 1 gives a letter counting from
     * character 97 (i 0 gives "a", i 2 gives "c"). Ordinal 2 reads wideDigits at i + 1. Any other
     * style reaches Check.noBranch and returns null.
     */
    public static String label(int i, LabelStyle style) {
        int ordinal = style.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    return String.valueOf(wideDigits[i + 1]);
                }
                Check.noBranch();
                return null;
            }
            return String.valueOf((char) (i + 97));
        }
        return String.valueOf(i + 1);
    }

    /**
     * Only the format mapped to case 2 by the switch map gets the word Start. Every other format
     * gets empty text.
     */
    public static String startLabel(KifuFormat format) {
        switch (KifuFormatSwitchMap.$SwitchMap$unnamed$KifuFormat[format.ordinal()]) {
            case 2:
                return "Start";
            default:
                return "";
        }
    }

    public static String moveText(MoveRecord move, KifuFormat format) {
        int ordinal = format.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    MoveSource source = move.source;
                    // The pass test runs before the result and move tests, so a pass is never
                    // treated as either.
                    if (ObjectsUtil.areEqual(move.flags, Constants2.PASS)) {
                        return "pass";
                    }
                    boolean isResult = move.flags.has(Constants2.RESULT);
                    Constants2 flags = move.flags;
                    if (isResult) {
                        // A result with no entry in the map skips the move branch and ends at the
                        // empty-text return below.
                        String name = (String) ChessNotation.resultNames.get(flags);
                        if (name != null) {
                            return name;
                        }
                    } else if (flags.has(Constants2.MOVE)) {
                        StringBuilder builder = new StringBuilder();
                        Piece piece = move.piece;
                        String s;
                        // The piece type ordinal selects the symbol, and most types check
                        // isPromoted to choose between two symbols. Types outside cases 1 to 8
                        // print "?".
                        switch (piece.type().ordinal()) {
                            case 1:
                                s = piece.isPromoted() ? "" : "";
                                break;
                            case 2:
                                s = piece.isPromoted() ? "" : "";
                                break;
                            case 3:
                                s = piece.isPromoted() ? "" : "";
                                break;
                            case 4:
                                s = piece.isPromoted() ? "" : "";
                                break;
                            case 5:
                                s = "";
                                break;
                            case 6:
                                s = piece.isPromoted() ? "" : "";
                                break;
                            case 7:
                                s = piece.isPromoted() ? "" : "";
                                break;
                            case 8:
                                s = "";
                                break;
                            default:
                                s = "?";
                                break;
                        }
                        builder.append(s);
                        boolean isDrop = move.flags.isDrop();
                        LabelStyle style = LabelStyle.NUMBER;
                        // origin square is shown only for board moves
                        if (!isDrop && !ObjectsUtil.areEqual(source, MoveSource.NONE)) {
                            int file = Squares.file(move.from);
                            List entries = BoardData.entries;
                            // File is zero-based, so adding 49 yields the character '1' for file
                            // 0. With file 6 and rank 6 in NUMBER style the origin prints as (77).
                            builder.append("(" + (char) (file + 49) + label(Squares.rank(move.from), style) + ")");
                        }
                        // Drops get "*", captures get their own marker, and plain board moves get
                        // "-".
                        if (move.flags.isDrop()) {
                            builder.append("*");
                        } else if (move.captured != Piece.NO_PIECE) {
                            builder.append("");
                        } else {
                            builder.append("-");
                        }
                        if (!move.flags.has(Constants2.SAME_SQUARE)) {
                            // The int file + 1 is summed before it meets the String from label, so
                            // file 2 with rank 3 prints "34", not "214".
                            builder.append(Squares.file(move.to) + 1 + label(Squares.rank(move.to), style));
                        }
                        // A promotion adds "+" and an explicit NOT_PROMOTED kind adds "=". Any
                        // other kind adds no suffix.
                        if (move.flags.isPromotion()) {
                            builder.append("+");
                        } else if (move.flags.kind().equals(Constants2.NOT_PROMOTED)) {
                            builder.append("=");
                        }
                        return builder.toString();
                    }
                    return "";
                }
                Check.noBranch();
                return null;
            }
            String[] labels = NotationTables.labels;
            // The second format's text comes entirely from AltNotationWriter.
            return AltNotationWriter.format(move);
        }
        char[] symbols = NotationChars.symbols;
        // The first format's text comes entirely from BasicNotationWriter.
        return BasicNotationWriter.format(move);
    }
}
