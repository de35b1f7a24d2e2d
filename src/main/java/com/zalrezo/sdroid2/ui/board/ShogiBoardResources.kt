package com.zalrezo.sdroid2.ui.board

import androidx.compose.ui.graphics.ImageBitmap

/**
 * Bitmaps for the board, the piece stand and the piece images.
 */
data class ShogiBoardResources(
    val board: ImageBitmap,
    val stand: ImageBitmap,
    val piece: ImageBitmap,
)
