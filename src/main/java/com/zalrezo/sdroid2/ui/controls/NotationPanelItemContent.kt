/*
 * Renders one row of a lazily listed notation panel, chosen by index from a list of move items.
 * The row's colour, font weight and text come from the item's flags and fields. Short and long
 * clicks go to handler objects built from the supplied callbacks. A per-row state holds the branch
 * menu object, and the dropdown under the row shows while that state is non-null. The long-click
 * handler, the dismiss handler and the menu content all share that state.
 */
package com.zalrezo.sdroid2.ui.controls

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.PopupProperties
import com.zalrezo.sdroid2.ui.theme.MyCustomColors

/**
 * Holds the list and callbacks shared by every row; invoke is called with the lazy-list scope and
 * a row index.
 */
private class NotationPanelItemContent(
    private val items: List<NotationMoveItem>,
    private val myColors: MyCustomColors,
    private val onMoveBranchMenuRequest: (Int) -> NotationBranchMenu?,
    private val onMoveClick: (Int) -> Unit,
    private val onMoveBranchClick: (Int, Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            // An index outside items throws, so the caller must keep the index within the list's
            // size.
            val item = items[index]
            // The first matching case wins: a current move that is also a branch node is coloured
            // as current, and number 0 is never coloured black even when turnIsBlack is set.
            val backgroundColor = when {
                item.isCurrent -> myColors.notationPanelCurrent
                item.isBranchNode -> myColors.notationPanelBranch
                item.number != 0 && item.turnIsBlack -> myColors.notationPanelBlack
                else -> myColors.notationPanelWhite
            }
            val fontWeight = if (item.isCurrent) FontWeight.Bold else FontWeight.Normal
            // Non-null while the branch menu for this move is open
            val menuExpanded = remember(item.number) { mutableStateOf<NotationBranchMenu?>(null) }
            Box(contentAlignment = Alignment.TopStart) {
                // Remembered against its inputs, so recomposition reuses the same handler until
                // the callback, item or state object changes; it is handed menuExpanded, the state
                // the dropdown reads.
                val onLongClick = remember(onMoveBranchMenuRequest, item, menuExpanded) {
                    NotationMoveBranchMenuRequest(onMoveBranchMenuRequest, item, menuExpanded)
                }
                val onClick = remember(onMoveClick, item) { NotationMoveClick(onMoveClick, item) }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(backgroundColor)
                        .combinedClickable(onClick = onClick, onLongClick = onLongClick),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Row weights add up to 15.5, so the move text gets 10.5/15.5 of the width and
                    // the time/eval column 3/15.5.
                    Text(
                        text = item.thinkMark,
                        fontSize = 16.sp,
                        modifier = Modifier
                            .weight(0.5f)
                            .padding(start = 4.dp)
                    )
                    Text(
                        text = item.commentMark,
                        fontSize = 16.sp,
                        modifier = Modifier
                            .weight(0.5f)
                    )
                    // Number 0 gets three spaces in place of a number, keeping its text aligned
                    // with numbered rows.
                    Text(
                        text = if (item.number == 0) {
                            "   " + item.text
                        } else {
                            // padStart(3) right-aligns up to three digits, e.g. 7 becomes "  7"
                            // followed by a space and the text; numbers of four or more digits are
                            // not padded and push the text right.
                            item.number.toString()
                                .padStart(3) + " " + item.text
                        },
                        fontSize = 16.sp,
                        fontWeight = fontWeight,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier
                            .weight(10.5f)
                    )
                    Text(
                        text = item.branchMark,
                        fontSize = 16.sp,
                        modifier = Modifier
                            .weight(1f)
                    )
                    // Time and evaluation stack in smaller 12sp text; evalColor is turned into a
                    // display colour by notationEvalColor.
                    Column(
                        modifier = Modifier
                            .weight(3.0f)
                    ) {
                        Text(text = item.timeText, fontSize = 12.sp)
                        Text(
                            text = item.evalText,
                            color = notationEvalColor(item.evalColor),
                            fontSize = 12.sp
                        )
                    }
                }
                // The menu is shown exactly while menuExpanded holds a branch menu.
                DropdownMenu(
                    expanded = menuExpanded.value != null,
                    onDismissRequest = remember(menuExpanded) {
                        // Remembered per state object, so the dismiss handler stays the same
                        // instance across recompositions.
                        NotationBranchMenuDismiss(
                            menuExpanded
                        )
                    },
                    content = NotationBranchMenuColumn(menuExpanded, onMoveBranchClick),
                    properties = PopupProperties(
                        focusable = false
                    )
                )
            }
        }
    }
}
