package com.zalrezo.sdroid2.ui.shogiban

import android.app.Activity
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.ui.board.ShogiBoard
import com.zalrezo.sdroid2.ui.common.AdBanner
import com.zalrezo.sdroid2.ui.common.CustomComboBox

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
                // A null activity counts as a real stop, not a configuration change.
                model.onScreenStop(activity?.isChangingConfigurations == true)
            }

            else -> Unit
        }
    }
    owner.lifecycle.addObserver(observer)
    // Removing the observer on dispose stops a replaced or departed model from getting later
    // events.
    onDispose { owner.lifecycle.removeObserver(observer) }
}

/**
 * Mirrors the keep-screen-on state of the UI onto the view.
 */
@Composable
private fun bindKeepScreenOn(
    view: View,
    state: State<ShogiBanUiState>
) = DisposableEffect(view, state.value.keepScreenOn) {
    view.keepScreenOn = state.value.keepScreenOn
    // Because keepScreenOn is a key, a change disposes the old effect (clearing the flag) before
    // the new value is set. Leaving composition always clears it.
    onDispose { view.keepScreenOn = false }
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
    // Sizes scale only in landscape. For example, baseScale 1.5 gives a 135×54 dp combo with a 15
    // sp font.
    val s = if (isLandscape) baseScale else 1f
    val comboW = 90.dp * s
    val comboH = 36.dp * s
    val comboFs = (10f * s).sp
    val closeBtnFs = (14f * s).sp

    Box(modifier = Modifier.fillMaxSize()) {
        val uiStateValue = state.value
        // remember(model) keeps one function reference across recompositions and renews it only
        // when the model changes.
        val onBoardLongClick = remember(model) { model::onBoardLongClick }
        val onSwipeDown = remember(model) { model::onSwipeDown }
        ShogiBoard(
            uiStateValue.board,
            Modifier.fillMaxSize(),
            isLandscape,
            onSwipeDown,
            onBoardLongClick
        )
        // In portrait the combo overlays the board's bottom-right corner. Landscape uses
        // shogiBanLandscapeCombo instead.
        if (!isLandscape) {
            CustomComboBox(
                state.value.lastMoveText,
                remember(model) { model::onLastMoveClick },
                Modifier
                    .align(Alignment.BottomEnd)
                    .size(comboW, comboH),
                state.value.isRootPosition,
                comboFs
            )
        }
        val uiState = state.value
        if (!isLandscape && uiState.isAnalysisTreeActive) {
            // The graphicsLayer scale grows from the top-left origin, so the button stays pinned
            // to the TopStart corner. Its layout size is unchanged.
            Button(
                onClick = remember(model) { model::onAnalysisCloseClick },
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
    val currentSelectedValue = state.value.lastMoveText
    val onClick = remember(model) { model::onLastMoveClick }
    // Height and font use the same 36 dp and 10 sp bases as the portrait combo, scaled by s.
    CustomComboBox(
        currentSelectedValue,
        onClick,
        Modifier.size(comboW, 36.dp * s),
        state.value.isRootPosition,
        (10f * s).sp
    )
}
