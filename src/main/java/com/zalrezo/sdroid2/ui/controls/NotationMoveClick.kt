/*
 * Reports the clicked move's number to the move-click callback.
 */
package com.zalrezo.sdroid2.ui.controls

class NotationMoveClick(
    private val onMoveClick: (Int) -> Unit,
    private val item: NotationMoveItem
) : () -> Unit {
    override fun invoke() {
        onMoveClick(item.number)
    }
}
