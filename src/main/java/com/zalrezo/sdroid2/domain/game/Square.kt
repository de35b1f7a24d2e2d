/*
 * Packs a board square's file and rank into one Int, index = file * 9 + rank, so the 81 squares
 * run 0..80 with each file's nine ranks next to each other. The getters split the index back by
 * truncating division and remainder, which holds for on-board squares. Direction constants reuse
 * the same type as signed offsets, and plus adds them file-wise and rank-wise rather than by raw
 * index. The companion holds named constants for all 81 squares, an off-board Error value, the
 * direction offsets, and a values list in index order that sq reads directly.
 */
package com.zalrezo.sdroid2.domain.game

/**
 * マス
 */
@JvmInline
value class Square(val index: Int) {

    /**
     * [Square]オブジェクトを作成する
     *
     * @param file 筋
     * @param rank 段
     * @return 指定したファイル、ランクに対応する [Square] オブジェクト
     */
    constructor(file: Int, rank: Int) : this(file * NUMBER_OF_RANK + rank)

    /**
     * マスの筋を取得する
     *
     * @return 筋
     */
    val file get() = index / NUMBER_OF_RANK

    /**
     * マスの段を取得する
     *
     * @return 段
     */
    val rank get() = index % NUMBER_OF_RANK

    /**
     * マスの筋座標を取得する（１～９）
     *
     * @return 筋
     */
    val suji get() = file + 1

    /**
     * マスの段座標を取得する（１～９）
     *
     * @return 段
     */
    val dan get() = rank + 1

    /**
     * 盤上のマスかどうかを判定する
     *
     * @return 盤上ならtrue
     */
    fun isOk(): Boolean = file in 0..8 && rank in 0..8

    /**
     * マスの筋を取得する
     *
     * @return 筋
     */
    fun fileOf(): Board.File {
        // Wraps the derived file with no range check, so an off-board square such as Error yields
        // file 9.
        return Board.File(file)
    }

    /**
     * マスの段を取得する
     *
     * @return 段
     */
    fun rankOf(): Board.Rank {
        // Same as fileOf for the rank; a negative index such as Up's (-1) gives rank -1, because %
        // keeps the sign of the dividend.
        return Board.Rank(rank)
    }

    /**
     * Adds files and ranks separately, not raw indexes, and does not range-check the sum. File and
     * rank come from the index by truncating division, so Square(0, -1) has index -1 and reads
     * back as file 0, rank -1. The rank of [other] is read in -4..4 so that mixed-sign directions
     * such as LU and RD keep their file and rank.
     */
    operator fun plus(other: Square): Square {
        // Recovers the rank of other centred on zero: for LU (index 8), (8 + 4).mod(9) - 4 = -1,
        // where other.rank would give 8; mod, unlike %, stays non-negative for negative indexes.
        val otherRank = (other.index + NUMBER_OF_RANK / 2).mod(NUMBER_OF_RANK) - NUMBER_OF_RANK / 2
        // Removing that rank leaves an exact multiple of nine, which gives the file offset: sq55
        // (index 40) plus LU gives file 4 + (8 + 1) / 9 = 5 and rank 4 - 1 = 3, which is sq64.
        return Square(this.file + (other.index - otherRank) / NUMBER_OF_RANK, this.rank + otherRank)
    }

    /**
     * マスの筋と段を文字列で取得する
     *
     * @return 筋と段を表す文字列
     */
    override fun toString(): String {
        // sq55 gives "SQ55"; an off-board value such as Up (file 0, rank -1) gives "SQ10".
        return "SQ" + suji + dan
    }

    companion object {
        /**
         * 段の数
         */
        const val NUMBER_OF_RANK = 9

        /**
         * マスの数
         */
        const val NUMBER_OF_SQUARE = 81

        /**
         * zero and sq11 share index 0, so they compare equal.
         */
        val zero = Square(0, 0)
        val sq11 = Square(0, 0)
        val sq12: Square = Square(0, 1)
        val sq13: Square = Square(0, 2)
        val sq14: Square = Square(0, 3)
        val sq15: Square = Square(0, 4)
        val sq16: Square = Square(0, 5)
        val sq17: Square = Square(0, 6)
        val sq18: Square = Square(0, 7)
        val sq19: Square = Square(0, 8)
        val sq21: Square = Square(1, 0)
        val sq22: Square = Square(1, 1)
        val sq23: Square = Square(1, 2)
        val sq24: Square = Square(1, 3)
        val sq25: Square = Square(1, 4)
        val sq26: Square = Square(1, 5)
        val sq27: Square = Square(1, 6)
        val sq28: Square = Square(1, 7)
        val sq29: Square = Square(1, 8)
        val sq31: Square = Square(2, 0)
        val sq32: Square = Square(2, 1)
        val sq33: Square = Square(2, 2)
        val sq34: Square = Square(2, 3)
        val sq35: Square = Square(2, 4)
        val sq36: Square = Square(2, 5)
        val sq37: Square = Square(2, 6)
        val sq38: Square = Square(2, 7)
        val sq39: Square = Square(2, 8)
        val sq41: Square = Square(3, 0)
        val sq42: Square = Square(3, 1)
        val sq43: Square = Square(3, 2)
        val sq44: Square = Square(3, 3)
        val sq45: Square = Square(3, 4)
        val sq46: Square = Square(3, 5)
        val sq47: Square = Square(3, 6)
        val sq48: Square = Square(3, 7)
        val sq49: Square = Square(3, 8)
        val sq51: Square = Square(4, 0)
        val sq52: Square = Square(4, 1)
        val sq53: Square = Square(4, 2)
        val sq54: Square = Square(4, 3)
        val sq55: Square = Square(4, 4)
        val sq56: Square = Square(4, 5)
        val sq57: Square = Square(4, 6)
        val sq58: Square = Square(4, 7)
        val sq59: Square = Square(4, 8)
        val sq61: Square = Square(5, 0)
        val sq62: Square = Square(5, 1)
        val sq63: Square = Square(5, 2)
        val sq64: Square = Square(5, 3)
        val sq65: Square = Square(5, 4)
        val sq66: Square = Square(5, 5)
        val sq67: Square = Square(5, 6)
        val sq68: Square = Square(5, 7)
        val sq69: Square = Square(5, 8)
        val sq71: Square = Square(6, 0)
        val sq72: Square = Square(6, 1)
        val sq73: Square = Square(6, 2)
        val sq74: Square = Square(6, 3)
        val sq75: Square = Square(6, 4)
        val sq76: Square = Square(6, 5)
        val sq77: Square = Square(6, 6)
        val sq78: Square = Square(6, 7)
        val sq79: Square = Square(6, 8)
        val sq81: Square = Square(7, 0)
        val sq82: Square = Square(7, 1)
        val sq83: Square = Square(7, 2)
        val sq84: Square = Square(7, 3)
        val sq85: Square = Square(7, 4)
        val sq86: Square = Square(7, 5)
        val sq87: Square = Square(7, 6)
        val sq88: Square = Square(7, 7)
        val sq89: Square = Square(7, 8)
        val sq91: Square = Square(8, 0)
        val sq92: Square = Square(8, 1)
        val sq93: Square = Square(8, 2)
        val sq94: Square = Square(8, 3)
        val sq95: Square = Square(8, 4)
        val sq96: Square = Square(8, 5)
        val sq97: Square = Square(8, 6)
        val sq98: Square = Square(8, 7)
        val sq99: Square = Square(8, 8)
        /**
         * Index 81, one past the last square, so isOk returns false for it and values does not
         * contain it.
         */
        val Error = Square(9, 0)

        /**
         * マスの方向
         */
        val Up = Square(0, -1)
        /**
         * Offsets follow the index layout, a rank step being ±1 and a file step ±9 in raw index:
         * Left raises the file and Up lowers the rank. Combine them with a square only through
         * plus, since their own file and rank getters misread mixed signs.
         */
        val Down = Square(0, 1)
        val Left = Square(1, 0)
        val Right = Square(-1, 0)
        val LU = Square(1, -1)
        val LD = Square(1, 1)
        val RU = Square(-1, -1)
        val RD = Square(-1, 1)
        /**
         * These last four move two ranks and one file, e.g. RUU is file -1, rank -2.
         */
        val RUU = Square(-1, -2)
        val LUU = Square(1, -2)
        val RDD = Square(-1, 2)
        val LDD = Square(1, 2)

        /**
         * Listed in index order, so values[i].index == i for every i in 0..80.
         */
        val values = listOf(
            sq11,
            sq12,
            sq13,
            sq14,
            sq15,
            sq16,
            sq17,
            sq18,
            sq19,
            sq21,
            sq22,
            sq23,
            sq24,
            sq25,
            sq26,
            sq27,
            sq28,
            sq29,
            sq31,
            sq32,
            sq33,
            sq34,
            sq35,
            sq36,
            sq37,
            sq38,
            sq39,
            sq41,
            sq42,
            sq43,
            sq44,
            sq45,
            sq46,
            sq47,
            sq48,
            sq49,
            sq51,
            sq52,
            sq53,
            sq54,
            sq55,
            sq56,
            sq57,
            sq58,
            sq59,
            sq61,
            sq62,
            sq63,
            sq64,
            sq65,
            sq66,
            sq67,
            sq68,
            sq69,
            sq71,
            sq72,
            sq73,
            sq74,
            sq75,
            sq76,
            sq77,
            sq78,
            sq79,
            sq81,
            sq82,
            sq83,
            sq84,
            sq85,
            sq86,
            sq87,
            sq88,
            sq89,
            sq91,
            sq92,
            sq93,
            sq94,
            sq95,
            sq96,
            sq97,
            sq98,
            sq99,
        );

        /**
         * No range check of its own; an index outside 0..80 makes List.get throw
         * IndexOutOfBoundsException.
         */
        fun sq(index: Int): Square = values[index]
        fun from(file: Board.File, rank: Board.Rank): Square {
            return Square(makeIndex(file, rank))
        }

        /**
         * Same layout as the secondary constructor, reading each wrapper's index; from builds a
         * Square from the result without checking its range.
         */
        fun makeIndex(file: Board.File, rank: Board.Rank): Int {
            return file.index * NUMBER_OF_RANK + rank.index
        }
    }
}
