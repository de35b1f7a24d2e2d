/*
 * Wraps the board square that is currently selected.
 */
package com.zalrezo.sdroid2.ui.board

import com.zalrezo.sdroid2.domain.game.Square

data class SelectedBoardCell(
    val square: Square,
)
