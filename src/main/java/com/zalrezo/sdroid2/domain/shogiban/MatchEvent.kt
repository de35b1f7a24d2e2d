package com.zalrezo.sdroid2.domain.shogiban

/**
 * Phases a match passes through: setup, start, game over, stop, or failed setup; and how a match
 * ended: a resignation, an impasse draw, or an engine reply that can't be played. Not sealed, so
 * each collector matches only the events it shows.
 */
interface MatchEvent {
    data object Initializing : MatchEvent
    data object GameStart : MatchEvent
    data object GameOver : MatchEvent
    data object GameStop : MatchEvent
    data object InitializeError : MatchEvent
    data object Resign : MatchEvent
    data object ImpasseDraw : MatchEvent
    data object EngineCommunicationError : MatchEvent
}
