/*
 * Packs a position (9x9 board, two kings, pieces in hand) into a 256-bit Board256BitArray and
 * unpacks it again, using variable-length codes written least significant bit first through a
 * Board256BitStream. setPosition writes, in order, one side-to-move bit, the black and then the
 * white king square, one code per remaining square walked file by file and rank by rank, then
 * black's and white's hand pieces. getPosition reads the same fields back in the same order, so a
 * change to one method must be mirrored in the other. Writing uses codeFromPiece and
 * codeFromPieceType, while reading uses boardPieceFromCode and handPieceFromCode.
 */
package com.zalrezo.sdroid2.domain.game

/**
 * Position packed into 256 bits with Huffman codes.
 */
class Board256 {
    /**
     * Internal bit array with Huffman encoding.
     */
    private val bitArray = Board256BitArray()

    /**
     * Bit position just past the encoded data: setPosition sets it to the total bits written and
     * getPosition to where the hand section ended; the copy constructor copies it and the
     * Board256BitArray constructor leaves it at 0.
     */
    var offset: Int = 0
        private set

    /**
     * Return a key for this board (sum of the 64-bit words).
     */
    val key: Long get() = bitArray.key

    /**
     * Constructor.
     */
    constructor()

    /**
     * Copy constructor.
     */
    constructor(obj: Board256) : this() {
        // The source bits are taken through a copy and a byte round trip, so this board never
        // shares storage with obj.
        val sourceCopy = Board256BitArray(Board256BitArray(obj.bitArray).toByteArray())
        for (i in 0..<sourceCopy.length) {
            // Board256BitArray.set only ORs bits in, which works here because the new bitArray
            // starts all zero; each set source bit becomes one 1-bit write.
            if (sourceCopy.get(i) != 0u) {
                bitArray.set(i, 1, 1u)
            }
        }

        offset = obj.offset
    }

    /**
     * Constructor.
     */
    constructor(array: Board256BitArray) : this() {
        val arrayBinary = array.toByteArray()
        val array2 = Board256BitArray(arrayBinary)
        val stream = Board256BitStream(array2)
        // Walks every bit offset from 0 to length - 1 of a byte-round-trip copy and sets the
        // matching bit in this board's fresh array.
        while (stream.offset<array2.length){
            if (array2.get(stream.offset) != 0u){
                bitArray.set(stream.offset, 1, 1u)
            }
            // seek() stops at the last bit, so leave the loop there
            if (stream.offset >= array2.length - 1) {
                // Without this break, seek(length) would return length - 1 and the loop would
                // revisit the last bit forever.
                break
            }
            stream.seek(stream.offset + 1)
        }
    }

    /**
     * Set current position.
     * Bitboard is clear before setting the position.
     */
    fun setPosition(pos: Position) {
        // Clearing is required: writes only OR in non-zero values, so bits left from an earlier
        // position would corrupt the new codes.
        bitArray.clear()

        /* Side to move */
        val stream = Board256BitStream(bitArray)
        // One bit: 0 for BLACK and 1 for any other side; getPosition sets WHITE only when it reads
        // 1.
        stream.write(1, if (pos.side == Color.BLACK) 0u else 1u)

        /* King positions */
        writeKing(stream, Square(pos.blackKingPos))
        // Kings go first, black then white, so getPosition can place them before its board loop
        // and skip their squares there.
        writeKing(stream, Square(pos.whiteKingPos))

        /* Board pieces */
        for(file in 0..<9) {
            for(rank in 0..<9) {
                val sq = Square(file, rank)
                val pc = pos.getPiece(sq)
                // King squares get no board code; getPosition skips them the same way, because
                // they are already occupied when it reaches them.
                if (pc.typeOf() == PieceType.KING) {
                    continue
                }
                // Indexed by Piece ordinal; an ordinal past the table is written as the 1-bit zero
                // code of an empty square. Example: B_PAWN writes value 1 in 4 bits, so the stream
                // gets 1, 0, 0, 0.
                val haffmanCode = codeFromPiece.getOrElse(pc.ordinal) { HaffmanCode(0u, 1) }
                stream.write(haffmanCode.bits, haffmanCode.code)
            }
        }

        /* Black hands. */
        for(pt in PieceHand.entries.filter{ it.ordinal >= PieceHand.PAWN.ordinal && it.ordinal <= PieceHand.ROOK.ordinal }) {
            // Each hand piece is written once per copy held, so a count of 3 repeats the same code
            // three times and a count of 0 writes nothing.
            val nhand: Int = pos.getHand(Color.BLACK, pt)

            val haffmanCode = codeFromPieceType[pt.ordinal]
            for(i in 0..<nhand) {
                // Black codes use one bit more than the table length, with that top bit left 0; a
                // table entry (2u, 2) becomes value 2 in 3 bits, which handPieceFromCode maps to
                // B_PAWN.
                stream.write(haffmanCode.bits + 1, haffmanCode.code)
            }
        }

        /* White hands. */
        for(pt in PieceHand.entries.filter{it.ordinal >= PieceHand.PAWN.ordinal && it.ordinal <= PieceHand.ROOK.ordinal}) {
            val nhand: Int = pos.getHand(Color.WHITE, pt)

            val haffmanCode = codeFromPieceType[pt.ordinal]
            for(i in 0..< nhand) {
                // White sets the extra top bit: the same (2u, 2) entry becomes value 6 in 3 bits,
                // the W_PAWN entry of handPieceFromCode.
                stream.write(haffmanCode.bits + 1, haffmanCode.code or (1u shl haffmanCode.bits))

            }
        }
        offset = stream.offset
    }

