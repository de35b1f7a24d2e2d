/*
 * Draws a modal move-list overlay from a NotationPanelUiState and reports every user action
 * through its callbacks. The panel keeps only view-local state: the scroll position of the move
 * list and, for each row, the branch menu opened by a long press. A dimmed underlay closes the
 * overlay when tapped. The panel itself shows the moves, then an optional list of branches when
 * there is more than one. A bottom row jumps to the first or last move or closes the overlay. Rows
 * that are not current take their text color from the evaluation color mapping.
 */
package com.zalrezo.sdroid2.ui.controls

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.ui.theme.MyTheme

/**
 * Maps an evaluation category to a text color, with orange for BAD. NORMAL yields
 * Color.Unspecified, so the Text falls back to its default content color instead of a fixed one.
 */
fun notationEvalColor(evalColor: NotationEvalColor): Color = when (evalColor) {
    NotationEvalColor.BAD -> Color(0xFFFF8C00)
    NotationEvalColor.BLUNDER -> Color.Red
    NotationEvalColor.BEST -> Color.Green
    NotationEvalColor.NORMAL -> Color.Unspecified
}

/**
 * onMoveBranchMenuRequest is asked for a menu on long press, and a null result shows nothing. Move
 * and branch callbacks receive positions in state.moves and state.branches, not move numbers.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NotationPanel(
    state: NotationPanelUiState,
    onMoveClick: (Int) -> Unit,
    onBranchClick: (Int) -> Unit,
    onMoveBranchMenuRequest: (Int) -> NotationBranchMenu?,
    onMoveBranchClick: (Int, Int) -> Unit,
    onKifuFirst: () -> Unit,
    onKifuLast: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    surfaceModifier: Modifier = Modifier,
    surfacePadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 32.dp)
) {
    // indexOfFirst gives -1 when no move is marked current. If several are marked, the first one
    // wins.
    val currentMoveIndex = state.moves.indexOfFirst { it.isCurrent }
    // -1 when no move is current; the list state needs a non-negative start index
    val moveListState = rememberLazyListState(currentMoveIndex.coerceAtLeast(0))
    // Read here, outside the lazy item lambdas, so the rows use this value for the highlight
    // background of the current move.
    val myColors = MyTheme.colors
    // Keyed on the index, so the effect runs again each time the current move changes. For
    // example, moving from index 3 to 4 scrolls row 4 into view. At -1 it does nothing and the
    // list keeps its position.
    LaunchedEffect(currentMoveIndex) {
        if (currentMoveIndex >= 0) moveListState.scrollToItem(currentMoveIndex)
    }

    // Remembered so the same source survives recomposition. With no indication, a tap anywhere on
    // the dimmed area outside the panel calls onClose without a ripple.
    val underlayInteractionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
            .clickable(
                interactionSource = underlayInteractionSource,
                indication = null
            ) { onClose() },
        contentAlignment = Alignment.TopStart
    ) {
        // The panel's empty click handler consumes taps inside the Surface. Without it they would
        // reach the underlay and close the overlay.
        val panelInteractionSource = remember { MutableInteractionSource() }
        // padding comes after fillMaxSize, so the panel is inset by surfacePadding and that margin
        // is where the underlay stays tappable.
        Surface(
            modifier = surfaceModifier
                .fillMaxSize()
                .padding(surfacePadding)
                .clickable(
                    interactionSource = panelInteractionSource,
                    indication = null
                ) {},
            shape = MaterialTheme.shapes.medium,
            tonalElevation = 4.dp
        ) {
            // Children stack from the top: the header, the weighted move list, the optional branch
            // section, then the fixed-height control row.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .padding(horizontal = 30.dp, vertical = 6.dp),
                    text = stringResource(R.string.notation_label),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )

                // Weight 0.7 only matters when the branch list is present: then the leftover
                // height splits 70/30. Otherwise this list is the only weighted child and takes
                // all of it.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.7f),
                    state = moveListState
                ) {
                    // index is the row's position in state.moves and is what onMoveClick and
                    // onMoveBranchMenuRequest receive.
                    itemsIndexed(state.moves) { index, move ->
                        // Branch menu shown after a long press on a move
                        var branchMenu by remember { mutableStateOf<NotationBranchMenu?>(null) }
                        // A tap selects the move. A long press stores whatever menu the callback
                        // returns, which recomposes this row to show it.
                        Text(
                            text = move.text,
                            color = when {
                                // The current move is drawn red and bold on the highlight
                                // background, which overrides its evaluation color.
                                move.isCurrent -> Color.Red
                                else -> notationEvalColor(move.evalColor)
                            },
                            fontWeight = if (move.isCurrent) FontWeight.Bold else FontWeight.Normal,
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(if (move.isCurrent) myColors.notationPanelCurrent else Color.Unspecified)
                                .combinedClickable(
                                    onClick = { onMoveClick(index) },
                                    onLongClick = { branchMenu = onMoveBranchMenuRequest(index) }
                                )
                                .padding(horizontal = 12.dp, vertical = 6.dp)
                        )
                        // The menu exists only while branchMenu is non-null, so expanded is fixed
                        // at true. Dismissing or choosing an item clears it, and choosing clears
                        // it before the callback runs.
                        branchMenu?.let { menu ->
                            DropdownMenu(
                                expanded = true,
                                onDismissRequest = { branchMenu = null }
                            ) {
                                // The branch index is passed together with the number of the
                                // parent move that the menu lists the branches of.
                                menu.branches.forEach { branch ->
                                    DropdownMenuItem(
                                        text = { Text(branch.text) },
                                        onClick = {
                                            branchMenu = null
                                            onMoveBranchClick(menu.parentNumber, branch.index)
                                        }
                                    )
                                }
                            }
                        }
                    }
                }

                // With zero or one branch, the divider, title and branch list are all left out and
                // the move list fills the height.
                if (state.branches.size > 1) {
                    HorizontalDivider()
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .padding(horizontal = 12.dp, vertical = 4.dp),
                        text = stringResource(R.string.Branch_Text),
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold
                    )
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(0.3f)
                    ) {
                        // onBranchClick receives the position in state.branches, which may differ
                        // from any branch index used by the long-press menu.
                        itemsIndexed(state.branches) { index, branch ->
                            Text(
                                text = branch.text,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { onBranchClick(index) }
                                    .padding(horizontal = 12.dp, vertical = 6.dp)
                            )
                        }
                    }
                }

                HorizontalDivider()
                // The controls sit below the lists and take only their own height, so they stay
                // visible however long the move list is.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onKifuFirst) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_icon_move_first),
                            contentDescription = stringResource(R.string.kifu_move_first)
                        )
                    }
                    // This Box takes all width left between the two icon buttons, which centers
                    // the Close button while keeping the arrows at the edges.
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        // Calls the same onClose as tapping the dimmed underlay, so both ways of
                        // leaving behave alike.
                        Button(onClick = onClose) {
                            Text(stringResource(R.string.Close_Text))
                        }
                    }
                    // Mirrors the first-move button and forwards straight to onKifuLast with no
                    // state of its own.
                    IconButton(onClick = onKifuLast) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_icon_move_last),
                            contentDescription = stringResource(R.string.kifu_move_last)
                        )
                    }
                }
            }
        }
    }
}
