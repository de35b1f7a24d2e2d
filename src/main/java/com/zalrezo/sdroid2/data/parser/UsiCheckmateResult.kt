/*
 * Models the three outcomes of a mate search: a move list, no mate, or a timeout.
 */
package com.zalrezo.sdroid2.data.parser

//詰み探索の結果
sealed class UsiCheckmateResult {

    data class Moves(

        val moves: List<String>

    ) : UsiCheckmateResult()

    data object NoMate : UsiCheckmateResult()

    data object Timeout : UsiCheckmateResult()

}