    /**
     * Translate this bitboard to the corresponding position.
     */
    fun getPosition(): Position {
        val pos = Position()
        // The board loop below relies on every square being empty here to tell king squares from
        // squares still to be read.
        pos.boardClear()

        val stream = Board256BitStream(bitArray)

        // A 0 bit leaves side as Position() created it.
        if (stream.readBit() != 0u) pos.side = Color.WHITE
        var sq = readKing(stream)
        if (sq != null) pos.setPiece(sq, Piece.B_KING)
        sq = readKing(stream)
        if (sq != null) pos.setPiece(sq, Piece.W_KING)

        for (file in 0..<9) {
            for (rank in 0..<9) {
                val sq = Square(file, rank)
                if (pos.getPiece(sq) != Piece.NO_PIECE) {
                    continue
                }
                // A 0 bit is the 1-bit empty-square code.
                val bit = stream.readBit()
                if (bit == 0u) {
                    continue
                }
                // Every board piece code starts with a 1 bit and is 4, 6 or 8 bits long, so 4 bits
                // are tried first, then 2 more bits are added above them until code and length
                // match an entry. Example: W_BISHOP (159, 8 bits) gives 15 after 4 bits and 31
                // after 6, neither in the table, then 159 after 8.
                var code = bit or (stream.read(3) shl 1)
                var mask = 4
                while(true) {
                    val haffmanCode = HaffmanCode(code, mask)
                    val piece = boardPieceFromCode[haffmanCode]
                    if (piece != null) {
                        pos.setPiece(sq, piece)
                        break
                    }
                    // After 8 bits with no match the square stays empty and the next square is
                    // read from the current stream position.
                    if (mask >= 8) {
                        break
                    }
                    code = code or (stream.read(2) shl mask)
                    mask += 2
                }
            }
        }

        /* Hands: read codes until one matches, then start the next one */
        var ofs = 0
        // Each hand code is read as 3 bits, then 2 more bits at a time, until code and length
        // match handPieceFromCode; a match adds one to that color's hand count and starts a fresh
        // code. Example: W_ROOK (95, 7 bits) gives 7, then 31, then 95.
        outer@ while (true) {
            ofs = 0
            var code = 0u
            // Reading stops only when fewer than 3 bits remain; zero bits never match an entry, so
            // an all-zero tail is consumed to the end of the array, after which the outer loop
            // ends.
            while (stream.offset < bitArray.length - 2) {
                val bits = if (ofs == 0) 3 else 2
                code = code or (stream.read(bits) shl ofs)
                ofs += bits
                val haffmanCode = HaffmanCode(code, ofs)
                val piece = handPieceFromCode[haffmanCode]
                if (piece != null) {
                    val hand = piece.toHand()
                    val color = piece.colorOf()
                    pos.setHand(color, hand, pos.getHand(color, hand)+1)
                    continue@outer
                }
            }
            break
        }
        pos.initializeState()
        // Subtracts the bits of the last unmatched code, so offset points to where the hand data
        // ended rather than to where reading stopped.
        offset = stream.offset - ofs
        return pos
    }

