package com.zalrezo.sdroid2.ui.shogiban

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.ui.controls.EvalGraph
import com.zalrezo.sdroid2.ui.controls.ThinkInfoPanel
import com.zalrezo.sdroid2.ui.controls.ThinkInfoPanelUiState

// The pager of the shogi board screen that switches between the comment, think-info
// and evaluation-graph pages, and the page content itself.
@Composable
private fun ShogiBanPagerSection(
    pagerState: PagerState,
    columnScope: ColumnScope,
    model: ShogiBanViewModel,
    highlightCurrent: Boolean,
    uiState: State<ShogiBanUiState>,
    commentScroll: ScrollState
) {
    // weight(1f) exists only in ColumnScope, which is why the caller's scope is passed in; the
    // pager fills the height left over by its column siblings.
    HorizontalPager(
        state = pagerState,
        modifier = with(columnScope) { Modifier.fillMaxWidth().weight(1f) }
    ) { page ->
        ShogiBanPage(
            model = model,
            highlightCurrent = highlightCurrent,
            uiState = uiState,
            commentScroll = commentScroll,
            pagerScope = this,
            page = page
        )
    }
}

/**
 * Renders one pager page from the current UI state.
 */
@Composable
private fun ShogiBanPage(
    model: ShogiBanViewModel,
    highlightCurrent: Boolean,
    uiState: State<ShogiBanUiState>,
    commentScroll: ScrollState,
    pagerScope: PagerScope,
    page: Int
) {
    // Pages 0, 1 and 2 are comment, think info and evaluation graph; any other index renders
    // nothing.
    when (page) {
        0 -> {
            // Reading the state here makes a change to it recompose this page's content.
            val ui = uiState.value
            with(pagerScope) {
                // combinedClickable requires an onClick, so it is left empty; only a long press
                // acts, opening the comment editor.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .combinedClickable(
                            onClick = { },
                            onLongClick = { model.openCommentEdit() }
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // An empty comment shows a gray placeholder instead, and only real comment
                    // text scrolls.
                    if (ui.nodeComment.isNotEmpty()) {
                        Text(
                            text = ui.nodeComment,
                            modifier = Modifier
                                .fillMaxSize()
                                .verticalScroll(commentScroll)
                        )
                    } else {
                        Text(
                            text = stringResource(R.string.Comment_Text),
                            modifier = Modifier.fillMaxSize(),
                            color = Color.Gray
                        )
                    }
                }
            }
        }

        1 -> {
            val ui = uiState.value
            with(pagerScope) {
                ThinkInfoPanel(
                    uiState = ui.thinkInfo,
                    modifier = Modifier.fillMaxSize(),
                    onPrimaryAction = model::onThinkInfoPrimaryAction,
                    onSecondaryAction = model::onThinkInfoSecondaryAction,
                    onTertiaryAction = model::onThinkInfoTertiaryAction,
                    onCloseAction = model::onThinkInfoCloseAction
                )
            }
        }

        2 -> {
            val ui = uiState.value
            with(pagerScope) {
                // The current-move marker follows highlightCurrent, not the UI state.
                EvalGraph(
                    gameTree = ui.gameTree,
                    modifier = Modifier.fillMaxSize(),
                    currentMoveNumber = ui.currentMoveNumber,
                    showCurrentMarker = highlightCurrent,
                    isLinear = ui.evalGraphLinear,
                    scaleFactor = ui.evalGraphScaleFactor,
                    onPointSelected = model::navigateToNodeId,
                    onMoveSelected = model::onNotationMoveSelected
                )
            }
        }
    }
}
