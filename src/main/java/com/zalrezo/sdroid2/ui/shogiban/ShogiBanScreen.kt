/*
 * Builds the shogi board screen in Compose. It collects ShogiBanViewModel's UI state and lays out
 * the player and time rows, the board, a button row, an ad banner, a comment/think-info/graph
 * pager and two menu overlays in one SubcomposeLayout. When the landscape area is wider than tall,
 * the board and info panes sit side by side; otherwise the slots are stacked vertically. User
 * actions go to view-model methods passed as references, while the view model drives the pager
 * through its navigation events and shows dialogs, the notation panel and the loading overlay
 * through state fields. The same State object is handed to the private helpers, which read its
 * value as they compose.
 */
package com.zalrezo.sdroid2.ui.shogiban

import android.app.Activity
import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.domain.shogiban.ShogiBanMode
import com.zalrezo.sdroid2.settings.GameStartPosition
import com.zalrezo.sdroid2.settings.ShortcutCommand
import com.zalrezo.sdroid2.ui.analysis.AnalysisStartDialog
import com.zalrezo.sdroid2.ui.analysis.AnalyzeRange
import com.zalrezo.sdroid2.ui.board.BoardLayoutMetrics
import com.zalrezo.sdroid2.ui.board.ShogiBoard
import com.zalrezo.sdroid2.ui.common.AdBanner
import com.zalrezo.sdroid2.ui.common.CommentEditDialog
import com.zalrezo.sdroid2.ui.common.CustomButton
import com.zalrezo.sdroid2.ui.common.CustomComboBox
import com.zalrezo.sdroid2.ui.common.PromotionDialog
import com.zalrezo.sdroid2.ui.common.resolveBannerAdUnitId
import com.zalrezo.sdroid2.ui.controls.EvalGraph
import com.zalrezo.sdroid2.ui.controls.NotationPanel
import com.zalrezo.sdroid2.ui.controls.ThinkInfoPanel
import com.zalrezo.sdroid2.ui.controls.ThinkInfoPanelUiState
import kotlin.math.roundToInt

