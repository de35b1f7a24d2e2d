/*
 * Represents a board position as separate file and rank indices, converts to and from Square, and
 * defines unit step offsets that add together into diagonal and knight-jump offsets.
 */
package com.zalrezo.sdroid2.domain.game

data class Coordinate(
    val file: Int,
    val rank: Int
){
    constructor(square: Square): this(
        square.fileOf().index,
        square.rankOf().index
    )

    fun toSquare() = Square(file * Square.NUMBER_OF_RANK + rank)

    fun isOk() = file in 0..8 && rank in 0..8

    operator fun plus(other: Coordinate) = Coordinate(file + other.file, rank + other.rank)

    companion object {
        // Right lowers the file index and Up lowers the rank index, so RUU works out to (-1, -2).
        val Right  = Coordinate(-1, +0)
        val Left   = Coordinate(+1, +0)
        val Up     = Coordinate(+0, -1)
        val Down   = Coordinate(+0, +1)

        val RU = Right + Up
        val RD = Right + Down
        val LU = Left + Up
        val LD = Left + Down

        val RUU = Right + Up + Up
        val RDD = Right + Down + Down
        val LUU = Left + Up + Up
        val LDD = Left + Down + Down
    }
}
