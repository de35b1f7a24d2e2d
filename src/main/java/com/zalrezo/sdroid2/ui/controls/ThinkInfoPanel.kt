/*
 * Turns the current analysis state into a read-only panel: a header with time, depth, node count
 * and speed, followed by one row per analysis line. buildThinkInfoPanelUiState resolves the
 * display mode and picks the rows, ThinkInfoPanel draws the header and the list, and ThinkInfoItem
 * draws a single row. Each row can react to a tap and to a long press that opens a menu for adding
 * a variation or a comment. Callbacks go in as nullable lambdas, and each feature is switched off
 * when its lambda is null. Comment kinds are also mapped to localized labels here.
 */
package com.zalrezo.sdroid2.ui.controls

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.PopupProperties

import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.data.parser.AnalysisLine
import com.zalrezo.sdroid2.data.parser.AnalysisState
import com.zalrezo.sdroid2.data.parser.AnalyzeCommentKind
import com.zalrezo.sdroid2.domain.game.MoveStyle
import com.zalrezo.sdroid2.settings.PvDisplayMode

/**
 * Builds the panel state from a single AnalysisState snapshot, so the composables below only read
 * fixed values and never touch AnalysisState directly.
 */
internal fun buildThinkInfoPanelUiState(
    analysisState: AnalysisState,
    pvDisplayMode: PvDisplayMode,
    moveStyle: MoveStyle,
): ThinkInfoPanelUiState {
    // AUTO is resolved here, so the panel itself never sees AUTO. For example, analysisState.count
    // of 3 gives LAST and a count of 1 gives TIME_SERIES; any other explicit mode passes through
    // unchanged.
    val dispMode = if (pvDisplayMode == PvDisplayMode.AUTO) {
        if (analysisState.count >= 2) PvDisplayMode.LAST else PvDisplayMode.TIME_SERIES
    } else {
        pvDisplayMode
    }
    // LAST shows the entries of analysisState.values as a list, while every other mode shows
    // historySnapshot, so rows accumulate over time instead of being replaced.
    val items = if (dispMode == PvDisplayMode.LAST) {
        analysisState.values.toList()
    } else {
        analysisState.historySnapshot
    }
    return ThinkInfoPanelUiState(
        items = items,
        dispMode = dispMode,
        moveStyle = moveStyle,
        timeMs = analysisState.currentTimeMs,
        depth = analysisState.currentDepth,
        selDepth = analysisState.currentSelDepth,
        nodes = analysisState.currentNodes,
        nps = analysisState.currentNps,
    )
}

/**
 * 思考情報パネル (PV表示/連続読み表示)
 *
 * @param state パネル用不変状態
 * @param modifier レイアウト用修飾子
 * @param onItemClick PV項目タップ時のコールバック（未指定ならタップ無効）
 * @param onAddBranch PV項目へ変化手順を追加するコンテキストメニュー時のコールバック。未指定なら表示しない
 * @param onAddComment PV項目へコメントを追加するコンテキストメニュー時のコールバック。未指定なら表示しない
 * @param canShowContextMenu コンテキストメニューを表示できるかの判定。未指定なら常に表示
 */
