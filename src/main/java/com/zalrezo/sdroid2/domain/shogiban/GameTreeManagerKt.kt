@file:JvmName("GameTreeManagerKt")

package com.zalrezo.sdroid2.domain.shogiban

/**
 * Both limits are private to this file, so only code here applies them.
 */
private const val MAIN_HISTORY_LIMIT = 50

private const val MAX_TREE_COUNT = 3
