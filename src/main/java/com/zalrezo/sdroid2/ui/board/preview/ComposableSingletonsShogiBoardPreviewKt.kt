/*
 * Defines composable preview lambdas that each render PreviewBoardContainer with a
 * ShogiBoardUiState. Each wraps a Position freshly built by BoardPreviewData. They differ only in
 * the position used and, in one case, the orientation.
 */
package com.zalrezo.sdroid2.ui.board.preview

import androidx.compose.runtime.Composable
import com.zalrezo.sdroid2.ui.board.BoardOrientation
import com.zalrezo.sdroid2.ui.board.ShogiBoardUiState

internal val hirateLambda: @Composable () -> Unit = {
    PreviewBoardContainer(
        state = ShogiBoardUiState(
            position = BoardPreviewData.hirate(),
        ),
    )
}

internal val middleGameLambda: @Composable () -> Unit = {
    PreviewBoardContainer(
        state = ShogiBoardUiState(
            BoardPreviewData.middleGame(),
            null,
        ),
    )
}

internal val withHandsLambda: @Composable () -> Unit = {
    PreviewBoardContainer(
        state = ShogiBoardUiState(
            position = BoardPreviewData.withHands(),
        ),
    )
}

/**
 * Uses the same position data as withHandsLambda and changes only the orientation to REVERSED.
 */
internal val reversedWithHandsLambda: @Composable () -> Unit = {
    PreviewBoardContainer(
        state = ShogiBoardUiState(
            position = BoardPreviewData.withHands(),
            orientation = BoardOrientation.REVERSED,
        ),
    )
}
