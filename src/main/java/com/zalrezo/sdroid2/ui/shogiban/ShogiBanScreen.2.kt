package com.zalrezo.sdroid2.ui.shogiban

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.zalrezo.sdroid2.settings.ShortcutCommand
import com.zalrezo.sdroid2.ui.controls.EvalGraph

@Composable
private fun graphContent(
    model: ShogiBanViewModel,
    nightMode: Boolean,
    state: State<ShogiBanUiState>
) {
    val gameTree = uiState(state).gameTree
    val currentMoveNumber = uiState(state).currentMoveNumber
    val evalGraphLinear = uiState(state).evalGraphLinear
    val evalGraphScaleFactor = uiState(state).evalGraphScaleFactor
    val moveButtonModel = model
    // Remembered so the same function references survive recomposition and EvalGraph gets stable
    // callbacks; they are rebuilt only when the model instance changes.
    val onP1Move: (Int) -> Unit = remember(moveButtonModel) { model::onEvalGraphMove }
    val onP2Move: (Int) -> Unit = remember(moveButtonModel) { model::onEvalGraphLongPress }
    EvalGraph(
        gameTree = gameTree,
        currentMoveNumber = currentMoveNumber,
        nightMode = nightMode,
        graphLinear = evalGraphLinear,
        scaleFactor = evalGraphScaleFactor,
        onP1Move = onP1Move,
        onP2Move = onP2Move,
        modifier = Modifier.fillMaxSize(),
    )
}

@Composable
private fun menuOverlayContent(
    moveDurationMillis: Float,
    minTouchLayout: Float,
    screenWidthPx: Float,
    screenHeightPx: Float,
    nightMode: Boolean,
    model: ShogiBanViewModel,
    state: State<ShogiBanUiState>
) {
    val menuState = uiState(state).menuState
    val menuOverlayRegister = Modifier.fillMaxSize()
    val menuOverlayModel = model
    val onDismiss: () -> Unit = remember(menuOverlayModel) { model::onMenuDismiss }
    // Remembered for the same reason; only a new model instance yields a new lambda.
    val onMenuOverlayAction = remember(model) {
        { action: ShortcutCommand -> model.onMenuAction(action) }
    }
    BoardMenuOverlay(
        state = menuState,
        modifier = menuOverlayRegister,
        moveDurationMillis = moveDurationMillis,
        gestureTolerancePx = minTouchLayout,
        touchTargetSizePx = screenWidthPx,
        displayDensity = screenHeightPx,
        nightMode = nightMode,
        onDismiss = onDismiss,
        onItemClick = onMenuOverlayAction,
    )
}

@Composable
private fun functionMenuOverlayContent(
    moveDurationMillis: Float,
    minTouchLayout: Float,
    screenWidthPx: Float,
    screenHeightPx: Float,
    nightMode: Boolean,
    model: ShogiBanViewModel,
    state: State<ShogiBanUiState>
) {
    val functionMenuState = uiState(state).functionMenuState
    val functionMenuRegister = Modifier.fillMaxSize()
    val functionMenuModel = model
    val onDismiss: () -> Unit = remember(functionMenuModel) { model::onFunctionMenuDismiss }
    // Like the menu overlay, the callback is rebuilt only when the model instance changes.
    val onFunctionMenuAction = remember(model) {
        { action: ShortcutCommand -> model.onFunctionMenuAction(action) }
    }
    FunctionMenuOverlay(
        state = functionMenuState,
        modifier = functionMenuRegister,
        moveDurationMillis = moveDurationMillis,
        gestureTolerancePx = minTouchLayout,
        touchTargetSizePx = screenWidthPx,
        displayDensity = screenHeightPx,
        nightMode = nightMode,
        onDismiss = onDismiss,
        onItemClick = onFunctionMenuAction,
    )
}

// Formats a number of seconds as mm:ss.
private fun formatTimeSec(totalSec: Int): String {
    // Minutes are not capped at 59, so 3725 gives "62:05". String.format uses the default locale,
    // so the digits may be localized.
    val min = totalSec / 60
    val sec = totalSec % 60
    return String.format("%02d:%02d", min, sec)
}

/**
 * Reading value inside a composable registers the read, so each caller recomposes whenever any
 * field of the UI state changes.
 */
private fun uiState(state: State<ShogiBanUiState>): ShogiBanUiState = state.value
