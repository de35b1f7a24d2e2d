/*
 * Holds one branch entry and whether it is the current one.
 */
package com.zalrezo.sdroid2.ui.controls

data class NotationBranchItem(
    val index: Int,
    val text: String,
    val isCurrent: Boolean
)
