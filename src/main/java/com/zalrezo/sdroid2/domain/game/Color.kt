package com.zalrezo.sdroid2.domain.game

/**
 * Color (turn) of the side to move.
 */
enum class Color(val char: String) {
    BLACK("▲"), WHITE("△"), NO_COLOR("");
    /**
     * Return the opposite color.
     */
    fun opp(): Color {
        // BLACK and WHITE swap by ordinal xor 1, so they must stay first; NO_COLOR returns itself.
        return if(ordinal>= Color.BLACK.ordinal && ordinal<NUMBER_OF_COLOR) Color.entries[ordinal xor 1] else this
    }
    operator fun not(): Color {
        return opp()
    }
    fun toChar(): String {
        return char
    }

    companion object {
        const val NUMBER_OF_COLOR: Int = 2
    }

}
