package com.zalrezo.sdroid2.ui.controls

/**
 * How a move compares with the engine's evaluation, as the eval graph marks it.
 */
enum class MoveEval {
    NONE, SAME, NO_SET, PAR, WEAK, BAD, BLUNDER, GOOD, BEST
}
