/*
 * Groups the Compose colors for grid lines, the border, the selection and last-move highlights.
 */
package com.zalrezo.sdroid2.ui.board

import androidx.compose.ui.graphics.Color

data class ShogiBoardColors(
    val line: Color,
    val boardBorder: Color,
    val selected: Color,
    val lastMove: Color,
    val lastMoveFrom: Color,
)
