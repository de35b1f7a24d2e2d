package com.zalrezo.sdroid2.domain.shogiban

/**
 * Phases a match passes through: setup, start, game over, stop, or failed setup.
 */
sealed interface MatchEvent {
    data object Initializing : MatchEvent
    data object GameStart : MatchEvent
    data object GameOver : MatchEvent
    data object GameStop : MatchEvent
    data object InitializeError : MatchEvent
}
