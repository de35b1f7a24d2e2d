/*
 * Reads a game record from bytes in a caller-chosen charset and builds a GameRecord plus its
 * starting board. decode opens a buffered reader and passes it to parseReader. parseReader resets
 * the per-parse fields, clears a fresh board and feeds every line to a TaskLambda that receives
 * this parser, the record and the board. If needsFinalize is set when the lines run out,
 * finishRecord checks the piece counts and stores the start position. Static helpers turn signed
 * counts with K or M suffixes, two-digit squares and square-plus-piece tokens into values or
 * StateMachine fields. Per-parse state lives in instance fields, so one instance handles one
 * stream at a time.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Map;

public final class KifParser2 implements StreamDecoder {

    /**
     * Its pieceCounts are overwritten with the 14 entries of MoveValidator.initialCounts at the
     * start of every parseReader call.
     */
    public final MoveValidator state = new MoveValidator();
    /**
     * ply, lineNumber, inComment and inBranch start every parse at 0 or false; parseReader itself
     * reads none of them.
     */
    public int ply;
    public int lineNumber;
    public boolean inComment;
    public boolean inBranch;
    /**
     * When true after the line loop, parseReader calls finishRecord, which resets it to false.
     */
    public boolean needsFinalize;

    /**
     * parsePiece looks up the two characters after a square here. A name with no entry gives
     * Piece.NO_PIECE rather than a failure.
     */
    public static final Map pieceByKifName = CollectionUtil.toMap(
            new PieceEntry("", Piece.B_PAWN),
            new PieceEntry("", Piece.B_LANCE),
            new PieceEntry("", Piece.B_KNIGHT),
            new PieceEntry("", Piece.B_SILVER),
            new PieceEntry("", Piece.B_GOLD),
            new PieceEntry("", Piece.B_BISHOP),
            new PieceEntry("", Piece.B_ROOK),
            new PieceEntry("", Piece.B_KING),
            new PieceEntry("", Piece.B_PRO_PAWN),
            new PieceEntry("", Piece.B_PRO_LANCE),
            new PieceEntry("", Piece.B_PRO_KNIGHT),
            new PieceEntry("", Piece.B_PRO_SILVER),
            new PieceEntry("", Piece.B_PRO_BISHOP),
            new PieceEntry("", Piece.B_PRO_ROOK)
    );

    /**
     * Several result keywords share one constant: %JISHOGI, %HIKIWAKE and the three %DRAW_
     * keywords all map to draw, and each %SENTE_WIN_ keyword maps to the same constant as its
     * %GOTE_WIN_ counterpart.
     */
    public static final Map resultByKifName;

    static {
        // The size must match the 29 assignments pairs[0] to pairs[28]. A smaller array fails
        // class initialization with an index error, and a larger one passes null slots to toMap.
        PieceEntry[] pairs = new PieceEntry[29];
        Constants2 resign = Constants2.resign;
        PieceEntry toryo = new PieceEntry("%TORYO", resign);
        Constants2 abort = Constants2.abort;
        PieceEntry chudan = new PieceEntry("%CHUDAN", abort);
        Constants2 repetition = Constants2.repetition;
        PieceEntry sennichite = new PieceEntry("%SENNICHITE", repetition);
        Constants2 timeUp = Constants2.timeUp;
        PieceEntry timeUpEntry = new PieceEntry("", timeUp);
        Constants2 draw = Constants2.draw;
        PieceEntry jishogi = new PieceEntry("%JISHOGI", draw);
        Constants2 declareWin = Constants2.declareWin;
        PieceEntry kachi = new PieceEntry("%KACHI", declareWin);
        PieceEntry hikiwake = new PieceEntry("%HIKIWAKE", draw);
        Constants2 checkmate = Constants2.checkmate;
        PieceEntry tsumi = new PieceEntry("%TSUMI", checkmate);
        Constants2 other = Constants2.other;
        PieceEntry otherEntry = new PieceEntry("", other);
        Constants2 foul = Constants2.foul;
        PieceEntry senteIllegalAction = new PieceEntry("%+ILLEGAL_ACTION", foul);
        PieceEntry goteIllegalAction = new PieceEntry("%-ILLEGAL_ACTION", foul);
        Constants2 illegalMove = Constants2.illegalMove;
        PieceEntry illegalMoveEntry = new PieceEntry("%ILLEGAL_MOVE", illegalMove);
        PieceEntry drawSennichi = new PieceEntry("%DRAW_SENNICHI", draw);
        PieceEntry drawPlyLimit = new PieceEntry("%DRAW_PLY_LIMIT", draw);
        PieceEntry drawInvalid = new PieceEntry("%DRAW_INVALID", draw);
        PieceEntry senteToryo = new PieceEntry("%SENTE_WIN_TORYO", resign);
        PieceEntry senteCheckmate = new PieceEntry("%SENTE_WIN_CHECKMATE", checkmate);
        PieceEntry senteTimeout = new PieceEntry("%SENTE_WIN_TIMEOUT", timeUp);
        PieceEntry senteDisconnect = new PieceEntry("%SENTE_WIN_DISCONNECT", timeUp);
        PieceEntry senteEnteringKing = new PieceEntry("%SENTE_WIN_ENTERINGKING", declareWin);
        PieceEntry senteOuteSennichi = new PieceEntry("%SENTE_WIN_OUTE_SENNICHI", foul);
        PieceEntry goteToryo = new PieceEntry("%GOTE_WIN_TORYO", resign);
        PieceEntry goteCheckmate = new PieceEntry("%GOTE_WIN_CHECKMATE", checkmate);
        PieceEntry goteTimeout = new PieceEntry("%GOTE_WIN_TIMEOUT", timeUp);
        PieceEntry goteDisconnect = new PieceEntry("%GOTE_WIN_DISCONNECT", timeUp);
        PieceEntry goteEnteringKing = new PieceEntry("%GOTE_WIN_ENTERINGKING", declareWin);
        PieceEntry goteOuteSennichi = new PieceEntry("%GOTE_WIN_OUTE_SENNICHI", foul);
        Constants2 repetitionSuperior = Constants2.repetitionSuperior;
        PieceEntry sennichiteSuperior = new PieceEntry("%SENNICHITE SUPERIOR", repetitionSuperior);
        Constants2 repetitionInferior = Constants2.repetitionInferior;
        PieceEntry sennichiteInferior = new PieceEntry("%SENNICHITE INFERIOR", repetitionInferior);
        pairs[0] = toryo;
        pairs[1] = chudan;
        pairs[2] = sennichite;
        pairs[3] = timeUpEntry;
        pairs[4] = jishogi;
        pairs[5] = kachi;
        pairs[6] = hikiwake;
        pairs[7] = tsumi;
        pairs[8] = otherEntry;
        pairs[9] = senteIllegalAction;
        pairs[10] = goteIllegalAction;
        pairs[11] = illegalMoveEntry;
        pairs[12] = drawSennichi;
        pairs[13] = drawPlyLimit;
        pairs[14] = drawInvalid;
        pairs[15] = senteToryo;
        pairs[16] = senteCheckmate;
        pairs[17] = senteTimeout;
        pairs[18] = senteDisconnect;
        pairs[19] = senteEnteringKing;
        pairs[20] = senteOuteSennichi;
        pairs[21] = goteToryo;
        pairs[22] = goteCheckmate;
        pairs[23] = goteTimeout;
        pairs[24] = goteDisconnect;
        pairs[25] = goteEnteringKing;
        pairs[26] = goteOuteSennichi;
        pairs[27] = sennichiteSuperior;
        pairs[28] = sennichiteInferior;
        resultByKifName = CollectionUtil.toMap(pairs);
    }

    @Override
    public final GameRecord decode(ByteArrayInputStream input, FormatOptions options) throws IOException, CallbackFailure {
        String charsetName = options.charsetName;
        // Charset.forName throws for an illegal or unsupported name before any reader is created.
        Charset charset = Charset.forName(charsetName);
        charset.getClass();
        InputStreamReader streamReader = new InputStreamReader(input, charset);
        BufferedReader reader = new BufferedReader(streamReader, 8192);
        GameRecord record;
        // On any failure the reader is closed through closeFinally with that error and the error
        // is rethrown. On success the reader is closed before the record is returned.
        try {
            record = this.parseReader(reader);
        } catch (Throwable error) {
            try {
                throw error;
            } finally {
                CloseUtils.closeFinally(reader, error);
            }
        }
        reader.close();
        return record;
    }

    public final GameRecord parseReader(BufferedReader reader) throws IOException, CallbackFailure {
        GameRecord record = new GameRecord();
        // Copies exactly 14 counts, so the first 14 slots of state.pieceCounts are reset for the
        // new game.
        ArrayUtil.copyInto(MoveValidator.initialCounts, this.state.pieceCounts, 0, 0, 14);
        this.ply = 0;
        this.lineNumber = 0;
        this.inComment = false;
        this.inBranch = false;
        this.needsFinalize = false;
        ShogiBoard board = new ShogiBoard();
        // Starts from an empty board; the line callback fills it, and it becomes the start
        // position only through finishRecord.
        board.clear();
        // Kind 6 selects this parser's per-line handling; the lambda holds this parser, the record
        // and the board, so it can update all three while lines are read.
        KifParser.forEachLine(reader, new TaskLambda(6, this, record, board));
        if (this.needsFinalize) {
            this.finishRecord(record, board);
        }
        // Moves the record back to its first position and resets its move cursor, so callers see
        // the game from the start rather than from wherever the last line left it.
        record.seek(0);
        record.moves.reset();
        board.updateKingSquares();
        return record;
    }

    public final void finishRecord(GameRecord record, ShogiBoard board) throws CallbackFailure {
        // Cleared first, so the flag is already false even when the count check below throws.
        this.needsFinalize = false;
        MoveValidator validator = new MoveValidator();
        validator.load(board);
        int[] counts = validator.pieceCounts;
        // Any negative count rejects the whole position with CallbackFailure; the board is not
        // stored in that case.
        for (int count : counts) {
            if (count < 0) {
                throw new CallbackFailure("KIF parse error");
            }
        }

        // King squares are refreshed before setStartPosition so the stored position sees the
        // current king locations.
        board.updateKingSquares();
        record.setStartPosition(board);
    }

    // Parses an optionally negative integer with an optional K (thousand) or M (million) suffix.
    public static Integer parseMoveNumber(String str) {
        // Examples: "-12K" gives -12000, "3M7" gives 3000000 because parsing stops after the
        // suffix, "5x" gives 5, and "", "-" and "K5" give null.
        if (str.length() != 0) {
            int value = 0;
            int start;
            if (str.charAt(0) == '-') {
                start = 1;
            } else {
                start = 0;
            }
            if (start < str.length()) {
                int pos = start;
                boolean hasDigits = false;
                while (pos < str.length()) {
                    char ch = str.charAt(pos);
                    // ch < ':' is the same test as ch <= '9'.
                    if ('0' <= ch && ch < ':') {
                        value = value * 10 + (ch - '0');
                        pos++;
                        hasDigits = true;
                        continue;
                    }
                    // Any other non-digit ends the number without scaling it.
                    if (ch != 'K' && ch != 'k') {
                        if (ch == 'M' || ch == 'm') {
                            value *= 1000000;
                        }
                    } else {
                        value *= 1000;
                    }
                    break;
                }
                if (!hasDigits) {
                    return null;
                }
                if (start != 0) {
                    return -value;
                }
                return value;
            }
        }
        return null;
    }

    public static boolean parseSquare(String s, int pos, StateMachine stateMachine) {
        // Needs two characters from pos. "76" stores file 7 and rank 6. Character.digit also
        // accepts non-ASCII decimal digits such as fullwidth ones.
        if (pos + 2 <= s.length()) {
            Integer digit = Character.digit((int) s.charAt(pos), 10);
            if (digit < 0) {
                digit = null;
            }
            if (digit != null) {
                int file = digit;
                int next = pos + 1;
                digit = Character.digit((int) s.charAt(next), 10);
                if (digit < 0) {
                    digit = null;
                }
                if (digit != null) {
                    int rank = digit;
                    stateMachine.file = file;
                    stateMachine.rank = rank;
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean parsePiece(String s, int pos, StateMachine stateMachine) {
        // Needs four characters from pos: a square in the first two and a piece name in the next
        // two. It returns true for any valid square, even when the name is unknown and the piece
        // is left as NO_PIECE.
        if (pos + 4 <= s.length() && parseSquare(s, pos, stateMachine)) {
            int nameStart = pos + 2;
            int nameEnd = pos + 4;
            int length = s.length();
            Piece piece = Piece.NO_PIECE;
            if (nameEnd <= length) {
                Piece found = (Piece) pieceByKifName.get(s.substring(nameStart, nameEnd));
                if (found != null) {
                    piece = found;
                }
            }

            stateMachine.piece = piece;
            return true;
        } else {
            return false;
        }
    }
}
