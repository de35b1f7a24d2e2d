/*
 * Supplies fixed random 64-bit keys for incremental position hashing: one for the side to move,
 * one per piece per square, and one per side, hand piece type and hand count. A hash is built by
 * XORing keys together, and each update function XORs keys in or out, so applying the same update
 * twice restores the earlier hash. All keys are drawn once, in a fixed order, from one seeded
 * generator, so changing any array size or the draw order changes every hash value.
 */
package com.zalrezo.sdroid2.domain.game

import java.util.Random

// Hand counts 0..18 each get their own key.
private const val MAX_HAND_COUNTS = 19

object Zobrist {
    private val numPieces = Piece.entries.size
    private val numSquares = 81
    private val numPieceHands = PieceHand.entries.size

    private val turn: Long
    private val board: Array<LongArray>
    private val hand: Array<Array<LongArray>>
    private val defaultHandValue: Long

    init {
        // Fixed seed so hashes are identical across runs.
        val rng = Random(1311768467463790320L)

        turn = rng.nextLong()

        board = Array(numPieces) { LongArray(numSquares) { rng.nextLong() } }

        // Indexed as [side ordinal][hand type ordinal][count], with 19 count slots per hand type.
        hand = Array(2) { Array(numPieceHands) { LongArray(MAX_HAND_COUNTS) { rng.nextLong() } } }

        // Hash of both sides holding zero of every hand piece.
        var value = 0L
        for (c in Color.entries) {
            if (c != Color.NO_COLOR) {
                for (hp in PieceHand.entries) {
                    if (hp != PieceHand.NONE) {
                        value = value xor hand[c.ordinal][hp.ordinal][0]
                    }
                }
            }
        }
        defaultHandValue = value
    }

    fun turnHash(): Long {
        return turn
    }

    fun boardHash(sq: Square, p: Piece): Long {
        return board[p.ordinal][sq.index]
    }

    fun handHash(side: Color, handType: PieceHand, count: Int): Long {
        // count must lie in 0..18, or the array access throws.
        return hand[side.ordinal][handType.ordinal][count]
    }

    fun defaultHandHash(): Long {
        return defaultHandValue
    }

    fun updateTurn(hash: Long): Long {
        return hash xor turn
    }

    fun updateBoard(hash: Long, p: Piece, sq: Square): Long {
        return hash xor board[p.ordinal][sq.index]
    }

    fun updateHand(hash: Long, side: Color, handType: PieceHand, oldCount: Int, newCount: Int): Long {
        // Removes the key for oldCount and adds the key for newCount; when the two counts are
        // equal the keys cancel and the hash is unchanged.
        return hash xor hand[side.ordinal][handType.ordinal][oldCount] xor hand[side.ordinal][handType.ordinal][newCount]
    }
}
