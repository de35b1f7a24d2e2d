/*
 * Holds an optional selected square, target square and hand selection.
 */
package com.zalrezo.sdroid2.domain.shogiban

import com.zalrezo.sdroid2.domain.game.Square

data class DomainSelection(
    val selectedSquare: Square? = null,
    val targetSquare: Square? = null,
    val selectedHand: SelectedHand? = null
) {
    /**
     * True if any one of the three is non-null.
     */
    val hasSelection: Boolean
        get() = selectedSquare != null || targetSquare != null || selectedHand != null
}
