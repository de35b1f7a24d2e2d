/*
 * Holds a shogi position: 81 squares of Piece, per-side hand counts, side to move, king squares, a
 * 64-bit hash built from ZobristKeys, ply and last move. A board starts from the standard setup,
 * from a preset SFEN for a RuleType, or as a copy of another board. doMove updates squares, hands
 * and hash step by step, while updateHash rebuilds the hash from scratch and must follow direct
 * edits such as clear or setHandCount. equals compares squares, hands and side to move, but
 * hashCode reads the stored hash, so that field has to be current.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Map;

/**
 *  Shogi board state
 */
public final class ShogiBoard {

    // board: index 0..80 (Square ordinal)
    public final Piece[] pieces;

    /**
     * When WHITE is to move, the hash also carries ZobristKeys.SEED_KEY; doMove toggles it on
     * every turn.
     */
    public Side sideToMove;

    // hand count: [side.ordinal][hp.ordinal]
    public final int[][] handCounts;

    /**
     * CELL_90 is what indexOf returns for a missing king, and what the constructors set before a
     * position is loaded.
     */
    public int blackKingSquare;
    public int whiteKingSquare;

    public long hash;

    /**
     * Counts successful doMove calls; setStartPosition does not reset it, and toString passes it
     * to SfenCodec.
     */
    public int ply;
    public Move lastMove;

    /**
     * Start Position
    */
    public ShogiBoard() {
        // Fills every square with NO_PIECE first; setStartPosition then lays out the pieces and
        // computes the hash.
        pieces = new Piece[81];
        for (int i = 0; i < 81; i++) {
            pieces[i] = Piece.NO_PIECE;
        }
        sideToMove = Side.BLACK;
        handCounts = new int[2][HandPieceType.COUNT];
        whiteKingSquare = blackKingSquare = Square.CELL_90;
        hash = 0L;
        ply = 0;
        lastMove = new Move();
        setStartPosition();
    }

    /**
     * create board base on Type
     * @param type RuleType
     */
    public ShogiBoard(@NonNull RuleType type) {
        pieces = new Piece[81];
        for (int i = 0; i < 81; i++) {
            pieces[i] = Piece.NO_PIECE;
        }
        sideToMove = Side.BLACK;
        handCounts = new int[2][HandPieceType.COUNT];
        whiteKingSquare = blackKingSquare = Square.CELL_90;
        hash = 0L;
        ply = 0;
        lastMove = new Move();

        // A type with no preset SFEN, such as OTHER, leaves an empty board with black to move and
        // hash 0.
        String sfen = (String) presetSfens.get(type);
        if (sfen != null) {
            Sfen.ADAPTER.loadSfen(this, sfen);
        }
    }

    /**
     * Copy constructor
     * @param source reference
     */
    public ShogiBoard(@NonNull ShogiBoard source) {
        // Squares and both hand rows are copied into new arrays, so moves on either board do not
        // change the other's squares or hands.
        this.pieces = Arrays.copyOf(source.pieces, source.pieces.length);
        this.sideToMove = source.sideToMove;
        this.handCounts = new int[2][];
        for (int i = 0; i < 2; i++) {
            this.handCounts[i] = Arrays.copyOf(source.handCounts[i], source.handCounts[i].length);
        }
        this.blackKingSquare = source.blackKingSquare;
        this.whiteKingSquare = source.whiteKingSquare;
        this.hash = source.hash;
        this.ply = source.ply;
        this.lastMove = new Move(source.lastMove);
    }

    /**
     * Leaves side to move, king squares, hash and ply as they were; call updateKingSquares
     * afterwards, which also refreshes the hash.
     */
    public final void clear() {
        ArrayUtil.fill(pieces, Piece.NO_PIECE);
        // Must fill 0 for both players
        ArrayUtil.fill(0, handCounts[0]);
        ArrayUtil.fill(0, handCounts[1]);
    }