/** 将棋盤画面。 */
@Composable
fun ShogiBanScreen(
    contentPadding: PaddingValues,
    viewModel: ShogiBanViewModel,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. The State
    // object itself, not its value, is passed to the helper composables below, so each one reads
    // the latest value where it composes.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val state by uiState
    // The side label compares the enum constant's name as text. Any side whose name is not BLACK
    // shows the white-to-move string.
    val sideLabel = if (state.board.position.side.name == "BLACK") {
        stringResource(R.string.black_turn)
    } else {
        stringResource(R.string.white_turn)
    }
    val topPlayerText = state.topPlayerText
    val bottomPlayerText = state.bottomPlayerText
    // A null time shows as --:--. Otherwise the seconds are formatted as mm:ss, so 125 becomes
    // 02:05.
    val topTimeText = state.topTimeSec?.let { formatTimeSec(it) } ?: "--:--"
    val bottomTimeText = state.bottomTimeSec?.let { formatTimeSec(it) } ?: "--:--"
    // Modes other than Match, Analysis and Review get an empty label, which leaves the centre cell
    // of the top row blank.
    val modeText = when (state.mode) {
        ShogiBanMode.Match -> stringResource(R.string.Game_Text)
        ShogiBanMode.Analysis -> stringResource(R.string.Menu_Analysis_Text)
        ShogiBanMode.Review -> stringResource(R.string.Consider_Text)
        else -> ""
    }
    // 名前・時間表示は行の高さを 20sp に揃えて中央寄せ
    val smallStyle = TextStyle(fontSize = 12.sp, platformStyle = PlatformTextStyle(includeFontPadding = false))
    // Trim.None keeps the extra line height above the first line and below the last, so even a
    // single line takes the full 20sp and the name and time cells line up.
    val largeStyle = smallStyle.copy(lineHeight = 20.sp, lineHeightStyle = LineHeightStyle(alignment = LineHeightStyle.Alignment.Center, trim = LineHeightStyle.Trim.None))

    val adUnitId = resolveBannerAdUnitId()
    val snackbarHostState = viewModel.snackbarHostState
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // コンピュータ思考パネルの表示条件
    // Analysis/Review は常時表示、Match は設定 ON のときのみ表示
    val showThinking = state.mode != ShogiBanMode.Match || state.showComputerThinking

    // ページャーの状態（横画面は2ページ、縦画面は3ページ）
    val pagerState = rememberPagerState(pageCount = { if (isLandscape) 2 else 3 })
    // コメント領域のスクロール状態
    val scrollState = rememberScrollState()

    // Activity とライフサイクルの登録・解除
    val activity = LocalActivity.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer is keyed on the owner, model and activity, so a change in any of them removes
    // the old observer and registers a new one.
    observeScreenLifecycle(lifecycleOwner, viewModel, activity)

    val view = LocalView.current
    // The effect is keyed on the flag. When the flag changes, onDispose first clears keepScreenOn
    // and the new effect then sets the new value. Leaving the screen always clears it.
    DisposableEffect(state.keepScreenOn) {
        view.keepScreenOn = state.keepScreenOn
        onDispose { view.keepScreenOn = false }
    }

    // ViewModel からのページ移動要求をページャーに反映
    LaunchedEffect(isLandscape) {
        // The effect restarts when the orientation changes. That cancels the old collection and
        // starts a new collector built with the current isLandscape, so the collector always holds
        // the current orientation flag.
        viewModel.pagerNavigateEvent.collect(PagerScrollCollector(pagerState, isLandscape))
    }

    // 横画面ではページ数が2になるため、範囲外のページにいればページ1へ移動
    LaunchedEffect(isLandscape) {
        // Landscape has pages 0 and 1 only. Page 2 (the graph) would otherwise be out of range.
        if (isLandscape && pagerState.currentPage > 1) {
            // scrollToPage jumps without animation. Page 1 is the think-info page.
            pagerState.scrollToPage(1)
        }
    }

    // システム戻るボタン
    BackHandler {
        // The handler is always enabled, so every system back press while this screen is composed
        // goes to onBack instead of the default back behaviour.
        viewModel.onBack()
    }

    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding),
        ) {

            // A single SubcomposeLayout lets the board size be worked out from the measured
            // heights of the rows, button bar and ad before the board itself is composed and
            // measured. Each slot is subcomposed under a fixed key.
            SubcomposeLayout(modifier = Modifier.weight(1f)) { constraints ->
                val width = constraints.maxWidth
                val height = constraints.maxHeight
                // 最小サイズだけを外した制約を各ペインに渡す
                val paneConstraints = constraints.copy(minWidth = 0, minHeight = 0)
                // Side-by-side needs both landscape orientation and an area wider than tall; a
                // landscape window that is not wider than tall uses the vertical stack. For
                // example, a 2000×1000 px area gives a 1000 px board pane and a 1000 px info pane.
                val isSideBySide = isLandscape && constraints.maxWidth > constraints.maxHeight
                val boardWidth = if (isSideBySide) width / 2 else width
                val infoWidth = if (isSideBySide) width - boardWidth else width
                val boardConstraints = paneConstraints.copy(maxWidth = boardWidth)
                val infoConstraints = paneConstraints.copy(maxWidth = infoWidth)

                // The row is measured with the board pane's width, so side-by-side it spans only
                // the left half. The three texts share the width equally through weight(1f).
                val topInfoPlaceables = subcompose("topRow") {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = topPlayerText,
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.Start,
                            softWrap = false,
                            maxLines = 1,
                            style = largeStyle,
                        )
                        Text(
                            text = modeText,
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                            style = smallStyle,
                        )
                        Text(
                            text = topTimeText,
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.End,
                            softWrap = false,
                            maxLines = 1,
                            style = largeStyle,
                        )
                        // This spacer reserves the same 63dp strip as the bottom row, so both rows
                        // keep equal cell widths. The top-right corner of the board pane is where
                        // the landscape close button is placed.
                        if (isSideBySide) {
                            Spacer(modifier = Modifier.size(90.dp * 0.7f, 1.dp))
                        }
                    }
                }.first().measure(boardConstraints)

                val bottomInfoPlaceables = subcompose("bottomRow") {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = bottomPlayerText,
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.Start,
                            softWrap = false,
                            maxLines = 1,
                            style = largeStyle,
                        )
                        Text(
                            text = sideLabel,
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.Center,
                            softWrap = false,
                            maxLines = 1,
                            style = largeStyle,
                        )
                        Text(
                            text = bottomTimeText,
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.End,
                            softWrap = false,
                            maxLines = 1,
                            style = largeStyle,
                        )
                        if (isSideBySide) {
                            // 90dp × 0.7 = 63dp, which equals the landscape combo width (90.dp *
                            // boardScale). The combo is placed flush with the pane's right edge at
                            // the bottom of the board content, which is this row, so the time text
                            // ends where the combo begins.
                            Spacer(modifier = Modifier.size(90.dp * 0.7f, 1.dp))
                        }
                    }
                }.first().measure(boardConstraints)

                // The weights add up to 12.9, with three gap1, three gap2 and the six button weights. For
                // example, the menu button gets 2.5 / 12.9, about 19% of the row.
                val actionPlaceables = subcompose("buttonRow") {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp),
                        horizontalArrangement = Arrangement.spacedBy(0.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        val menuWeight = 2.5f
                        val backWeight = 2.0f
                        val forwardWeight = 2.0f
                        val flipWeight = 2.0f
                        val hintWeight = 2.0f
                        val statusWeight = 1.5f
                        val gap1 = 0.2f
                        val gap2 = 0.1f
                        Spacer(modifier = Modifier.weight(gap1))
                        CustomButton(
                            onClick = viewModel::onMenuToggle,
                            modifier = Modifier.weight(menuWeight).fillMaxHeight(),
                        ) {
                            // While auto play runs, the menu button shows a stop icon instead of
                            // its label. The click still goes to onMenuToggle.
                            if (state.isAutoPlaying) {
                                Icon(Icons.Filled.Stop, contentDescription = "stop")
                            } else {
                                Text(stringResource(R.string.Menu_Text))
                            }
                        }
                        Spacer(modifier = Modifier.weight(gap1))
                        // 対局中で解析ツリーを開いていなければ対局用のボタン表示
                        val isMatchControls = state.mode == ShogiBanMode.Match && !state.isAnalysisTreeActive
                        // With match controls, back is usable only on the human's turn and forward
                        // only when it is not the human's turn. Elsewhere the state's
                        // canStepBackward and canStepForward flags decide.
                        CustomButton(
                            onClick = viewModel::onStepBackward,
                            modifier = Modifier.weight(backWeight).fillMaxHeight(),
                            enabled = if (isMatchControls) state.isHumanTurn else state.canStepBackward,
                        ) {
                            if (isMatchControls) {
                                Icon(Icons.AutoMirrored.Filled.Undo, stringResource(R.string.move_back))
                            } else {
                                // The back arrow is the play icon rotated 180° in its graphics
                                // layer. This turns the drawing without changing its measured
                                // size.
                                Icon(Icons.Filled.PlayArrow, stringResource(R.string.move_back), modifier = Modifier.graphicsLayer(rotationZ = 180f))
                            }
                        }
                        Spacer(modifier = Modifier.weight(gap2))
                        CustomButton(
                            onClick = viewModel::onStepForward,
                            modifier = Modifier.weight(forwardWeight).fillMaxHeight(),
                            enabled = if (isMatchControls) !state.isHumanTurn else state.canStepForward,
                        ) {
                            if (isMatchControls) {
                                // With match controls, FlashOn replaces the forward arrow; the
                                // click still calls onStepForward.
                                Icon(Icons.Filled.FlashOn, stringResource(R.string.move_forward))
                            } else {
                                Icon(Icons.Filled.PlayArrow, stringResource(R.string.move_forward))
                            }
                        }
                        Spacer(modifier = Modifier.weight(gap1))
                        CustomButton(
                            onClick = viewModel::onFlipBoard,
                            modifier = Modifier.weight(flipWeight).fillMaxHeight(),
                        ) {
                            // The icon follows the configured shortcut. RotateBoard shows refresh,
                            // Mate shows stop while a mate search runs, and every other case,
                            // including Mate when idle, shows the function drawable. The click
                            // always calls onFlipBoard.
                            when {
                                state.reverseButtonCommand == ShortcutCommand.RotateBoard ->
                                    Icon(Icons.Filled.Refresh, stringResource(R.string.MenuReverse_Text))
                                state.reverseButtonCommand == ShortcutCommand.Mate && state.isMateSearching ->
                                    Icon(Icons.Filled.Stop, stringResource(R.string.MenuReverse_Text))
                                else ->
                                    Icon(painterResource(R.drawable.outline_function_24), stringResource(R.string.MenuReverse_Text))
                            }
                        }
                        Spacer(modifier = Modifier.weight(gap2))
                        // ヒント（実行中は停止アイコン）
                        CustomButton(
                            onClick = viewModel::onHint,
                            modifier = Modifier.weight(hintWeight).fillMaxHeight(),
                        ) {
                            Icon(if (state.isHinting) Icons.Filled.Stop else Icons.Filled.Lightbulb, stringResource(R.string.SettingsAnalyze_Text))
                        }
                        Spacer(modifier = Modifier.weight(gap2))
                        // Two 8sp single-line texts stacked in the narrowest cell show the engine
                        // and mate-engine status strings.
                        Column(
                            modifier = Modifier.weight(statusWeight),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Text(text = state.engineStatusText, fontSize = 8.sp, maxLines = 1)
                            Text(text = state.mateEngineStatusText, fontSize = 8.sp, maxLines = 1)
                        }
                    }
                }.first().measure(if (isSideBySide) infoConstraints else paneConstraints)

                // The ad is subcomposed and measured before the board, so its height is known when
                // the board height is worked out.
                val adPlaceables = subcompose("ad") {
                    val isGraphShown = isSideBySide && showThinking
                    // Scaling in graphicsLayer does not change the measured size, so the ad still
                    // reserves the full pane width. With the graph shown it is drawn at 80% width,
                    // anchored at the top-left corner.
                    val adScaleX = if (isGraphShown) 0.8f else 1f
                    Box(
                        modifier = Modifier
                            .statusBarsPadding()
                            .then(
                                if (isSideBySide) Modifier
                                    .fillMaxWidth()
                                    .graphicsLayer(scaleX = adScaleX, scaleY = 1f, transformOrigin = TransformOrigin(0f, 0f))
                                else Modifier
                            ),
                    ) { shogiBanAdBanner(adUnitId, isLandscape, uiState) }
                }.first().measure(if (isSideBySide) infoConstraints else paneConstraints)

                // 縦積みでコメント領域に最低限確保する高さ
                val minCommentHeight = 100.dp.roundToPx()
                val topInfoH = topInfoPlaceables.height
                val bottomInfoH = bottomInfoPlaceables.height
                // 横並びは先後情報行のみ、縦積みは先後情報行・ボタン行・広告の高さを盤面以外に使う
                val nonContentHeight = if (isSideBySide) {
                    topInfoH + bottomInfoH
                } else {
                    topInfoH + bottomInfoH + actionPlaceables.height + adPlaceables.height
                }
                // Example: a 1080×2000 px vertical stack with two 60 px rows, a 132 px button row
                // and a 150 px ad gives a nonContentHeight of 402 and a freeHeight of 1598. At
                // density 3, 100dp is 300 px, which leaves a boardAreaHeight of 1298.
                val freeHeight = height - nonContentHeight
                val boardAreaHeight = if (isSideBySide) freeHeight else freeHeight - minCommentHeight
                // 横並び（左面）は左半分幅で算出。縦積みはフル幅。

                val boardRatio = BoardLayoutMetrics.aspectRatio(state.board.isEditMode, isSideBySide)
                val boardSideLimit = if (isSideBySide) boardWidth else width
                val rawBoardHeight = boardSideLimit / boardRatio
                val finalBoardHeight: Int
                val finalBoardWidth: Int
                // Continuing the example with a ratio of 0.9: 1080 / 0.9 = 1200 ≤ 1298, so the
                // board is 1080 wide and 1200 high. Had boardAreaHeight been 1000, the height
                // branch would give a board 1000 high and round(1000 × 0.9) = 900 wide.
                if (rawBoardHeight <= boardAreaHeight) {
                    // 横幅制約
                    finalBoardHeight = rawBoardHeight.roundToInt()
                    finalBoardWidth = boardSideLimit
                } else {
                    // 高さ制約
                    finalBoardHeight = boardAreaHeight.coerceAtLeast(0)
                    finalBoardWidth = (finalBoardHeight * boardRatio).roundToInt()
                }
                // In landscape, overlays on the board scale by 0.7. The same factor sizes the
                // side-by-side combo and the 63dp row spacers.
                val boardScale = 0.7f
                val boardPlaceables = subcompose("board") {
                    shogiBanContent(isLandscape, boardScale, viewModel, uiState)
                }.first().measure(Constraints.fixed(finalBoardWidth, finalBoardHeight))

                // 予備の行（現在は未使用）
                val extraPlaceable: Placeable? = null

                // 横並びで解析ツリー表示中は盤面右上に閉じるボタンを出す
                val boardCloseButtonPlaceables = if (isSideBySide && state.isAnalysisTreeActive) {
                    subcompose("landscapeCloseButton") {
                        Button(
                            onClick = viewModel::onClosePvTree,
                            modifier = Modifier.graphicsLayer(scaleX = 0.7f, scaleY = 0.7f, transformOrigin = TransformOrigin(1f, 0f)),
                        ) {
                            Text(stringResource(R.string.action_close), fontSize = (14f * 0.7f).sp)
                        }
                    }.first().measure(boardConstraints)
                } else null
                // This combo is composed only side-by-side. In portrait, shogiBanContent draws the
                // combo over the board itself.
                val landscapeNotationComboPlaceables = if (isSideBySide) {
                    subcompose("landscapeNotationCombo") {
                        shogiBanLandscapeCombo(viewModel, boardScale, 90.dp * boardScale, uiState)
                    }.first().measure(boardConstraints)
                } else null

                // 横並び時：広告とボタン行を除いた高さをコメントとグラフで分ける（グラフは最大120dp）
                val remainHeight = height - adPlaceables.height - actionPlaceables.height
                // Example: a height of 1080 with a 150 px ad and a 132 px button row leaves 798,
                // half of which is 399. At density 3, 120dp is 360, so the graph gets 360 px and
                // the comment gets 438 px.
                val landscapeGraphHeight = if (isSideBySide) (remainHeight.coerceAtLeast(0) / 2).coerceAtMost(120.dp.roundToPx()) else 0
                // In the vertical stack the comment takes whatever height the board left, but
                // never less than minCommentHeight. With the earlier example that is 1598 − 1200 =
                // 398 px.
                val commentHeight = if (isSideBySide) {
                    (remainHeight - landscapeGraphHeight).coerceAtLeast(0)
                } else {
                    (freeHeight - finalBoardHeight).coerceAtLeast(minCommentHeight)
                }

                val commentPlaceables = subcompose("comment") {
                    Column {
                        // Passing this gives the pager the Column's scope, so it can use
                        // weight(1f) inside it.
                        ShogiBanPagerSection(pagerState, this, viewModel, showThinking, uiState, scrollState)
                    }
                }.first().measure(Constraints.fixed(if (isSideBySide) infoWidth else width, commentHeight))

                val graphPlaceables = if (isSideBySide) {
                    subcompose("graph") {
                        graphContent(viewModel, showThinking, uiState)
                    }.first().measure(Constraints.fixed(infoWidth, landscapeGraphHeight))
                } else null

                // メニューの配置・縮尺（横並びは情報パネル側に等倍、縦積みは余白付きで縮小）
                val menuStart = if (isSideBySide) infoWidth.toDp() else 0.dp
                val menuScale = if (isSideBySide) 1f else 0.84f
                val functionMenuScale = if (!isSideBySide) 0.7f else 1f
                val menuPaddingX = if (isSideBySide) 0.dp else 20.dp
                val menuPaddingY = if (isSideBySide) 0.dp else 20.dp
                val functionMenuPaddingX = if (isSideBySide) 0.dp else 10.dp
                val functionMenuPaddingY = if (isSideBySide) 0.dp else 10.dp

                val menuPlaceables = subcompose("menu") {
                    // While the menu is closed nothing is composed, so firstOrNull yields null and
                    // the slot is neither measured nor placed. When open, it is measured with the
                    // full constraints, so the overlay can cover the whole area.
                    if (state.menuState.isOpen) {
                        menuOverlayContent(menuStart, menuPaddingX, menuPaddingY, menuScale, isSideBySide, viewModel, uiState)
                    }
                }.firstOrNull()?.measure(constraints)

                // This follows the same pattern as the main menu, with its own open flag and a
                // smaller portrait width fraction (0.7 against 0.84).
                val functionMenuPlaceables = subcompose("functionMenu") {
                    if (state.functionMenuState.isOpen) {
                        functionMenuOverlayContent(menuStart, functionMenuPaddingX, functionMenuPaddingY, functionMenuScale, isSideBySide, viewModel, uiState)
                    }
                }.firstOrNull()?.measure(constraints)

                // Both overlays are placed last in each branch, so they draw above every other
                // slot. The function menu is placed after the main menu, so it draws above it.
                layout(width, constraints.maxHeight) {
                    if (isSideBySide) {
                        // Example: a height of 1000 with two 60 px rows and a 700 px board gives
                        // 820 px of content, so boardTop = 90. A 900 px wide board in a 1000 px
                        // pane starts at x = 50.
                        val boardContentHeight = topInfoPlaceables.height + finalBoardHeight + bottomInfoPlaceables.height + (extraPlaceable?.height ?: 0)
                        val boardTop = ((height - boardContentHeight) / 2).coerceAtLeast(0)
                        val boardX   = ((boardWidth - finalBoardWidth) / 2).coerceAtLeast(0)
                        topInfoPlaceables.place(0, boardTop)
                        var y = boardTop + topInfoPlaceables.height
                        boardPlaceables.place(boardX, y)
                        y += finalBoardHeight
                        bottomInfoPlaceables.place(0, y)
                        y += bottomInfoPlaceables.height
                        extraPlaceable?.place(0, y)
                        boardCloseButtonPlaceables?.let { it.place(boardWidth - it.width, boardTop) }
                        landscapeNotationComboPlaceables?.let {
                            // The combo's bottom edge lines up with the bottom of the bottom info
                            // row.
                            it.place(boardWidth - it.width, boardTop + boardContentHeight - it.height)
                        }
                        // 右側：広告 → コメント → グラフ → ボタン行
                        adPlaceables.place(boardWidth, 0)
                        var infoY = adPlaceables.height
                        commentPlaceables.place(boardWidth, infoY)
                        infoY += commentPlaceables.height
                        graphPlaceables?.place(boardWidth, infoY)
                        // The right column stacks its slots with no gap. Comment plus graph equals
                        // height − ad − button row, so the button row ends at the bottom whenever
                        // that remainder is not negative.
                        actionPlaceables.place(boardWidth, infoY + (graphPlaceables?.height ?: 0))
                        menuPlaceables?.place(0, 0)
                        functionMenuPlaceables?.place(0, 0)
                    } else {
                        // The vertical stack places slots from the top in order: top row, board,
                        // bottom row, buttons, comment, and finally the ad at the bottom.
                        var y = 0
                        topInfoPlaceables.place(0, y); y += topInfoPlaceables.height
                        boardPlaceables.place(0, y); y += finalBoardHeight
                        bottomInfoPlaceables.place(0, y); y += bottomInfoPlaceables.height
                        extraPlaceable?.place(0, y); y += extraPlaceable?.height ?: 0
                        actionPlaceables.place(0, y); y += actionPlaceables.height
                        commentPlaceables.place(0, y); y += commentPlaceables.height
                        adPlaceables.place(0, y)
                        menuPlaceables?.place(0, 0)
                        functionMenuPlaceables?.place(0, 0)
                    }
                }
            }
        }

        // 成り確認ダイアログ
        state.promotionDialog?.let {
            PromotionDialog(
                message = stringResource(R.string.PromotionDialogMessage_Text),
                onPromote = { viewModel.onPromotionChoice(true) },
                onDecline = { viewModel.onPromotionChoice(false) },
                onDismiss = viewModel::onPromotionDialogDismiss,
            )
        }

        // 解析開始ダイアログ（現在の解析時間を選択肢の位置に変換）
        if (state.showAnalysisDialog) {
            // Example: 5000 ms is index 3. A time not in the list makes indexOf return −1, which
            // is coerced to 0, the 1 s option.
            val timeIndex = listOf(1000, 2000, 3000, 5000, 10000, 15000, 20000, 30000)
                .indexOf(state.analyzeTimeMs)
                .coerceAtLeast(0)
            // Only NowPosition maps to the current-position range; any other start position
            // selects All.
            val range = if (state.analyzePosition == GameStartPosition.NowPosition) AnalyzeRange.Current else AnalyzeRange.All
            AnalysisStartDialog(
                timeIndex,
                range,
                viewModel::onAnalysisDialogConfirm,
                viewModel::onAnalysisDialogDismiss,
            )
        }

        // コメント編集ダイアログ
        if (state.showCommentEdit) {
            // The dialog starts from the current node comment, and both confirm and dismiss are
            // reported to the view model.
            CommentEditDialog(
                state.nodeComment,
                viewModel::onCommentEditConfirm,
                viewModel::onCommentEditDismiss,
            )
        }

        // 棋譜パネル（横画面は右半分、縦画面は下部を空けて表示）
        state.notationPanel?.let { notationPanel ->
            val panelModifier = Modifier
                .padding(contentPadding)
                .padding(
                    end = if (isLandscape) configuration.screenWidthDp.dp / 2f else 0.dp,
                    bottom = if (isLandscape) 0.dp else 50.dp,
                )
            val panelPadding = if (isLandscape) PaddingValues(0.dp) else PaddingValues(horizontal = 16.dp, vertical = 32.dp)
            NotationPanel(
                notationPanel,
                viewModel::onJump,
                viewModel::onSelectVariation,
                viewModel::buildMoveVariationMenu,
                viewModel::onSelectMoveVariation,
                viewModel::onKifuFirst,
                viewModel::onKifuLast,
                viewModel::onCloseNotation,
                Modifier.fillMaxSize(),
                panelModifier,
                panelPadding,
            )
        }

        // 読み込み中インジケータ
        if (state.isWebLoading) {
            // Within this Box, a 30% black layer with a centred spinner covers the screen while
            // isWebLoading is set.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.3f))
                    .clickable(enabled = false) {},
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
        }

        // The snackbar host is declared last in the Box, so snackbars draw above the loading
        // overlay. The 60dp bottom padding lifts them off the bottom edge.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 60.dp),
            snackbar = { data -> Snackbar(data) },
        )
    }
}

