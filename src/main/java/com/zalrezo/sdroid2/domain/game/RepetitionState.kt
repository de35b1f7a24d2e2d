/*
 * Outcomes of a repetition check: none, draw, or a win or loss.
 */
package com.zalrezo.sdroid2.domain.game

enum class RepetitionState {
    NONE, DRAW, WIN, LOSE
}
