/*
 * Exposes two PieceType constants under index names for shared use.
 */
package com.zalrezo.sdroid2.domain.game

val ALL_BB_INDEX = PieceType.NO_PIECE_TYPE
val GOLDS_BB = PieceType.NUMBER_OF_PIECE_TYPE
