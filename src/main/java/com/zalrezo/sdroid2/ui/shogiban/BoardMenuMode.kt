/*
 * Four board menu modes; ordinals follow declaration order, with Normal first.
 */
package com.zalrezo.sdroid2.ui.shogiban

enum class BoardMenuMode {
    Normal,
    Match,
    Consider,
    Analysis,
}
