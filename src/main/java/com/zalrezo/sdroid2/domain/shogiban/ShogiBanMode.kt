/*
 * Modes the board can run in: normal, review, match, or analysis.
 */
package com.zalrezo.sdroid2.domain.shogiban

enum class ShogiBanMode {
    Normal,
    Review,
    Match,
    Analysis
}
