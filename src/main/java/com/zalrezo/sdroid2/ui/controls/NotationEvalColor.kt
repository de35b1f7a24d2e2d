/*
 * Colour class for a move's evaluation text, which NotationMoveItem sets to NORMAL by default.
 */
package com.zalrezo.sdroid2.ui.controls

enum class NotationEvalColor {
    NORMAL, BAD, BLUNDER, BEST
}
