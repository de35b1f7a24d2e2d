package com.zalrezo.sdroid2.ui.controls

private class NotationPanelItemContentType(
    private val items: List<NotationMoveItem>,
) : (Int) -> Any? {
    // All items share the same (unspecified) content type
    override fun invoke(index: Int): Any? {
        // An out-of-range index fails here, as it does for the key.
        items[index]
        return null
    }
}
