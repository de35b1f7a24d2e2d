package com.zalrezo.sdroid2.ui.controls

private class NotationItemsContentType(
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * Returns null for every valid index. An index outside items throws first.
     */
    override fun invoke(index: Int): Any? {
        // All items share the default content type
        items[index]
        return null
    }
}
