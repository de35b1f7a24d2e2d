/*
 * Outcomes of trying a move: success, a promotion choice needed, an illegal move or bad selection
 * with a message, or a selection still pending.
 */
package com.zalrezo.sdroid2.domain.shogiban

sealed interface MoveResult {
    data object Success : MoveResult
    data class PromotionRequired(val candidate: PromotionCandidate) : MoveResult
    data class IllegalMove(val message: String) : MoveResult
    data class InvalidSelection(val message: String) : MoveResult
    data object PendingSelection : MoveResult
}
