package com.zalrezo.sdroid2.ui.board

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset

/**
 * Handles a press gesture by reporting the board target hit at the press offset.
 */
internal class ShogiBoardInputHandlersPress(
    private val onPress: (BoardTapTarget) -> Unit,
    private val metrics: BoardLayoutMetrics,
) {
    /**
     * Reports the hit target as soon as the press lands, without awaiting release, so a press that
     * is later cancelled still reports.
     */
    suspend fun PressGestureScope.invoke(offset: Offset) {
        onPress(BoardHitTest.hitTest(metrics, offset))
    }
}
