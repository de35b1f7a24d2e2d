/*
 * Renders interactive previews of ShogiBoard. PreviewBoardContainer keeps its own selected square
 * and selected hand piece, merges them into a copy of the given state for display, and updates
 * them from ShogiBoard tap callbacks, so a preview can show selection without any game logic. The
 * preview functions each wrap a prepared content lambda in MaterialTheme.
 */
package com.zalrezo.sdroid2.ui.board.preview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.ui.board.BoardTapTarget
import com.zalrezo.sdroid2.ui.board.SelectedBoardCell
import com.zalrezo.sdroid2.ui.board.SelectedHandPiece
import com.zalrezo.sdroid2.ui.board.ShogiBoard
import com.zalrezo.sdroid2.ui.board.ShogiBoardUiState

@Composable
fun PreviewBoardContainer(state: ShogiBoardUiState) {
    // remember has no key here, so these values come from state only on first composition; a later
    // state with a different selection does not reset them.
    var selectedCell by remember { mutableStateOf(state.selectedCell) }
    var selectedHand by remember { mutableStateOf(state.selectedHand) }
    // Keyed on all three values, so the displayed copy is rebuilt whenever the input state or
    // either local selection changes.
    val display = remember(state, selectedCell, selectedHand) {
        state.copy(selectedCell = selectedCell, selectedHand = selectedHand)
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(560.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        ShogiBoard(
            state = display,
            onTap = { target ->
                // Tapping the current selection again clears it.
                when (target) {
                    is BoardTapTarget.SquareTap -> {
                        // A square tap clears any hand selection, keeping at most one selection
                        // active; tapping square X twice selects X and then clears it.
                        selectedHand = null
                        selectedCell =
                            if (selectedCell?.square == target.square) null
                            else SelectedBoardCell(target.square)
                    }
                    is BoardTapTarget.BlackStandTap -> {
                        // Stand taps clear the board selection for the same reason.
                        selectedCell = null
                        val clicked = SelectedHandPiece(Color.BLACK, target.hand)
                        // A second tap on the same black piece clears the selection, while a
                        // different piece, or the same piece on the white stand, replaces it.
                        selectedHand = if (selectedHand == clicked) null else clicked
                    }
                    is BoardTapTarget.WhiteStandTap -> {
                        selectedCell = null
                        val clicked = SelectedHandPiece(Color.WHITE, target.hand)
                        selectedHand = if (selectedHand == clicked) null else clicked
                    }
                    is BoardTapTarget.PieceBoxTap, BoardTapTarget.None -> Unit
                }
            },
        )
    }
}

/**
 * widthDp and heightDp mirror the container's 560 dp height so the whole board fits the preview
 * frame.
 */
@Preview(name = "Shogi board · Hirate", showBackground = true, widthDp = 360, heightDp = 560)
@Composable
private fun ShogiBoardHiratePreview() {
    MaterialTheme(content = hirateLambda)
}

@Preview(name = "Shogi board · Mid-game", showBackground = true, widthDp = 360, heightDp = 560)
@Composable
private fun ShogiBoardMidgamePreview() {
    MaterialTheme(content = middleGameLambda)
}

@Preview(name = "Shogi board · With hands", showBackground = true, widthDp = 360, heightDp = 560)
@Composable
private fun ShogiBoardWithHandsPreview() {
    MaterialTheme(content = withHandsLambda)
}

@Preview(name = "Shogi board · Reversed", showBackground = true, widthDp = 360, heightDp = 560)
@Composable
private fun ShogiBoardReversedPreview() {
    MaterialTheme(content = reversedWithHandsLambda)
}
