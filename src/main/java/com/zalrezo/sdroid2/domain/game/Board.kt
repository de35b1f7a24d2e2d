/*
 * Defines the 9x9 board size and zero-based File and Rank wrappers, which convert between board
 * numbers, characters and a flat square index whose file is index / 9 and whose rank is index % 9.
 */
package com.zalrezo.sdroid2.domain.game

/**
 * 盤面に関する定数と型定義
 */
object Board {
    /** 筋の数 */
    const val NUMBER_OF_FILE = 9

    /** 段の数 */
    const val NUMBER_OF_RANK = 9

    /**
     * 筋（File）を表す値クラス
     */
    @JvmInline
    value class File(val value: Int) {
        /**
         * Arithmetic does not clamp, so File(8) + 1 gives File(9); check isOk before using the
         * result.
         */
        operator fun plus(num: Int) = File(value + num)
        operator fun minus(num: Int) = File(value - num)
        operator fun compareTo(other: File): Int = value.compareTo(other.value)

        /** 筋が有効範囲内か */
        fun isOk(): Boolean = value in file1.value..file9.value

        /** 筋と段から升のインデックスへの変換 */
        infix fun or(rank: Rank): Int = Square.makeIndex(this, rank)

        val index: Int get() = value

        /** '1'始まりの文字表現 */
        fun toChar(): Char = ('1' + value)

        /**
         * Prints one-based, so File(0) shows as File1.
         */
        override fun toString(): String = "File${value + 1}"

        companion object {
            val file1 = File(0)
            val file2 = File(1)
            val file3 = File(2)
            val file4 = File(3)
            val file5 = File(4)
            val file6 = File(5)
            val file7 = File(6)
            val file8 = File(7)
            val file9 = File(8)
            val error = File(-1)

            val values = listOf(file1, file2, file3, file4, file5, file6, file7, file8, file9)

            /**
             * Takes a one-based file number, so fromSuji(1) is file1.
             */
            fun fromSuji(suji: Int): File = File(suji - 1)
            /**
             * Square index 10 gives File(1), since 10 / 9 = 1.
             */
            fun toFile(sqIndex: Int): File = File(sqIndex / NUMBER_OF_FILE)
        }
    }

    /**
     * 段（Rank）を表す値クラス
     */
    @JvmInline
    value class Rank(val value: Int) {
        operator fun plus(num: Int) = Rank(value + num)
        operator fun minus(num: Int) = Rank(value - num)
        operator fun compareTo(other: Rank): Int = value.compareTo(other.value)

        /** 段が有効範囲内か */
        fun isOk(): Boolean = value in rank1.value..rank9.value

        val index: Int get() = value

        /** 'a'始まりの文字表現 */
        fun toChar(): Char = ('a' + value)

        override fun toString(): String = "Rank${value + 1}"

        companion object {
            val rank1 = Rank(0)
            val rank2 = Rank(1)
            val rank3 = Rank(2)
            val rank4 = Rank(3)
            val rank5 = Rank(4)
            val rank6 = Rank(5)
            val rank7 = Rank(6)
            val rank8 = Rank(7)
            val rank9 = Rank(8)
            val error = Rank(-1)

            val values = listOf(rank1, rank2, rank3, rank4, rank5, rank6, rank7, rank8, rank9)

            fun fromDan(dan: Int): Rank = Rank(dan - 1)
            /**
             * Square index 10 gives Rank(1), since 10 % 9 = 1.
             */
            fun toRank(sqIndex: Int): Rank = Rank(sqIndex % NUMBER_OF_RANK)
        }
    }
}