/**
 * Tracks the host activity's lifecycle for start/stop side effects.
 * On stop the model is told whether the stop comes from a configuration change.
 */
@Composable
private fun observeScreenLifecycle(
    owner: LifecycleOwner,
    model: ShogiBanViewModel,
    activity: Activity?
) = DisposableEffect(owner, model, activity) {
    val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> {
                model.onScreenStart()
            }

            Lifecycle.Event.ON_STOP -> {
                // isChangingConfigurations is true when the activity stops for a rotation or
                // another configuration change. A null activity reports false.
                model.onScreenStop(activity?.isChangingConfigurations == true)
            }

            else -> Unit
        }
    }
    // addObserver brings a new observer up to the owner's current state. If the screen is composed
    // while already started, ON_START is delivered at once and onScreenStart runs.
    owner.lifecycle.addObserver(observer)
    onDispose { owner.lifecycle.removeObserver(observer) }
}

@Composable
private fun shogiBanAdBanner(adTag: String, isLandscape: Boolean, state: State<ShogiBanUiState>) {
    val uiState by state
    // In landscape the banner is hidden while a dialog or the comment editor is open.
    val hidden = isLandscape && (uiState.showAnalysisDialog || uiState.showCommentEdit)
    AdBanner(
        adTag,
        !hidden,
    )
}

