package com.zalrezo.sdroid2.ui.controls

import androidx.compose.runtime.MutableState

/**
 * Asks for this move's branch menu. A null menu or branch list counts as zero branches, leaving
 * the current state unchanged.
 */
class NotationMoveBranchMenuRequest(
    private val onMoveBranchMenuRequest: (Int) -> NotationBranchMenu?,
    private val item: NotationMoveItem,
    private val branchMenu: MutableState<NotationBranchMenu?>
) : () -> Unit {
    override fun invoke() {
        val menu = onMoveBranchMenuRequest(item.number)
        // Only open the menu when there is more than one branch to choose from
        if ((menu?.branches?.size ?: 0) > 1) {
            branchMenu.value = menu
        }
    }
}
