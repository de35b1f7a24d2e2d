/*
 * Tells the caller what an input step produced: a new selection, nothing yet, a finished move, a
 * promotion question, or a rejected selection with a message.
 */
package com.zalrezo.sdroid2.domain.shogiban

import com.zalrezo.sdroid2.domain.game.Move

sealed interface BoardMoveInputResult {
    data object SelectionChanged : BoardMoveInputResult
    data object PendingSelection : BoardMoveInputResult
    data class MoveReady(val move: Move) : BoardMoveInputResult
    data class PromotionRequired(val candidate: PromotionCandidate) : BoardMoveInputResult
    data class InvalidSelection(val message: String) : BoardMoveInputResult
}
