/*
 * Adapts the view model's canFileEdit into a (GameState) -> Boolean predicate object.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.domain.shogiban.GameState

internal class CanFileEditCheck(
    private val target: ShogiBanViewModel,
) : (GameState) -> Boolean {
    override fun invoke(state: GameState): Boolean = target.canFileEdit(state)
}
