/*
 * Groups branch entries listed under a single parent number.
 */
package com.zalrezo.sdroid2.ui.controls

data class NotationBranchMenu(
    val parentNumber: Int,
    val branches: List<NotationBranchItem>
)
