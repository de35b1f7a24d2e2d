/*
 * Adapts the view model's canContinueGame into a (GameState) -> Boolean predicate object.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.domain.shogiban.GameState

internal class CanContinueGameCheck(
    private val target: ShogiBanViewModel,
) : (GameState) -> Boolean {
    override fun invoke(state: GameState): Boolean = target.canContinueGame(state)
}
