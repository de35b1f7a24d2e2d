/*
 * Choices for how rank labels are written: numbers, alphabet or Chinese numerals.
 */
package com.zalrezo.sdroid2.domain.game

enum class RankStyle {
    NUMBER, ALPHABET, CHINESE_NUMERALS;
}
