/*
 * Builds each list key from the index and the item at that index.
 */
package com.zalrezo.sdroid2.ui.controls

private class NotationItemsKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
