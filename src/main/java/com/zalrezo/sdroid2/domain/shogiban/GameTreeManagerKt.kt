@file:JvmName("GameTreeManagerKt")

package com.zalrezo.sdroid2.domain.shogiban

/**
 * MAIN_HISTORY_LIMIT is private to this file; MAX_TREE_COUNT caps the trees that
 * DefaultGameTreeManager keeps, the main tree included.
 */
private const val MAIN_HISTORY_LIMIT = 50

internal const val MAX_TREE_COUNT = 3
