/*
 * Gathers unrelated helpers behind one class whose instances carry a kind number that selects
 * behaviour in findValue, command and toString. The static routines read protocol-buffer unknown
 * fields into per-message sets, look up or create one insets holder per View, pack and unpack
 * 15-bit fields in a long, and parse counts with K and M suffixes. They also convert a ShogiBoard
 * to and from SFEN text; parseSfen and writeSfen share the file order, starting at file index 8,
 * and the case rule for the second player's pieces. decode reads a byte stream as text and fills a
 * GameRecord through RecordParser.
 */
package unnamed;

import android.view.View;

import androidx.webkit.WebViewStartUpResult;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.chromium.support_lib_boundary.SpeculativeLoadingConfigBoundaryInterface;
import org.chromium.support_lib_boundary.SpeculativeLoadingParametersBoundaryInterface;

public class WebViewBoundaryAdapter implements SpeculativeLoadingConfigBoundaryInterface, SpeculativeLoadingParametersBoundaryInterface, SplitStrategy, StartPolicy, StreamDecoder, GameReader, SharedStrategy, WebViewStartUpResult, SlotMarker, IndexedValues {
    public static WebViewBoundaryAdapter instance;
    /**
     * Chooses the branch in findValue, command and toString. Values with no matching case fall to
     * each switch's default.
     */
    public final int kind;

    public WebViewBoundaryAdapter(AdapterConfig config) {
        // This constructor always uses 13, which matches no case, so every switch takes its
        // default branch.
        kind = 13;
    }

    /**
     * When the message still holds the static bm3.f instance, the result of bm3.b() is stored on
     * the message and returned. Later calls then see that instance instead of f.
     */
    public static ads_mobile_sdk.bm3 getUnknownFields(Object messageType) {
        ads_mobile_sdk.cu0 message = (ads_mobile_sdk.cu0) messageType;
        ads_mobile_sdk.bm3 unknownFields = message.b;
        if (unknownFields == ads_mobile_sdk.bm3.f) {
            unknownFields = ads_mobile_sdk.bm3.b();
            message.b = unknownFields;
        }
        return unknownFields;
    }