@Composable
fun ThinkInfoPanel(
    state: ThinkInfoPanelUiState,
    modifier: Modifier = Modifier,
    onItemClick: ((AnalysisLine) -> Unit)? = null,
    onAddBranch: ((AnalysisLine) -> Unit)? = null,
    onAddComment: ((AnalysisLine) -> Unit)? = null,
    canShowContextMenu: (() -> Boolean)? = null,
) {
    // The header strings are rebuilt on each recomposition from the state; nps is widened to Long
    // before formatting and gets an "N/s" suffix, and depth shows as depth/selDepth, e.g. 12/20.
    val strTime = AnalysisLine.timeToString(state.timeMs)
    val strDepth = "${state.depth}/${state.selDepth}"
    val strNode = AnalysisLine.nodesToString(state.nodes)
    val strNps = AnalysisLine.npsToString(state.nps.toLong()) + "N/s"

    Column(modifier = modifier.fillMaxSize()) {
        // 読み情報ヘッダー
        Row(modifier = Modifier.fillMaxWidth()) {
            // The value texts use weights 0.8 (time, depth) and 1 (nodes, nps) with 0.1 spacers,
            // and ellipsize on one line, so long values shrink instead of wrapping the header.
            Text(strTime,
                fontSize = 12.sp, modifier = Modifier.weight(0.8f),
                overflow= TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
            Spacer(modifier = Modifier.weight(0.1f))
            Text(stringResource(R.string.Depth_Text), fontSize = 12.sp)
            Spacer(modifier = Modifier.weight(0.1f))
            Text(strDepth,
                fontSize = 12.sp, modifier = Modifier.weight(0.8f),
                overflow= TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
            Spacer(modifier = Modifier.weight(0.1f))
            Text(stringResource(R.string.Nodes_Text), fontSize = 12.sp)
            Spacer(modifier = Modifier.weight(0.1f))
            Text(strNode,
                fontSize = 12.sp, modifier = Modifier.weight(1f),
                overflow= TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
            Spacer(modifier = Modifier.weight(0.1f))
            Text(strNps,
                fontSize = 12.sp, modifier = Modifier.weight(1f),
                overflow= TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
        }

        // 思考情報ボード
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            // One row plus a divider is emitted per item. Tapping is enabled only when the line
            // has PV moves and an onItemClick was given; otherwise onClickItem stays null.
            items(state.items) { info ->
                val dispMode = state.dispMode
                val moveStyle = state.moveStyle
                val onClickItem: (() -> Unit)? = if (info.pvMoves.isEmpty() || onItemClick == null) {
                    null
                } else {
                    // remember keyed on the callback and the line keeps the same lambda instance
                    // across recompositions until either of them changes.
                    remember(onItemClick, info) { { onItemClick(info) } }
                }
                // onAddBranch is dropped for lines without PV moves, but onAddComment is passed
                // whenever it is given, so a line without moves can still offer only the comment
                // entry.
                ThinkInfoItem(
                    info,
                    dispMode,
                    moveStyle,
                    onClick = onClickItem,
                    onAddBranch = if (info.pvMoves.isEmpty()) null else onAddBranch?.let { cb ->
                        // cb と info が変わった時だけラムダを作り直す
                        remember(cb, info) { { cb(info) } }
                    },
                    onAddComment = onAddComment?.let { cb ->
                        // 同上
                        remember(cb, info) { { cb(info) } }
                    },
                    canShowContextMenu = canShowContextMenu,
                )
                HorizontalDivider()
            }
        }
    }
}

// PV一行分の表示。タップと長押しメニューを扱う
internal @Composable fun ThinkInfoItem(
    info: AnalysisLine,
    dispMode: PvDisplayMode,
    moveStyle: MoveStyle,
    onClick: (() -> Unit)? = null,
    onAddBranch: (() -> Unit)? = null,
    onAddComment: (() -> Unit)? = null,
    canShowContextMenu: (() -> Boolean)? = null,
) {
    // subLimit falls back to 0 for a missing selDepth and to an empty string for a missing depth;
    // depth 10 with no selDepth gives "10/0".
    val limit = AnalysisLine.rankToString(info.rank)
    val subLimit = info.depth?.let { "${it}/${info.selDepth ?: 0}" } ?: ""
    // The value column is filled when there is a score or a non-zero mate; a null score with mate
    // 3 formats as valueToString(3, 0, bounds, moveStyle), and neither gives an empty string.
    val value = if (info.score != null || info.mate != 0) {
        AnalysisLine.valueToString(info.mate, info.score ?: 0, info.bounds, moveStyle)
    } else ""
    val moves = info.getMoves(moveStyle)

    // 長押しで現れるコンテキストメニューの表示状態
    var showMenu by remember { mutableStateOf(false) }
    // The long-press handler exists only when at least one menu entry exists; otherwise
    // onLongPress is null and a long press does nothing.
    val hasMenu = onAddBranch != null || onAddComment != null
    // 表示可否は長押しされた時点で判定する
    val onLongPress: (() -> Unit)? = if (!hasMenu) null else {
        {
            // canShowContextMenu is called at the moment of the long press, not during
            // composition, so its answer reflects the state at that time; a null check means the
            // menu always opens.
            if (canShowContextMenu == null || canShowContextMenu()) {
                showMenu = true
            }
        }
    }

    // The Box stacks the row and the dropdown so the menu is anchored to this row; the popup is
    // created non-focusable.
    Box (contentAlignment = Alignment.TopStart){
        Row(
            modifier = if (onClick == null && !hasMenu) {
                Modifier.fillMaxWidth()
            } else {
                // タップ(onClick)に加え、長押し(onLongClick)でコンテキストメニューを出す
                Modifier
                    .fillMaxWidth()
                    .combinedClickable(
                        onLongClick = onLongPress,
                        onClick = {
                            onClick?.invoke()
                        },
                    )
            }
        ) {
            // The depth column appears only in modes other than LAST, where rows come from the
            // history and may differ in depth.
            if (dispMode != PvDisplayMode.LAST) {
                Text(
                    text = subLimit,
                    fontSize = 12.sp,
                    overflow= TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.width(2.dp))
            }
            // Rank and value use fixed widths of 15dp and 55dp so the columns line up across rows;
            // the moves text takes the remaining width.
            Text(
                text = limit,
                fontSize = 12.sp,
                modifier = Modifier.width(15.dp),
                overflow= TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
            Spacer(modifier = Modifier.width(2.dp))
            Text(
                text = value,
                fontSize = 12.sp,
                modifier = Modifier.width(55.dp),
                overflow= TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
            Text(
                text = moves,
                fontSize = 12.sp,
                modifier = Modifier.weight(1f),
                overflow= TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
        }
        // 長押しで「変化手順追加」「コメント追加」を出す
        DropdownMenu(
            expanded = showMenu,
            onDismissRequest = { showMenu = false },
            properties = PopupProperties(focusable = false),
        ) {
            // Each menu entry closes the menu before running its callback, so the menu is already
            // hidden when the callback runs.
            if (onAddBranch != null) {
                DropdownMenuItem(
                    text = {
                        Text(stringResource(R.string.AddBranch_Text))
                    },
                    onClick = {
                        showMenu = false
                        onAddBranch()
                    },
                )
            }
            if (onAddComment != null) {
                DropdownMenuItem(
                    text = {
                        // コメント追加メニュー項目
                        Text(stringResource(R.string.AddComment_Text))
                    },
                    onClick = {
                        showMenu = false
                        onAddComment()
                    },
                )
            }
        }
    }
}

/**
 * Maps a comment kind to its localized label, with NONE giving an empty string; the when has no
 * else branch, so a new kind needs its own branch here before the code compiles.
 */
@Composable
private fun analyzeCommentKindString(kind: AnalyzeCommentKind): String =
    when (kind) {
        AnalyzeCommentKind.NONE -> ""
        AnalyzeCommentKind.GAME -> stringResource(R.string.Game_Text)
        AnalyzeCommentKind.ANALYSIS -> stringResource(R.string.Analysis_Text)
        AnalyzeCommentKind.CONSIDER -> stringResource(R.string.Consider_Text)
        AnalyzeCommentKind.MATE -> stringResource(R.string.Mate_Text)
        AnalyzeCommentKind.CANDIDATE -> stringResource(R.string.Candidate_Text)
        AnalyzeCommentKind.ENGINE_LIST -> stringResource(R.string.EngineList_Text)
    }