    /**
     * Pack current bitboard to a byte array.
     */
    fun toByteArray(): ByteArray {
        return bitArray.toByteArray()
    }

    /**
     * King square as a 2-bit block number (0: no king) followed by a 5-bit offset in the block.
     */
    private fun writeKing(stream: Board256BitStream, sq: Square) {
        // An invalid or error square is written as the 2-bit block 0, which readKing turns into
        // null.
        if (!sq.isOk() || sq == Square.Error) {
            stream.write(2, 0u)
            return
        }
        // The low 2 bits hold block 1 + index / 32 and the next 5 bits hold index % 32. Example:
        // index 40 gives block 2 and 8, so the value is 2 + (8 shl 2) = 34.
        stream.write(7, ((1 + (sq.index / 32)) + ((sq.index % 32) shl 2)).toUInt())
    }

    private fun readKing(stream: Board256BitStream): Square? {
        val code = stream.read(2)
        if ((code and 3u) == 0u) {
            return null
        }
        // Reverses writeKing: block 2 and low part 8 give (2 - 1) * 32 + 8 = 40; a result outside
        // 0 until NUMBER_OF_SQUARE gives null.
        val offset = (code - 1u).toInt() * 32 + stream.read(5).toInt()
        if (offset < 0 || offset >= Square.NUMBER_OF_SQUARE) {
            return null
        }
        return Square.sq(offset)
    }

