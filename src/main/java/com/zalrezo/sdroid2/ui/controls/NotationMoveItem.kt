/*
 * Describes one move entry in the notation list: only number, text and isCurrent are required, and
 * every other field defaults to empty, NORMAL or false.
 */
package com.zalrezo.sdroid2.ui.controls

data class NotationMoveItem(
    val number: Int,
    val text: String,
    val isCurrent: Boolean,
    val timeText: String = "",
    val evalText: String = "",
    val evalColor: NotationEvalColor = NotationEvalColor.NORMAL,
    val commentMark: String = "",
    val thinkMark: String = "",
    val branchMark: String = "",
    val isBranchNode: Boolean = false,
    val turnIsBlack: Boolean = false
)
