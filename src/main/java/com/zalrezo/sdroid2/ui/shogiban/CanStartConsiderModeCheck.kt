/*
 * Adapts canStartConsiderMode on the menu commands into a (GameState) -> Boolean predicate object.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.domain.shogiban.GameState

internal class CanStartConsiderModeCheck(
    private val target: ShogiBandMenuCommands,
) : (GameState) -> Boolean {
    override fun invoke(state: GameState): Boolean = target.canStartConsiderMode(state)
}
