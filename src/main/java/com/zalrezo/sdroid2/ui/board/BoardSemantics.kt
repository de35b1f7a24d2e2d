/*
 * Compose semantics keys for piece count, selected square as an Int and selected hand as a String.
 */
package com.zalrezo.sdroid2.ui.board

import androidx.compose.ui.semantics.SemanticsPropertyKey

val boardPieceCountKey = SemanticsPropertyKey<Int>("BoardPieceCount")
val boardSelectedSquareKey = SemanticsPropertyKey<Int>("BoardSelectedSquare")
val boardSelectedHandKey = SemanticsPropertyKey<String>("BoardSelectedHand")