    /**
     * Follows the protocol-buffer wire format: the low 3 bits of the tag are the wire type and the
     * rest is the field number. For example, tag 26 (0x1A) is field 3 with wire type 2,
     * length-delimited. Each recognised value is added to the given set under a tag rebuilt from
     * the field number and wire type. It returns true to keep reading and false when an end-group
     * tag closes a nested group.
     */
    public static boolean parseUnknownField(int depth, FieldReader reader, Object extensionRegistry) throws IOException {
        int tag = reader.tag;
        ads_mobile_sdk.tu input = (ads_mobile_sdk.tu) reader.input;
        int fieldNumber = tag >>> 3;
        int wireType = tag & 7;
        if (wireType != 0) {
            if (wireType != 1) {
                if (wireType != 2) {
                    if (wireType != 3) {
                        if (wireType != 4) {
                            if (wireType == 5) {
                                // Wire type 5 is a fixed 32-bit value, stored as an Integer.
                                reader.requireWireType(5);
                                int valueAsInt = input.h();
                                ((ads_mobile_sdk.bm3) extensionRegistry).a((fieldNumber << 3) | 5, Integer.valueOf(valueAsInt));
                                return true;
                            }
                            ProtocolErrors.invalidWireType();
                            return false;
                        } else if (depth != 0) {
                            return false;
                        } else {
                            ProtocolErrors.fail("Protocol message end-group tag did not match expected tag.");
                            return false;
                        }
                    } else {
                        // For a start-group tag, nested fields are read into a fresh set until the
                        // stream ends or a nested call returns false at an end-group tag. That tag
                        // must then equal the end-group tag for this same field number.
                        ads_mobile_sdk.bm3 group = ads_mobile_sdk.bm3.b();
                        int field = (fieldNumber << 3) | 4;
                        int nextDepth = depth + 1;
                        // Nesting is capped at 100 levels, so hostile or corrupt input cannot
                        // recurse without bound.
                        if (nextDepth < 100) {
                            while (reader.nextField() != Integer.MAX_VALUE && parseUnknownField(nextDepth, reader, group)) {
                            }
                            if (field == reader.tag) {
                                if (group.e) {
                                    group.e = false;
                                }
                                ((ads_mobile_sdk.bm3) extensionRegistry).a((fieldNumber << 3) | 3, group);
                                return true;
                            }
                            ProtocolErrors.fail("Protocol message end-group tag did not match expected tag.");
                            return false;
                        }
                        ProtocolErrors.fail("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
                        return false;
                    }
                } else {
                    // Wire type 2 is length-delimited; its bytes are read as a single value.
                    reader.requireWireType(2);
                    ads_mobile_sdk.qq bs = input.e();
                    ((ads_mobile_sdk.bm3) extensionRegistry).a((fieldNumber << 3) | 2, bs);
                    return true;
                }
            } else {
                // Wire type 1 is a fixed 64-bit value, stored as a Long.
                reader.requireWireType(1);
                long valueAsLong = input.i();
                ((ads_mobile_sdk.bm3) extensionRegistry).a((fieldNumber << 3) | 1, Long.valueOf(valueAsLong));
                return true;
            }
        } else {
            // Wire type 0 is a varint, stored as a Long under the bare field number shifted left
            // by 3.
            reader.requireWireType(0);
            long valueAsLong = input.l();
            ((ads_mobile_sdk.bm3) extensionRegistry).a(fieldNumber << 3, Long.valueOf(valueAsLong));
            return true;
        }
    }

    public static final WindowInsetsEntry createEntry(String key, int i) {
        // Reads the holder map so that its class is initialized first.
        WeakHashMap views = InsetsHolder.byView;
        // Builds the entry from key and i as given.
        return new WindowInsetsEntry(key, i);
    }

    /**
     * Undoes packPiece: it shifts right by 15 bits per index and keeps 15 bits. For example, index
     * 2 shifts by 30, and index 3 shifts by 45; the flag in bit 63 is always masked away.
     */
    public static final int extractPieceBits(int index, long value) {
        int base = PackedBits.value;
        return (int) (value >> (index * 15)) & 0x7fff;
    }

    public static final FixedInsetsEntry createRequestEntry(String key, int i) {
        // Reads the holder map so that its class is initialized first.
        WeakHashMap views = InsetsHolder.byView;
        return new FixedInsetsEntry(new InsetsValues(0, 0, 0, 0), key);
    }

    /**
     * A reverse lookup that scans every entry of SfenCodec.bySymbol. It returns the first symbol
     * in the map's iteration order whose type matches, or a space when none does. A null type
     * throws at getClass.
     */
    public static char getPieceSymbol(PieceType type) {
        type.getClass();
        for (Map.Entry entry : (Set<Map.Entry>) SfenCodec.bySymbol.entrySet()) {
            char symbol = (Character) entry.getKey();
            if (((PieceType) entry.getValue()) == type) {
                return symbol;
            }
        }
        return ' ';
    }

    public static KeyHandler createBoundsHolder(BoundsSource source, Clamp minClamp, int i) {
        // Bit 2 of i means the minClamp argument is replaced. A ConfiguredBoundsSource supplies
        // its own clamp, and any other source gets Clamps.DEFAULT. For example, with i=2 the
        // passed clamp is ignored, and with i=0 it is used and must be non-null.
        if ((i & 2) != 0) {
            source.getClass();
            if (source instanceof ConfiguredBoundsSource) {
                minClamp = ((ConfiguredBoundsSource) source).clamp();
            } else {
                minClamp = Clamps.DEFAULT;
            }
        }
        source.getClass();
        Snap snap;
        // The snap is always derived in the same way, with no flag bit.
        if (source instanceof ConfiguredBoundsSource) {
            snap = ((ConfiguredBoundsSource) source).snap();
        } else {
            snap = Snaps.DEFAULT;
        }
        source.getClass();
        minClamp.getClass();
        snap.getClass();
        return new KeyHandler(source.bounds(), minClamp, snap);
    }

    public static InsetsHolder rememberViewState(UiComposer composer) {
        View view = (View) composer.consume(CompositionLocals.localView);
        InsetsHolder viewHolder = getViewHolder(view);
        // The non-short-circuit | makes both changed calls run every time, so the number of
        // composer calls does not depend on the first result. A new effect is created when either
        // input changed or nothing has been remembered yet.
        boolean changed = composer.changed(viewHolder) | composer.changed(view);
        Object value = composer.rememberedValue();
        if (changed || value == Slots.EMPTY) {
            value = new EffectCall(20, viewHolder, view);
            composer.updateRememberedValue(value);
        }
        // The effect is registered keyed by the holder, so it is set up again when the view maps
        // to a different holder.
        ComposeUtils.disposableEffect(viewHolder, (ActionFunction2) value, composer);
        return viewHolder;
    }

    public static InsetsHolder getViewHolder(View view) {
        WeakHashMap views = InsetsHolder.byView;
        InsetsHolder viewHolder;
        // Lookup and insert run under the map's lock, so concurrent callers for the same View get
        // the same holder. Because the map is a WeakHashMap, an entry can be dropped once its View
        // is no longer strongly reachable.
        synchronized (views) {
            Object holder = views.get(view);
            if (holder == null) {
                holder = new InsetsHolder(view);
                views.put(view, holder);
            }
            viewHolder = (InsetsHolder) holder;
        }
        return viewHolder;
    }

    // Packs four 15-bit values into one long and sets the top bit.
    public static long packPiece(int first, int second, int third, int fourth) {
        // For example, packPiece(1,2,3,4) gives 1 | 2<<15 | 3<<30 | 4<<45 with bit 63 set, so the
        // result is always negative. Inputs above 0x7fff lose their high bits; 0x8001 is stored as
        // 1.
        return (first & 0x7fff) | ((long) (second & 0x7fff) << 15) | ((long) (third & 0x7fff) << 30) | ((long) (fourth & 0x7fff) << 45) | 0x8000000000000000L;
    }

    /**
     * Reads SFEN in four space-separated sections: the board, the side to move, the pieces in
     * hand, and the move number. Each loop leaves pos just past the space that ended its section,
     * so the next loop starts there. Pieces are written straight into shogiBoard.pieces without
     * checks, so loadSfen updates the king squares afterwards.
     */
    public static void parseSfen(WebViewBoundaryAdapter adapter, ShogiBoard shogiBoard, String sfen) {
        shogiBoard.getClass();
        sfen.getClass();
        List list = FileList.values;
        List list2 = RankList.values;
        // An empty string skips clear and leaves the board as it was, but ply is still set to 0 at
        // the end.
        if (sfen.length() > 0) {
            shogiBoard.clear();
        }
        int ply = 0;
        int pos = 0;
        int rank = 0;
        // Each rank is read from file index 8 down to 0, the same order writeSfen uses when
        // writing.
        int file = 8;
        // Board section
        while (pos < sfen.length()) {
            char charAt = sfen.charAt(pos);
            int next = pos + 1;
            board: {
                if (charAt != ' ') {
                    if (charAt != '/') {
                        if (!Character.isDigit(charAt)) {
                            Piece piece = Piece.NO_PIECE;
                            Piece flags;
                            // A '+' adds promotion flag 8 and consumes the following letter as
                            // well. If that letter is a space, the board section ends with pos
                            // already past it; if the '+' is the last character, the section ends
                            // there.
                            if (charAt == '+') {
                                flags = piece.withFlag(8);
                                if (next >= sfen.length()) {
                                    break board;
                                }
                                charAt = sfen.charAt(next);
                                pos += 2;
                                if (charAt == ' ') {
                                    break;
                                }
                            } else {
                                pos = next;
                                flags = piece;
                            }
                            // Lowercase letters get flag 16, which marks the second player's
                            // pieces, and are then looked up in upper case.
                            if (Character.isLowerCase(charAt)) {
                                flags = flags.withFlag(16);
                                charAt = Character.toUpperCase(charAt);
                            }
                            PieceType pieceType = (PieceType) SfenCodec.bySymbol.get(charAt);
                            if (pieceType != null) {
                                flags.getClass();
                                int ordinal = flags.ordinal();
                                // The piece code is the type ordinal ORed with the flag ordinal. A
                                // letter with no bySymbol entry leaves piece as NO_PIECE, so
                                // nothing is placed and the file index does not move.
                                int code = pieceType.ordinal() | ordinal;
                                piece = (Piece) Piece.byCode.get(code);
                            }
                            if (piece.type() != PieceType.NO_PIECE_TYPE) {
                                List list4 = FileList.values;
                                // A piece is placed only while Equality.compare(file, 0) is
                                // non-negative. Extra pieces in an overfull rank are dropped.
                                if (Equality.compare(file, 0) >= 0) {
                                    int base = SquareUtils.base;
                                    int square = Equality.square(file, rank);
                                    shogiBoard.pieces[square] = piece;
                                    file--;
                                }
                            }
                            continue;
                        }
                        // A digit skips that many empty files; for example, "3p" leaves three
                        // files empty and puts the piece on the fourth.
                        file -= KeyMapping.digitValue(charAt);
                        pos = next;
                        continue;
                    }
                    list = FileList.values;
                    // A '/' starts the next rank back at file 8. A ninth '/', which would push
                    // rank past 8, ends the board section.
                    rank++;
                    List list3 = RankList.values;
                    if (Equality.compare(rank, 8) <= 0) {
                        file = 8;
                        pos = next;
                        continue;
                    }
                }
            }
            pos = next;
            break;
        }
        // Side to move
        Side black;
        Side white;
        // black and white are assigned before the end-of-string check, so the hand section can use
        // them even when the string stops here.
        while (true) {
            int length = sfen.length();
            black = Side.BLACK;
            white = Side.WHITE;
            if (pos >= length) {
                break;
            }
            char charAt = sfen.charAt(pos);
            pos++;
            if (charAt == ' ') {
                break;
            }
            Side side = black;
            // 'b' and 'w' pick the side, and any other character keeps the current side, so the
            // last recognised letter before the space wins.
            if (charAt != 'b') {
                if (charAt != 'w') {
                    side = shogiBoard.sideToMove;
                } else {
                    side = white;
                }
            }
            side.getClass();
            shogiBoard.sideToMove = side;
        }
        // Pieces in hand
        while (pos < sfen.length()) {
            char charAt = sfen.charAt(pos);
            int next = pos + 1;
            hands: {
                if (charAt != ' ') {
                    int count;
                    // Counts of one or two digits are read, as in "2P" or "10p". A digit followed
                    // by a space or by the end of the string ends the section and discards the
                    // count.
                    if (Character.isDigit(charAt)) {
                        count = KeyMapping.digitValue(charAt);
                        if (next >= sfen.length()) {
                            break hands;
                        }
                        charAt = sfen.charAt(next);
                        next = pos + 2;
                        if (charAt == ' ') {
                            pos = next;
                            break;
                        }
                        if (Character.isDigit(charAt)) {
                            count = count * 10 + KeyMapping.digitValue(charAt);
                            if (next >= sfen.length()) {
                                pos = next;
                                break;
                            }
                            charAt = sfen.charAt(next);
                            pos += 3;
                            if (charAt == ' ') {
                                break;
                            }
                            next = pos;
                        }
                    } else {
                        count = 1;
                    }
                    // Characters with no bySymbol entry are skipped. An uppercase letter sets the
                    // first side's hand (black) and a lowercase letter sets white's hand.
                    PieceType pieceType = (PieceType) SfenCodec.bySymbol.get(Character.toUpperCase(charAt));
                    if (pieceType != null) {
                        PieceKind kind = pieceType.kind();
                        if (Character.isUpperCase(charAt)) {
                            shogiBoard.setHandCount(black, kind, count);
                        } else {
                            shogiBoard.setHandCount(white, kind, count);
                        }
                    }
                    pos = next;
                    continue;
                }
            }
            pos = next;
            break;
        }
        // Move number
        while (pos < sfen.length()) {
            char charAt = sfen.charAt(pos);
            pos++;
            if (charAt == ' ') {
                break;
            }
            // Digits build the move number; other characters are ignored. For example, "1x2" gives
            // 12, and with no digits ply becomes 0.
            if (Character.isDigit(charAt)) {
                ply = ply * 10 + KeyMapping.digitValue(charAt);
            }
        }
        shogiBoard.ply = ply;
    }

    /**
     * Accepts an optional sign and then digits. A single K or k multiplies by 1000, and M or m by
     * 1,000,000; the suffix, or any other non-digit, ends the parse. For example, "-12k" gives
     * -12000, "3.5M" gives 3, and "" gives 0. The long arithmetic wraps silently on overflow.
     */
    public static long parseCount(WebViewBoundaryAdapter adapter, String expression) {
        expression.getClass();
        int length = expression.length();
        int index = 1;
        long value = 0L;
        boolean negative = false;
        if (length > 0 && expression.charAt(0) == '-') {
            negative = true;
        } else if (expression.length() <= 0 || expression.charAt(0) != '+') {
            index = 0;
        }
        while (index < expression.length()) {
            char charAt = expression.charAt(index);
            if (Character.isDigit(charAt)) {
                value = value * 10L + KeyMapping.digitValue(charAt);
                index++;
                continue;
            }
            long multiplier;
            if (charAt != 'K' && charAt != 'k') {
                if (charAt != 'M' && charAt != 'm') {
                    break;
                }
                multiplier = 1000000L;
            } else {
                multiplier = 1000L;
            }
            value *= multiplier;
            break;
        }
        return negative ? -value : value;
    }

    /**
     * Writes into a StringWriter, so the whole SFEN text is built in memory and returned.
     */
    public static String toSfen(ShogiBoard shogiBoard, int move) {
        shogiBoard.getClass();
        StringWriter passthrough = new StringWriter();
        writeSfen(shogiBoard, passthrough, move);
        String text = passthrough.toString();
        text.getClass();
        return text;
    }

    /**
     * Writes the board rank by rank, with a '/' before every rank except index 0 and files in
     * reverse order, then the side, the hands and the optional move number. Runs of empty squares
     * are written as one digit, flushed before the next piece or at the end of the rank.
     */
    public static void writeSfen(ShogiBoard shogiBoard, StringWriter writer, int move) {
        try {
            shogiBoard.getClass();
            Iterator it = RankList.values.iterator();
            int handPieces = 0;
            ranks: while (true) {
                int empty = 0;
                while (it.hasNext()) {
                    int rank = ((RankList) it.next()).index;
                    List list = RankList.values;
                    if (rank != 0) {
                        writer.write("/");
                    }
                    for (FileList file : (List<FileList>) ListUtils.reversed((Iterable) FileList.values)) {
                        int fileIndex = file.index;
                        int base = SquareUtils.base;
                        int square = Equality.square(fileIndex, rank);
                        Piece piece = shogiBoard.pieces[square];
                        if (piece == Piece.NO_PIECE) {
                            empty++;
                            continue;
                        }
                        if (empty != 0) {
                            writer.write(String.valueOf(empty));
                            empty = 0;
                        }
                        if (piece.isPromoted()) {
                            writer.write("+");
                        }
                        char symbol = getPieceSymbol(piece.type());
                        // Flag 16 marks the second player's pieces, written in lower case.
                        if ((piece.ordinal() & 0x10) == 16) {
                            symbol = Character.toLowerCase(symbol);
                        }
                        writer.write(String.valueOf(symbol));
                    }
                    if (empty != 0) {
                        writer.write(String.valueOf(empty));
                        // continue ranks only resets empty to 0; the shared iterator carries on
                        // with the next rank.
                        continue ranks;
                    }
                }
                Side side = shogiBoard.sideToMove;
                Side white = Side.WHITE;
                // Any side other than WHITE is written as b.
                writer.write(side == white ? " w " : " b ");
                // Hands are written in this fixed order, first side uppercase and then white
                // lowercase. The count is written only when it is above 1; for example, two pawns
                // and one silver become "S2P". The type is taken from PieceType.values() at the
                // kind's ordinal, which requires the two enums to line up in that order.
                List kinds = CoreUtils.listOf(new PieceKind[]{PieceKind.ROOK, PieceKind.BISHOP, PieceKind.GOLD, PieceKind.SILVER, PieceKind.KNIGHT, PieceKind.LANCE, PieceKind.PAWN});
                for (PieceKind kind : (List<PieceKind>) kinds) {
                    int count = shogiBoard.getHandCount(Side.BLACK, kind);
                    if (count != 0) {
                        if (count > 1) {
                            writer.write(String.valueOf(count));
                        }
                        writer.write(String.valueOf(getPieceSymbol(PieceType.values()[kind.ordinal()])));
                        handPieces++;
                    }
                }
                for (PieceKind kind : (List<PieceKind>) kinds) {
                    int count = shogiBoard.getHandCount(white, kind);
                    if (count != 0) {
                        if (count > 1) {
                            writer.write(String.valueOf(count));
                        }
                        writer.write(String.valueOf(Character.toLowerCase(getPieceSymbol(PieceType.values()[kind.ordinal()]))));
                        handPieces++;
                    }
                }
                // With no pieces in either hand, "-" is written. A move of 0 leaves out the move
                // number, so a bare board with move 1 ends in " b - 1".
                if (handPieces == 0) {
                    writer.write("-");
                }
                if (move != 0) {
                    writer.write(" " + move);
                }
                return;
            }
        } catch (Throwable th) {
            // Anything thrown is rethrown unwrapped through sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    @Override
    public Object findValue(int position) {
        // Kind 28 maps the position through wg2.a and falls back to USER_POPULATION_UNSPECIFIED
        // when that returns null. Every other kind maps positions 1 to 5 onto the n30 warning
        // constants, and any other position, 0 included, onto UNSPECIFIED. For example, position 3
        // gives TAILORED_WARNING_CT_ACCOUNT_INFO and position 9 gives UNSPECIFIED.
        switch (this.kind) {
            case 28: {
                ads_mobile_sdk.wg2 value = ads_mobile_sdk.wg2.a(position);
                return value == null ? ads_mobile_sdk.wg2.USER_POPULATION_UNSPECIFIED : value;
            }
            default: {
                ads_mobile_sdk.n30 fallback = ads_mobile_sdk.n30.UNSPECIFIED;
                ads_mobile_sdk.n30 value;
                if (position != 0) {
                    if (position != 1) {
                        if (position != 2) {
                            if (position != 3) {
                                if (position != 4) {
                                    if (position != 5) {
                                        value = null;
                                    } else {
                                        value = ads_mobile_sdk.n30.TAILORED_WARNING_SUSPICIOUS;
                                    }
                                } else {
                                    value = ads_mobile_sdk.n30.TAILORED_WARNING_SUSPICIOUS_BASE;
                                }
                            } else {
                                value = ads_mobile_sdk.n30.TAILORED_WARNING_CT_ACCOUNT_INFO;
                            }
                        } else {
                            value = ads_mobile_sdk.n30.TAILORED_WARNING_CT;
                        }
                    } else {
                        value = ads_mobile_sdk.n30.TAILORED_WARNING_CT_BASE;
                    }
                } else {
                    value = fallback;
                }
                return value != null ? value : fallback;
            }
        }
    }

    @Override
    public CommandFlow command(OkHttpHolder holder) {
        // Kind 4 returns a flow built on StartCommand.START. Every other kind wraps a new
        // SubscriptionTask for the holder.
        switch (this.kind) {
            default:
                SubscriptionTask task = new SubscriptionTask(holder, null, 8);
                return new FlowSource(2, task);
            case 4:
                return new FlowSource(1, StartCommand.START);
        }
    }

    @Override
    public Iterator split(BoardSnapshot snapshot, CharSequence charSequence) {
        // Each call returns a new iterator over the given text.
        return new SplitIterator(snapshot, charSequence);
    }

    @Override
    public GameRecord decode(ByteArrayInputStream byteArrayInputStream, FormatOptions undoState) throws IOException {
        // The stream is read in full as text in TextCharsets.DEFAULT through an 8 KB buffer. Blank
        // text returns an empty GameRecord. If reading or parsing fails, the reader is closed with
        // the original throwable through closeFinally and that throwable is rethrown; on success
        // it is closed normally.
        GameRecord gameRecord = new GameRecord();
        Charset charset = TextCharsets.DEFAULT;
        InputStreamReader reader = new InputStreamReader(byteArrayInputStream, charset);
        BufferedReader br = new BufferedReader(reader, 8192);
        try {
            BufferedReader bufferedReader = br;
            String text = KifParser.readAll(bufferedReader);
            if (!StringChecks.isBlank(text)) {
                RecordParser.parseInto(gameRecord, text);
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseUtils.closeFinally(br, th);
            }
        }
        br.close();
        return gameRecord;
    }

    public Map getAdditionalHeaders() {
        // Returns a new empty map on each call.
        return new HashMap();
    }

    public int getMaxPrefetches() {
        throw null;
    }

    public int getMaxPrerenders() {
        throw null;
    }

    public int getPrefetchTTLSeconds() {
        throw null;
    }

    public InvocationHandler getNoVarySearchData() {
        return null;
    }

    public Long getMaxTimePerTaskInUiThreadMillis() {
        return null;
    }

    public List getNonUiThreadBlockingStartUpLocations() {
        return null;
    }

    public Long getTotalTimeInUiThreadMillis() {
        return null;
    }

    public List getUiThreadBlockingStartUpLocations() {
        return null;
    }

    public boolean isJavaScriptEnabled() {
        return false;
    }

    public String toString() {
        // Kinds 4, 5 and 7 have fixed names; kind 4 is also the kind that command maps to START.
        switch (this.kind) {
            case 4:
                return "SharingStarted.Eagerly";
            case 5:
                return "SharingStarted.Lazily";
            case 7:
                return "ReusedSlotId";
            default:
                return super.toString();
        }
    }

    public boolean containsSequence(CharSequence charSequence) {
        return false;
    }

    public void loadSfen(ShogiBoard shogiBoard, String string) {
        shogiBoard.getClass();
        string.getClass();
        // The board is first reset to the start position. parseSfen clears it only for non-empty
        // text, so an empty string leaves the start position in place, apart from ply being set to
        // 0.
        shogiBoard.setStartPosition();
        // A leading "sfen", as matched by Numbers.startsWith, is removed and the rest is trimmed
        // before parsing.
        parseSfen(this, shogiBoard, StringChecks.trim(Numbers.startsWith(string, "sfen", false) ? string.substring(4) : string).toString());
        // Runs after parsing because parseSfen writes pieces directly and does not track the
        // kings.
        shogiBoard.updateKingSquares();
    }

    public WebViewBoundaryAdapter(int i) {
        // Stores the kind that the switch methods branch on.
        kind = i;
    }

    @Override
    public void encode(GameRecord kifuItem, OutputStream outputStream, FormatOptions formatOptions) {
        throw null;
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, leave a method that does not
     * declare it. The RuntimeException return type lets callers write throw sneakyThrow(th), but
     * the method always throws and never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
