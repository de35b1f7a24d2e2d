/*
 * Holds 256 bits as four 64-bit words, with bit n stored in word n / 64 at position n % 64, and
 * reads or ORs in runs of up to 32 bits that may cross a word boundary. It converts to and from 32
 * bytes in little-endian order, and Board256BitStream and Board256 build their codes on top of get
 * and set.
 */
package com.zalrezo.sdroid2.domain.game

/**
 * 256bit array.
 */
@OptIn(ExperimentalUnsignedTypes::class)
class Board256BitArray{
    /**
     * Internal bit array.
     */
    private val array = ULongArray(SIZE / WORD_BITS)

    /**
     * Always SIZE; streams and loops use it as the end bound.
     */
    val length: Int
        get() {
            return SIZE
        }

    /**
     * Copy constructor.
     */
    constructor(other: Board256BitArray) : this() {
        // Copies word by word, so later changes to either array do not affect the other.
        for (i in array.indices) {
            array[i] = other.array[i]
        }
    }

    /**
     * Constructor (little endian, at least 32 bytes).
     */
    constructor(data: ByteArray) : this() {
        // Needs at least 32 bytes; any bytes past the first 32 are ignored.
        require(data.size >= SIZE / Byte.SIZE_BITS)
        for (i in 0..<((SIZE / WORD_BITS))) {
            var l_val = 0uL
            for (j in 0..<(WORD_BITS / Byte.SIZE_BITS)) {
                // Byte i * 8 + j fills bits j * 8 to j * 8 + 7 of word i, so data[8] = 1 sets
                // overall bit 64.
                l_val = l_val or (data[i * WORD_BITS / Byte.SIZE_BITS + j].toUByte().toULong() shl (j * Byte.SIZE_BITS))
            }
            array[i] = l_val
        }
    }

    val key: Long
        get() {
            var hash = 0uL
            for (word in array) {
                // Unsigned addition wraps modulo 2^64, and different bit patterns can give the
                // same key.
                hash += word
            }
            return hash.toLong()
        }

    /**
     * Return the bit at [ofs].
     */
    fun get(ofs: Int): UInt {
        // Example: ofs 70 reads word 1, bit 6.
        val idx = ofs / WORD_BITS
        val o = ofs % WORD_BITS
        return if (((array[idx] shr o) and 1uL) != 0uL) 1u else 0u
    }

    /**
     * Clear all bits.
     */
    fun clear() {
        for (i in array.indices) {
            array[i] = 0uL
        }
    }

    /**
     * Read [bits] bits starting at [ofs], possibly spanning two words.
     */
    fun get(ofs: Int, bits: Int): UInt{
        if (bits == 0) {
            return 0u
        }

        val o =ofs % WORD_BITS
        val residue = WORD_BITS - o
        // residue is how many bits remain in the word from o upward; when the whole run fits, one
        // shift and mask are enough.
        if (residue >= bits) {
            return (((array[ofs / WORD_BITS] shr o ) and (((1uL shl bits) - 1uL)))).toUInt()
        } else {
            // Otherwise the low residue bits come from this word and the rest from the start of
            // the next word, placed above them. Example: ofs 62, bits 4 takes bits 62 and 63 of
            // word 0 as the low two result bits and bits 0 and 1 of word 1 as the high two.
            val residueBits = ((array[ofs / WORD_BITS]  shr o) and (((1uL shl residue) - 1uL))).toUInt()
            val fullBits = residueBits or
                    ((array[(ofs / WORD_BITS) + 1] and (((1uL shl (bits-residue)) - 1uL))).toUInt() shl residue)
            return fullBits

        }
    }

    constructor()

    /**
     * OR [value] into the array at [ofs]; the target bits are expected to be clear.
     */
    fun set(ofs: Int, bits: Int, value: UInt) {
        // Because set only ORs, callers must clear the target bits first; a zero value changes
        // nothing.
        if (bits == 0) {
            return
        }
        val o =ofs % WORD_BITS
        val residue = WORD_BITS - o
        if (residue >= bits) {
            array[ofs / WORD_BITS] = array[ofs / WORD_BITS] or (value.toULong() shl o)
        } else {
            // Bits shifted past bit 63 drop out of the word, so the remainder is written into the
            // next word as value shr residue. Example: ofs 62, bits 4, value 11 puts its low bits
            // 1 and 1 into bits 62 and 63, and 11 shr 2 = 2 sets bit 1 of word 1.
            array[(ofs / WORD_BITS)] =
                array[(ofs / WORD_BITS)] or (value.toULong() shl o)
            array[(ofs / WORD_BITS) + 1] = array[(ofs / WORD_BITS) + 1] or (value.toULong() shr  residue)
        }
    }

    /**
     * Convert to a byte array (fixed size, little endian).
     */
    fun toByteArray(): ByteArray {
        // Inverse of the ByteArray constructor: always 32 bytes, with byte j of word i at index i
        // * 8 + j.
        val result = ByteArray((SIZE / Byte.SIZE_BITS))
        val maxi =  (SIZE / WORD_BITS)
        for (i in 0..< maxi) {
            for (j in 0..< (WORD_BITS / Byte.SIZE_BITS)) {
                result[i * (WORD_BITS / Byte.SIZE_BITS) + j] = ((array[i] shr (j * Byte.SIZE_BITS)) and 255uL).toByte()
            }
        }
        return result
    }

    companion object {
        /**
         * Number of bits.
         */
        const val SIZE: Int = 256

        /**
         * SIZE / WORD_BITS gives the 4 words of the array.
         */
        private const val WORD_BITS = 64
    }
}
