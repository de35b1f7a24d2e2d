/*
 * Distinguishes a main game tree from an analysis tree.
 */
package com.zalrezo.sdroid2.domain.shogiban

enum class TreeType { MAIN, ANALYSIS }
