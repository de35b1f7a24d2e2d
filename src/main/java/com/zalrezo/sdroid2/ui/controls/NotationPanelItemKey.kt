/*
 * Supplies lazy-list keys by passing each index and its item to the key function.
 */
package com.zalrezo.sdroid2.ui.controls

private class NotationPanelItemKey(
    private val key: (Int, NotationMoveItem) -> Any,
    private val items: List<NotationMoveItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
