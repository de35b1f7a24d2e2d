/*
 * The two ways the board can face: NORMAL or REVERSED.
 */
package com.zalrezo.sdroid2.ui.board

enum class BoardOrientation {
    NORMAL,
    REVERSED,
}
