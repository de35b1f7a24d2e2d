/*
 * Wraps an integer direction code that indexes a fixed table of Coordinate offsets, where codes 0
 * to 7 are the eight neighbouring steps and 8 to 11 are the knight jumps.
 */
package com.zalrezo.sdroid2.domain.game

@JvmInline
value class Direct(val value: Int){
    fun toOffset() = Direct.DIRECT_TO_COORD_OFFSET[value]

    /**
     * For the eight neighbours the codes are laid out so that reversing their order gives the
     * opposite step: RU 0 becomes LD 7, and U 3 becomes D 4.
     */
    operator fun not() = Direct(DIRECT_NB - 1 - value)
    companion object {
        const val DIRECT_ZERO = 0

        /** 周囲8方向。 */
        const val DIRECT_RU = 0
        const val DIRECT_R = 1
        const val DIRECT_RD = 2
        const val DIRECT_U = 3
        const val DIRECT_D = 4
        const val DIRECT_LU = 5
        const val DIRECT_L = 6
        const val DIRECT_LD = 7

        /** 桂馬の動き。 */
        const val DIRECT_RUU = 8
        const val DIRECT_LUU = 9
        const val DIRECT_RDD = 10
        const val DIRECT_LDD = 11

        /** 周囲8方向の数（桂馬の動きは含まない）。 */
        const val DIRECT_NB = 8

        // The list order must match the DIRECT_ constant values, because toOffset looks up entries
        // by value.
        private val DIRECT_TO_COORD_OFFSET = listOf(
            Coordinate.RU, Coordinate.Right, Coordinate.RD, Coordinate.Up,
            Coordinate.Down, Coordinate.LU, Coordinate.Left, Coordinate.LD,
            Coordinate.RUU, Coordinate.LUU, Coordinate.RDD, Coordinate.LDD)
    }
}
