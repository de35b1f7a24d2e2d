/*
 * Maps a piece to its pixel rectangle in an 8x4 sprite sheet of 66x76 cells, 528x304 overall, or
 * gives null when isOk fails.
 */
package com.zalrezo.sdroid2.ui.board

import androidx.compose.ui.unit.IntRect
import com.zalrezo.sdroid2.domain.game.Piece

object PieceSpriteAtlas {
    const val COLUMNS = 8
    const val ROWS = 4
    const val CELL_WIDTH = 66
    const val CELL_HEIGHT = 76
    const val ATLAS_WIDTH = COLUMNS * CELL_WIDTH
    const val ATLAS_HEIGHT = ROWS * CELL_HEIGHT

    fun sourceRect(piece: Piece): IntRect? {
        if (!piece.isOk()) return null
        return sourceRectFromOrdinal(piece.ordinal)
    }

    private fun sourceRectFromOrdinal(pieceOrdinal: Int): IntRect {
        // Ordinal 1 is the first cell; for example ordinal 10 gives index 9, row 1, column 6 and
        // rect 396,76 to 462,152.
        val index = pieceOrdinal - 1
        val row = index / COLUMNS
        // Sprites in each row are laid out from right to left.
        val column = COLUMNS - 1 - (index % COLUMNS)
        val left = column * CELL_WIDTH
        val top = row * CELL_HEIGHT

        return IntRect(
            left = left,
            top = top,
            right = left + CELL_WIDTH,
            bottom = top + CELL_HEIGHT,
        )
    }
}