@Composable
private fun shogiBanContent(
    isLandscape: Boolean,
    baseScale: Float,
    model: ShogiBanViewModel,
    state: State<ShogiBanUiState>
) {
    // Overlay sizes scale by baseScale only in landscape. At 0.7 the combo is 63×25.2dp with 7sp
    // text, and the close label is 9.8sp.
    val s = if (isLandscape) baseScale else 1f
    val comboW = 90.dp * s
    val comboH = 36.dp * s
    val comboFs = (10f * s).sp
    val closeBtnFs = (14f * s).sp

    Box(modifier = Modifier.fillMaxSize()) {
        val uiStateValue = state.value
        // Remembering the bound references per model keeps the same callback instances across
        // recompositions.
        val onBoardPress = remember(model) { model::onBoardPress }
        val onBoardTap = remember(model) { model::onBoardTap }
        ShogiBoard(
            uiStateValue.board,
            Modifier.fillMaxSize(),
            isLandscape,
            onBoardTap,
            onBoardPress
        )
        // These appear only in portrait; the side-by-side layout places its own combo and close
        // button beside the board.
        if (!isLandscape) {
            CustomComboBox(
                state.value.lastMoveText,
                remember(model) { model::onOpenNotation },
                Modifier
                    .align(Alignment.BottomEnd)
                    .size(comboW, comboH),
                state.value.isRootPosition,
                comboFs
            )
        }
        val uiState = state.value
        if (!isLandscape && uiState.isAnalysisTreeActive) {
            Button(
                onClick = remember(model) { model::onClosePvTree },
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .graphicsLayer(
                        scaleX = s,
                        scaleY = s,
                        transformOrigin = TransformOrigin(0f, 0f)
                    )
            ) {
                Text(
                    text = stringResource(R.string.action_close),
                    fontSize = closeBtnFs
                )
            }
        }
    }
}