    /**
     * Sets up the standard start position.
     * */
    public final void setStartPosition() {
        // Also clears both hands, but leaves ply and lastMove untouched.
        sideToMove = Side.BLACK;

        // hand clear
        for (int side = 0; side < 2; side++) {
            Arrays.fill(handCounts[side], 0);
        }

        Arrays.fill(pieces, Piece.NO_PIECE);

        // White
        whiteKingSquare = Square.CELL_40;
        pieces[Square.CELL_80] = Piece.W_LANCE;
        pieces[Square.CELL_70] = Piece.W_KNIGHT;
        pieces[Square.CELL_60] = Piece.W_SILVER;
        pieces[Square.CELL_50] = Piece.W_GOLD;
        pieces[whiteKingSquare] = Piece.W_KING;
        pieces[Square.CELL_30] = Piece.W_GOLD;
        pieces[Square.CELL_20] = Piece.W_SILVER;
        pieces[Square.CELL_10] = Piece.W_KNIGHT;
        pieces[Square.CELL_00_ALIAS] = Piece.W_LANCE;
        pieces[Square.CELL_71] = Piece.W_ROOK;
        pieces[Square.CELL_11] = Piece.W_BISHOP;

        // Fills the whole row at rank index 2 with white pawns and the row at rank index 6 with
        // black pawns.
        for (int file = 0; file < 9; file++) {
            pieces[ObjectsUtil.squareIndex(file, 2)] = Piece.W_PAWN;
            pieces[ObjectsUtil.squareIndex(file, 6)] = Piece.B_PAWN;
        }

        pieces[Square.CELL_17] = Piece.B_ROOK;
        pieces[Square.CELL_77] = Piece.B_BISHOP;

        // Black
        blackKingSquare = Square.CELL_48;
        pieces[Square.CELL_88] = Piece.B_LANCE;
        pieces[Square.CELL_78] = Piece.B_KNIGHT;
        pieces[Square.CELL_68] = Piece.B_SILVER;
        pieces[Square.CELL_58] = Piece.B_GOLD;
        pieces[blackKingSquare] = Piece.B_KING;
        pieces[Square.CELL_38] = Piece.B_GOLD;
        pieces[Square.CELL_28] = Piece.B_SILVER;
        pieces[Square.CELL_18] = Piece.B_KNIGHT;
        pieces[Square.CELL_08] = Piece.B_LANCE;

        updateHash();
    }

    /** 盤面から玉の位置を更新 */
    public final void updateKingSquares() {
        // A king missing from the board leaves its field at CELL_90; updateHash then rebuilds the
        // hash from the changed state.
        blackKingSquare = indexOf(Piece.B_KING);
        whiteKingSquare = indexOf(Piece.W_KING);
        updateHash();
    }
    @NonNull
    public final BoardSnapshot copyPieces() {
        final BoardSnapshot s = new BoardSnapshot();
        // The snapshot holds a copy of this board's array, so later moves on the board are not
        // visible through it.
        s.pieces = Arrays.copyOf(this.pieces, this.pieces.length);
        return s;
    }

    /**
     *  Returns the first square holding the piece, or CELL_90 if there is none.
     */
    public final int indexOf(Piece piece) {
        // linear scan on a small fixed array is fine (81 elements)
        for (int i = 0, n = pieces.length; i < n; i++) {
            if (pieces[i] == piece) {
                return i;
            }
        }
        return Square.CELL_90;
    }
    /** update 64-bit HASH */
    public final void updateHash() {
        // Rebuilds the hash from INITIAL_HASH. Each occupied square is folded in with its Square
        // index, and each nonzero hand count as a step from 0 to that count. NO_COLOR and NONE are
        // skipped, and SEED_KEY is XORed in when WHITE is to move.
        long hash2 = ZobristKeys.INITIAL_HASH;
        for (int i = 0; i < 81; i++) {
            final Piece p = pieces[i];
            if (p != Piece.NO_PIECE) {
                hash2 = ZobristKeys.updateHash(hash2, p, ((Square) Square.ALL_CELLS.get(i)).index);
            }
        }

        final EnumRange<Side> sides = Side.ALL;
        for (final Side side : sides) {
            if (side == Side.NO_COLOR) {
                continue;
            }
            final EnumRange<HandPieceType> handPieceTypes = HandPieceType.ALL;
            for (final HandPieceType hpt : handPieceTypes) {
                // hand counts
                if (hpt == HandPieceType.NONE) {
                    continue;
                }
                final int counts = handCounts[side.ordinal()][hpt.ordinal()];
                if (counts == 0) {
                    continue;
                }
                hash2 = ZobristKeys.updateHashPair(hash2, side, hpt, 0, counts);
            }
        }
        hash = sideToMove == Side.WHITE ? (hash2 ^ ZobristKeys.SEED_KEY) : hash2;
    }

    /** 持ち駒数を設定 */
    public final void setHandCount(@NonNull Side side, HandPieceType pt, int count) {
        // Does not update the hash; call updateHash after changing hands this way.
        handCounts[side.ordinal()][pt.ordinal()] = count;
    }

    /** 持ち駒数を取得 */
    public final int getHandCount(@NonNull Side side, HandPieceType pt) {
        return handCounts[side.ordinal()][pt.ordinal()];
    }

