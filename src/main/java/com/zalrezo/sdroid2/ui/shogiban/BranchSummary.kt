/*
 * A branch's index, its display label, and whether it is current.
 */
package com.zalrezo.sdroid2.ui.shogiban

data class BranchSummary(
    val index: Int,
    val label: String,
    val isCurrent: Boolean,
)