@Composable
private fun shogiBanLandscapeCombo(
    model: ShogiBanViewModel,
    s: Float,
    comboW: Dp,
    state: State<ShogiBanUiState>
) {
    // This is the same combo as the portrait one, sized from the caller's width and a 36dp height
    // scaled by s.
    val currentSelectedValue = state.value.lastMoveText
    val onClick = remember(model) { model::onOpenNotation }
    CustomComboBox(
        currentSelectedValue,
        onClick,
        Modifier.size(comboW, 36.dp * s),
        state.value.isRootPosition,
        (10f * s).sp
    )
}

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
    // with(columnScope) gives access to ColumnScope.weight, so the pager fills the Column's
    // remaining height.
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

@Composable
private fun ShogiBanPage(
    model: ShogiBanViewModel,
    highlightCurrent: Boolean,
    uiState: State<ShogiBanUiState>,
    commentScroll: ScrollState,
    pagerScope: PagerScope,
    page: Int
) {
    when (page) {
        0 -> {
            val ui = uiState.value
            with(pagerScope) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .combinedClickable(
                            onClick = { },
                            onLongClick = { model.openCommentEdit() }
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // An empty comment shows the gray placeholder string, which does not scroll.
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

        // canShowContextMenu receives a function reference, so the panel can ask the view model
        // each time it is about to show a menu.
        1 -> {
            val ui = uiState.value
            with(pagerScope) {
                ThinkInfoPanel(
                    state = ui.thinkInfo,
                    modifier = Modifier.fillMaxSize(),
                    onItemClick = model::onPvLineSelected,
                    onAddBranch = model::onThinkInfoAddBranch,
                    onAddComment = model::onThinkInfoAddComment,
                    canShowContextMenu = model::isThinkInfoMenuEnabled
                )
            }
        }

        // Page 2 exists only when the pager has three pages, which means in portrait.
        2 -> {
            val ui = uiState.value
            with(pagerScope) {
                // The evaluation lines follow highlightCurrent, not the UI state.
                EvalGraph(
                    gameTree = ui.gameTree,
                    modifier = Modifier.fillMaxSize(),
                    currentMoveNumber = ui.currentMoveNumber,
                    dispComGraph = highlightCurrent,
                    liner = ui.evalGraphLinear,
                    initialScaleFactor = ui.evalGraphScaleFactor,
                    onScaleFactorChange = model::onEvalGraphScaleChange,
                    onSelectPosition = model::onJump
                )
            }
        }
    }
}

@Composable
private fun graphContent(
    model: ShogiBanViewModel,
    dispComGraph: Boolean,
    state: State<ShogiBanUiState>
) {
    // Each field is read from the current State value. The callbacks are remembered per model, so
    // EvalGraph receives the same instances across recompositions.
    val gameTree = uiState(state).gameTree
    val currentMoveNumber = uiState(state).currentMoveNumber
    val evalGraphLinear = uiState(state).evalGraphLinear
    val evalGraphScaleFactor = uiState(state).evalGraphScaleFactor
    val onSelectPosition: (Int) -> Unit = remember(model) { model::onJump }
    val onScaleFactorChange: (Float) -> Unit = remember(model) { model::onEvalGraphScaleChange }
    EvalGraph(
        gameTree = gameTree,
        currentMoveNumber = currentMoveNumber,
        dispComGraph = dispComGraph,
        liner = evalGraphLinear,
        initialScaleFactor = evalGraphScaleFactor,
        onSelectPosition = onSelectPosition,
        onScaleFactorChange = onScaleFactorChange,
        modifier = Modifier.fillMaxSize(),
    )
}

@Composable
private fun menuOverlayContent(
    popupStartPadding: Dp,
    popupHorizontalPadding: Dp,
    popupVerticalPadding: Dp,
    popupWidthFraction: Float,
    popupFillHeight: Boolean,
    model: ShogiBanViewModel,
    state: State<ShogiBanUiState>
) {
    // This wrapper reads the menu state, remembers the dismiss and action callbacks per model, and
    // forwards the layout values to BoardMenuOverlay. popupFillHeight is true only side-by-side.
    val menuState = uiState(state).menuState
    val menuOverlayRegister = Modifier.fillMaxSize()
    val menuOverlayModel = model
    val onDismiss: () -> Unit = remember(menuOverlayModel) { model::onMenuDismiss }
    val onMenuOverlayAction = remember(model) {
        { action: ShortcutCommand -> model.onMenuAction(action) }
    }
    BoardMenuOverlay(
        state = menuState,
        modifier = menuOverlayRegister,
        popupStartPadding = popupStartPadding,
        popupHorizontalPadding = popupHorizontalPadding,
        popupVerticalPadding = popupVerticalPadding,
        popupWidthFraction = popupWidthFraction,
        popupFillHeight = popupFillHeight,
        onDismiss = onDismiss,
        onActionClick = onMenuOverlayAction,
    )
}

@Composable
private fun functionMenuOverlayContent(
    popupStartPadding: Dp,
    popupHorizontalPadding: Dp,
    popupVerticalPadding: Dp,
    popupWidthFraction: Float,
    popupFillHeight: Boolean,
    model: ShogiBanViewModel,
    state: State<ShogiBanUiState>
) {
    // This mirrors menuOverlayContent but reads functionMenuState and reports to the function-menu
    // handlers.
    val functionMenuState = uiState(state).functionMenuState
    val functionMenuRegister = Modifier.fillMaxSize()
    val functionMenuModel = model
    val onDismiss: () -> Unit = remember(functionMenuModel) { model::onFunctionMenuDismiss }
    val onFunctionMenuAction = remember(model) {
        { action: ShortcutCommand -> model.onFunctionMenuAction(action) }
    }
    FunctionMenuOverlay(
        state = functionMenuState,
        modifier = functionMenuRegister,
        popupStartPadding = popupStartPadding,
        popupHorizontalPadding = popupHorizontalPadding,
        popupVerticalPadding = popupVerticalPadding,
        popupWidthFraction = popupWidthFraction,
        popupFillHeight = popupFillHeight,
        onDismiss = onDismiss,
        onActionClick = onFunctionMenuAction,
    )
}

// Formats a number of seconds as mm:ss.
private fun formatTimeSec(totalSec: Int): String {
    // Minutes are not wrapped into hours, so 3725 s gives 62:05.
    val min = totalSec / 60
    val sec = totalSec % 60
    return String.format("%02d:%02d", min, sec)
}

/**
 * Reading value inside a composable records the read, so callers recompose when the state changes.
 */
private fun uiState(state: State<ShogiBanUiState>): ShogiBanUiState = state.value
