/*
 * Sealed set of engine results, either a best move or a mate search outcome, each tagged with a
 * position id.
 */
package com.zalrezo.sdroid2.engine

import com.zalrezo.sdroid2.data.parser.UsiCheckmateResult

sealed class EngineEvent {
    data class BestMove(val move: String, val positionId: Long) : EngineEvent()
    data class MateSearchResult(val result: UsiCheckmateResult, val positionId: Long) : EngineEvent()
}
