package com.zalrezo.sdroid2.ui.board

import androidx.compose.ui.semantics.SemanticsPropertyKey

/**
 * These custom keys publish board state in the Compose semantics tree.
 */
val BoardPieceCountKey = SemanticsPropertyKey<Int>("BoardPieceCount")
val BoardSelectedSquareKey = SemanticsPropertyKey<Int>("BoardSelectedSquare")
val BoardSelectedHandKey = SemanticsPropertyKey<String>("BoardSelectedHand")
