/*
 * Wraps a branch item so that a click reports its index to the callback.
 */
package com.zalrezo.sdroid2.ui.controls

private class NotationBranchIndexClick(
    private val onBranchClick: (Int) -> Unit,
    private val item: NotationBranchItem
) : () -> Unit {
    override fun invoke() {
        onBranchClick(item.index)
    }
}