    /**
     * Returns false, with nothing changed, when from or to is not a valid index, when the move is
     * not a move, or when a drop has no such piece in hand. Both squares are checked even for
     * drops.
     */
    public final boolean doMove(@NonNull Move m) {
        if (!Square.isValidIndex(m.from)) {
            Preconditions.fail("doMove: from is invalid (" + Square.label(m.from) + ")");
            return false;
        }
        if (!Square.isValidIndex(m.to)) {
            Preconditions.fail("doMove: to is invalid (" + Square.label(m.to) + ")");
            return false;
        }
        boolean isMove = m.isMove();
        if (isMove) {
            // A move whose kind is NONE changes no square or hand, but still passes the turn,
            // bumps ply and becomes lastMove.
            if (!ObjectsUtil.equal(m.kind, MoveKind.NONE)) {
                if (ObjectsUtil.equal(m.kind, MoveKind.DROP)) {
                    // drop
                    final HandPieceType hp = m.piece.toHandPieceType();

                    // Example: holding 2 of this piece type, the count becomes 1 and the hash
                    // steps from 2 to 1.
                    final int holdCount = handCounts[sideToMove.ordinal()][hp.ordinal()];
                    if (holdCount <= 0) {
                        return false;
                    }

                    // update hand diff
                    handCounts[sideToMove.ordinal()][hp.ordinal()] = holdCount - 1;
                    hash = ZobristKeys.updateHashPair(hash, sideToMove, hp, holdCount, holdCount - 1);

                    // put on board
                    hash = ZobristKeys.updateHash(hash, pieces[m.to] = m.piece, m.to);

                } else {
                    // move
                    final Piece moved = m.kind.isPromotion() ? m.piece.offset(8) : m.piece;

                    final Piece backPiece = pieces[m.to];
                    if (backPiece != Piece.NO_PIECE) {
                        // update hash 1
                        hash = ZobristKeys.updateHash(hash, backPiece, m.to);

                        // remove captured piece
                        final HandPieceType hp = backPiece.toHandPieceType();
                        final int holdCount = handCounts[sideToMove.ordinal()][hp.ordinal()];

                        // hand hash
                        handCounts[sideToMove.ordinal()][hp.ordinal()] = holdCount + 1;
                        hash = ZobristKeys.updateHashPair(hash, sideToMove, hp, holdCount, holdCount + 1);
                    }
                    pieces[m.from] = Piece.NO_PIECE;
                    pieces[m.to] = moved;
                    // update hash 2
                    hash = ZobristKeys.updateHash(hash, m.piece, m.from);
                    hash = ZobristKeys.updateHash(hash, moved, m.to);

                    // track king squares by piece ordinal
                    switch (m.piece.ordinal()) {
                        case 8:
                            blackKingSquare = m.to;
                            break;
                        case 24:
                            whiteKingSquare = m.to;
                            break;
                    }

                }
            }
        } else {
            ErrorReporter.report("doMove: " + "move is not a move (", m.kind, ")");
            return false;
        }

        // turn switch
        sideToMove = sideToMove.opposite();
        // This matches updateHash, which XORs SEED_KEY in only when WHITE is to move.
        hash ^= ZobristKeys.SEED_KEY;

        ply++;
        lastMove = new Move(m);

        return true;
    }

    @Override
    public String toString() {
        // Renders the position as SFEN, with the current ply as the move number.
        return SfenCodec.toSfen(this, ply);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(hash);
    }

    @Override
    public boolean equals(Object obj) {
        // Hash, ply, lastMove and king squares are not compared.
        if (obj instanceof ShogiBoard) {
            ShogiBoard other = (ShogiBoard) obj;

            // handCounts（2次元配列）
            int[][] otherHand = other.handCounts;
            for (int i = 0; i < 81; i++) {
                if (pieces[i] != other.pieces[i]){
                    return false;
                }
            }
            return Arrays.equals(handCounts[0], otherHand[0])
                    && Arrays.equals(handCounts[1], otherHand[1])
                    && sideToMove == other.sideToMove;
        }
        return false;
    }


    // Preset SFENs

    @NonNull
    public static final Map presetSfens = CollectionUtil.toMap(
            new PieceEntry(RuleType.HIRATE,     "lnsgkgsnl/1r5b1/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL b - 1"),
            new PieceEntry(RuleType.KYO,        "lnsgkgsn1/1r5b1/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1"),
            new PieceEntry(RuleType.RIGHT_KYO,  "1nsgkgsnl/1r5b1/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1"),
            new PieceEntry(RuleType.KAKU,       "lnsgkgsnl/1r7/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1"),
            new PieceEntry(RuleType.HISYA,      "lnsgkgsnl/7b1/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1"),
            new PieceEntry(RuleType.HIKYO,      "lnsgkgsn1/7b1/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1"),
            new PieceEntry(RuleType.H2,         "lnsgkgsnl/9/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1"),
            new PieceEntry(RuleType.H3,         "1nsgkgsnl/9/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1"),
            new PieceEntry(RuleType.H4,         "1nsgkgsn1/9/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1"),
            new PieceEntry(RuleType.H5,         "2sgkgsn1/9/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1"),
            new PieceEntry(RuleType.LEFT5,      "1nsgkgs2/9/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1"),
            new PieceEntry(RuleType.H6,         "2sgkgs2/9/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1"),
            new PieceEntry(RuleType.H8,         "3gkg3/9/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1"),
            new PieceEntry(RuleType.H10,        "4k4/9/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1")
    );

    public final RuleType detectPreset() {
        // Renders the board with move number 1 to match the trailing 1 of each preset, then
        // returns the first preset whose SFEN string is exactly equal; any other position gives
        // OTHER.
        final String sfen = SfenCodec.toSfen(this, 1);
        for (Object o : presetSfens.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (ObjectsUtil.equal((String) entry.getValue(), sfen)) {
                return (RuleType) entry.getKey();
            }
        }
        return RuleType.OTHER;
    }

}
