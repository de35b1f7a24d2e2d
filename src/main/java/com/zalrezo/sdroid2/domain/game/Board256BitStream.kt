package com.zalrezo.sdroid2.domain.game

/**
 * Sequential bit reader/writer over a [Board256BitArray].
 */
class Board256BitStream(private val array: Board256BitArray) {
    /**
     * Current bit position.
     */
    var offset: Int = 0
        private set

    /**
     * Read [bits] bits and advance.
     */
    fun read(bits: Int): UInt {
        // offset + bits must stay within 256.
        val code = array.get(offset, bits)
        offset += bits
        return code
    }

    /**
     * Read one bit and advance.
     */
    fun readBit(): UInt {
        return read(1)
    }

    /**
     * Must be zero cleared code before write.
     */
    fun write(bits: Int, value: UInt) {
        // A zero value would change nothing in cleared bits; the offset still advances.
        if (value != 0u) {
            array.set(offset, bits, value)
        }
        offset += bits
    }

    /**
     * Move to [ofs], limited to the last bit of the array.
     */
    fun seek(ofs: Int): Int {
        var ofs = ofs
        if (ofs >= array.length) {
            ofs = array.length - 1
        }
        offset = ofs
        return ofs
    }
}
