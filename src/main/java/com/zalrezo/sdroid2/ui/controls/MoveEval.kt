package com.zalrezo.sdroid2.ui.controls

/**
 * Private, so only code in this file can use these values.
 */
private enum class MoveEval {
    NONE, SAME, NO_SET, PAR, WEAK, BAD, BLUNDER, GOOD, BEST
}