    companion object {
        /**
         * Decoding table for board squares, matched on both code and length, with values mirroring
         * codeFromPiece; the NO_PIECE entry is never matched by getPosition, which starts at 4
         * bits.
         */
        private val boardPieceFromCode = mapOf(
            HaffmanCode(0u, 1) to Piece.NO_PIECE,
            HaffmanCode(1u, 4) to Piece.B_PAWN,
            HaffmanCode(3u, 6) to Piece.B_LANCE,
            HaffmanCode(7u, 6) to Piece.B_KNIGHT,
            HaffmanCode(11u, 6) to Piece.B_SILVER,
            HaffmanCode(15u, 6) to Piece.B_GOLD,
            HaffmanCode(31u, 8) to Piece.B_BISHOP,
            HaffmanCode(63u, 8) to Piece.B_ROOK,
            HaffmanCode(5u, 4) to Piece.B_PRO_PAWN,
            HaffmanCode(19u, 6) to Piece.B_PRO_LANCE,
            HaffmanCode(23u, 6) to Piece.B_PRO_KNIGHT,
            HaffmanCode(27u, 6) to Piece.B_PRO_SILVER,
            HaffmanCode(95u, 8) to Piece.B_PRO_BISHOP,
            HaffmanCode(127u, 8) to Piece.B_PRO_ROOK,
            HaffmanCode(9u, 4) to Piece.W_PAWN,
            HaffmanCode(35u, 6) to Piece.W_LANCE,
            HaffmanCode(39u, 6) to Piece.W_KNIGHT,
            HaffmanCode(43u, 6) to Piece.W_SILVER,
            HaffmanCode(47u, 6) to Piece.W_GOLD,
            HaffmanCode(159u, 8) to Piece.W_BISHOP,
            HaffmanCode(191u, 8) to Piece.W_ROOK,
            HaffmanCode(13u, 4) to Piece.W_PRO_PAWN,
            HaffmanCode(51u, 6) to Piece.W_PRO_LANCE,
            HaffmanCode(55u, 6) to Piece.W_PRO_KNIGHT,
            HaffmanCode(59u, 6) to Piece.W_PRO_SILVER,
            HaffmanCode(223u, 8) to Piece.W_PRO_BISHOP,
            HaffmanCode(255u, 8) to Piece.W_PRO_ROOK
        )

        /**
         * Decoding table for hands: black entries are codeFromPieceType codes in one extra bit,
         * and white entries also set that top bit, e.g. B_BISHOP 15 and W_BISHOP 15 + 64 = 79 in 7
         * bits.
         */
        private val handPieceFromCode = mapOf(
            HaffmanCode(2u, 3) to Piece.B_PAWN,
            HaffmanCode(1u, 5) to Piece.B_LANCE,
            HaffmanCode(3u, 5) to Piece.B_KNIGHT,
            HaffmanCode(5u, 5) to Piece.B_SILVER,
            HaffmanCode(7u, 5) to Piece.B_GOLD,
            HaffmanCode(15u, 7) to Piece.B_BISHOP,
            HaffmanCode(31u, 7) to Piece.B_ROOK,
            HaffmanCode(6u, 3) to Piece.W_PAWN,
            HaffmanCode(17u, 5) to Piece.W_LANCE,
            HaffmanCode(19u, 5) to Piece.W_KNIGHT,
            HaffmanCode(21u, 5) to Piece.W_SILVER,
            HaffmanCode(23u, 5) to Piece.W_GOLD,
            HaffmanCode(79u, 7) to Piece.W_BISHOP,
            HaffmanCode(95u, 7) to Piece.W_ROOK
        )

        /**
         * setPosition indexes this by PieceHand ordinal and uses only the entries from PAWN to
         * ROOK, adding a color bit above each.
         */
        private val codeFromPieceType = arrayOf(
            HaffmanCode(0u, 0),
            HaffmanCode(2u, 2),
            HaffmanCode(1u, 4),
            HaffmanCode(3u, 4),
            HaffmanCode(5u, 4),
            HaffmanCode(7u, 4),
            HaffmanCode(15u, 6),
            HaffmanCode(31u, 6)
        )

        /**
         * setPosition indexes this by Piece ordinal, so entry positions must follow the order of
         * the Piece enum.
         */
        private val codeFromPiece = arrayOf(
            HaffmanCode(0u, 1),  /* NO_PIECE  */
            HaffmanCode(1u, 4),  /* B_PAWN    */
            HaffmanCode(3u, 6),  /* B_LANCE   */
            HaffmanCode(7u, 6),  /* B_KNIGHT  */
            HaffmanCode(11u, 6),  /* B_SILVER  */
            HaffmanCode(15u, 6),  /* B_GOLD    */
            HaffmanCode(31u, 8),  /* B_BISHOP  */
            HaffmanCode(63u, 8),  /* B_ROOK    */
            HaffmanCode(0u, 0),
            HaffmanCode(5u, 4),  /* B_PRO_PAWN  */
            HaffmanCode(19u, 6),  /* B_PRO_LANCE */
            HaffmanCode(23u, 6),  /* B_PRO_KNIGHT */
            HaffmanCode(27u, 6),  /* B_PRO_SILVER */
            HaffmanCode(15u, 6),  /* B_GOLD (same as B_GOLD) */
            HaffmanCode(95u, 8),  /* B_PRO_BISHOP */
            HaffmanCode(127u, 8),  /* B_PRO_ROOK   */
            HaffmanCode(0u, 0),
            HaffmanCode(9u, 4),  /* W_PAWN  */
            HaffmanCode(35u, 6),  /* W_LANCE */
            HaffmanCode(39u, 6),  /* W_KNIGHT */
            HaffmanCode(43u, 6),  /* W_SILVER */
            HaffmanCode(47u, 6),  /* W_GOLD  */
            HaffmanCode(159u, 8),  /* W_BISHOP */
            HaffmanCode(191u, 8),  /* W_ROOK  */
            HaffmanCode(0u, 0),
            HaffmanCode(13u, 4),  /* W_PRO_PAWN   */
            HaffmanCode(51u, 6),  /* W_PRO_LANCE  */
            HaffmanCode(55u, 6),/* W_PRO_KNIGHT */
            HaffmanCode(59u, 6),  /* W_PRO_SILVER */
            HaffmanCode(47u, 6),  /* W_GOLD (same as W_GOLD) */
            HaffmanCode(223u, 8),  /* W_PRO_BISHOP */
            HaffmanCode(255u, 8)
        )
    }
}
