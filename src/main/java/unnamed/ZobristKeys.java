/*
 * Builds fixed pseudo-random 64-bit keys for incremental XOR hashing of positions: one per piece
 * and square over 81 squares, and one per side, hand piece type and count from 0 to 18. The Random
 * seed is a constant, so every run yields the same keys. Callers toggle keys with the two update
 * methods, and INITIAL_HASH is the XOR of the count-zero keys for each side except NO_COLOR and
 * each hand type except NONE.
 */
package unnamed;

import java.util.Random;

public abstract class ZobristKeys {

    public static final int PIECE_TYPE_COUNT;
    public static final int SQUARE_COUNT;
    public static final long[][] PIECE_SQUARE_KEYS;
    public static final long[][][] COLOR_PIECE_SQUARE_KEYS;
    public static final long SEED_KEY;
    public static final long INITIAL_HASH;

    public static long updateHash(long hash, Piece piece, int square) {
        piece.getClass();
        // XOR is its own inverse, so calling this twice with the same piece and square restores
        // the hash; square must be 0 to 80.
        return PIECE_SQUARE_KEYS[piece.ordinal()][square] ^ hash;
    }

    public static long updateHashPair(long hash, Side side, HandPieceType handPieceType, int oldCount, int newCount) {
        side.getClass();
        // Removes the old count key and adds the new one; counts must be 0 to 18, and equal counts
        // leave the hash unchanged.
        return COLOR_PIECE_SQUARE_KEYS[side.ordinal()][handPieceType.ordinal()][newCount] ^ (COLOR_PIECE_SQUARE_KEYS[side.ordinal()][handPieceType.ordinal()][oldCount] ^ hash);
    }

    static {
        int pieceCount = Piece.ENTRIES.a();
        SQUARE_COUNT = 81;
        int handTypeCount = HandPieceType.ENTRIES.a();
        // PIECE_TYPE_COUNT holds the hand type count, not the board piece count.
        PIECE_TYPE_COUNT = handTypeCount;
        // Draws happen in a fixed order, SEED_KEY first, so reordering any loop changes every
        // later key and every stored hash.
        Random random = new Random(1311768467463790320L);
        SEED_KEY = random.nextLong();
        long[][] pieceKeys = new long[pieceCount][];
        for (int piece = 0; piece < pieceCount; piece++) {
            long[] squareKeys = new long[SQUARE_COUNT];
            for (int square = 0; square < SQUARE_COUNT; square++) {
                squareKeys[square] = random.nextLong();
            }
            pieceKeys[piece] = squareKeys;
        }
        PIECE_SQUARE_KEYS = pieceKeys;
        long[][][] colorKeys = new long[2][][];
        for (int color = 0; color < 2; color++) {
            long[][] typeKeys = new long[handTypeCount][];
            for (int type = 0; type < handTypeCount; type++) {
                long[] countKeys = new long[19];
                for (int count = 0; count < 19; count++) {
                    countKeys[count] = random.nextLong();
                }
                typeKeys[type] = countKeys;
            }
            colorKeys[color] = typeKeys;
        }
        COLOR_PIECE_SQUARE_KEYS = colorKeys;
        mu0 sides = Side.ENTRIES;
        sides.getClass();
        a1 sideIterator = new a1(0, sides);
        long hash = 0;
        while (sideIterator.hasNext()) {
            Side side = (Side) sideIterator.next();
            if (side != Side.NO_COLOR) {
                mu0 handTypes = HandPieceType.ENTRIES;
                handTypes.getClass();
                a1 typeIterator = new a1(0, handTypes);
                while (typeIterator.hasNext()) {
                    HandPieceType handPieceType = (HandPieceType) typeIterator.next();
                    if (handPieceType != HandPieceType.NONE) {
                        hash ^= COLOR_PIECE_SQUARE_KEYS[side.ordinal()][handPieceType.ordinal()][0];
                    }
                }
            }
        }
        INITIAL_HASH = hash;
    }
}
