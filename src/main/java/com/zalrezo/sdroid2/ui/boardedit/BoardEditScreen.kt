/*
 * Shows the board-editing screen: it collects the view model's UI state, picks a portrait or
 * landscape layout from the current configuration's orientation, and forwards every board gesture
 * and button press to the view model. Both layouts share the same top bar and control rows. They
 * differ in where the controls sit and whether the board draws its piece stands at its sides. OK
 * reads the current SFEN from the view model when pressed and passes it to the caller, while Back
 * only calls onBack.
 */
package com.zalrezo.sdroid2.ui.boardedit

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.ui.board.BoardTapTarget
import com.zalrezo.sdroid2.ui.board.ShogiBoard
import com.zalrezo.sdroid2.ui.common.CustomButton

/**
 * The default viewModel() returns the instance held by the nearest ViewModelStoreOwner, so edits
 * live outside the composition and survive recomposition and a switch between the two layouts.
 */
@Composable
fun BoardEditScreen(
    contentPadding: PaddingValues,
    initialSfen: String,
    onBack: () -> Unit,
    onOk: (sfen: String) -> Unit,
    viewModel: BoardEditViewModel = viewModel()
) {
    // A LaunchedEffect starts after the first composition and starts again only when initialSfen
    // changes or the composition is rebuilt, so the first frame shows whatever uiState held before
    // this call.
    LaunchedEffect(initialSfen) {
        viewModel.initializeIfNeeded(initialSfen)
    }

    // Collection pauses while the lifecycle is below STARTED. Reading through the delegate makes
    // each new state value recompose this screen and both layouts.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Rotating the device changes the configuration and causes recomposition, so the branch below
    // swaps layouts without losing edits, because the state is read from the view model and not
    // held here.
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    if (isLandscape) {
        // The onOk lambda calls getCurrentSfen only when the button is pressed, so the SFEN
        // includes every edit made after this composition.
        BoardEditLandscapeContent(
            contentPadding = contentPadding,
            state = state,
            onBack = onBack,
            onOk = { onOk(viewModel.getCurrentSfen()) },
            onBoardPress = { target -> viewModel.onBoardPress(target) },
            onBoardTap = { target -> viewModel.onBoardTap(target) },
            onBoardDoubleTap = { target -> viewModel.onBoardDoubleTap(target) },
            onBoardDragDrop = { source, target -> viewModel.onBoardDragDrop(source, target) },
            onFlipBoard = { viewModel.flipBoard() },
            onResetHirate = { viewModel.resetHirate() },
            onSetTsumeShogi = { viewModel.setTsumeShogi() },
            onFlipPlayers = { viewModel.flipPlayers() },
            onChangeTurn = { viewModel.changeTurn() }
        )
    } else {
        // This receives the same callbacks as the landscape branch, so a new action must be wired
        // into both calls.
        BoardEditPortraitContent(
            contentPadding = contentPadding,
            state = state,
            onBack = onBack,
            onOk = { onOk(viewModel.getCurrentSfen()) },
            onBoardPress = { target -> viewModel.onBoardPress(target) },
            onBoardTap = { target -> viewModel.onBoardTap(target) },
            onBoardDoubleTap = { target -> viewModel.onBoardDoubleTap(target) },
            onBoardDragDrop = { source, target -> viewModel.onBoardDragDrop(source, target) },
            onFlipBoard = { viewModel.flipBoard() },
            onResetHirate = { viewModel.resetHirate() },
            onSetTsumeShogi = { viewModel.setTsumeShogi() },
            onFlipPlayers = { viewModel.flipPlayers() },
            onChangeTurn = { viewModel.changeTurn() }
        )
    }
}

/**
 * Stacks the top bar, the board and the controls in one column. The board is drawn with its stands
 * inside its own area, not at its sides.
 */
@Composable
private fun BoardEditPortraitContent(
    contentPadding: PaddingValues,
    state: BoardEditUiState,
    onBack: () -> Unit,
    onOk: () -> Unit,
    onBoardPress: (BoardTapTarget) -> Unit,
    onBoardTap: (BoardTapTarget) -> Unit,
    onBoardDoubleTap: (BoardTapTarget) -> Unit,
    onBoardDragDrop: (BoardTapTarget, BoardTapTarget) -> Unit,
    onFlipBoard: () -> Unit,
    onResetHirate: () -> Unit,
    onSetTsumeShogi: () -> Unit,
    onFlipPlayers: () -> Unit,
    onChangeTurn: () -> Unit
) {
    Column(
        modifier = Modifier.Companion
            .fillMaxSize()
            .padding(contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BoardEditTopBar(onBack = onBack)
        // Weighted children are measured after the unweighted ones, so the board gets whatever
        // height the top bar and the control rows leave.
        ShogiBoard(
            modifier = Modifier.Companion
                .weight(1f)
                .fillMaxWidth(),
            state = state.board,
            useSideStands = false,
            onTap = onBoardTap,
            onPress = onBoardPress,
            onDoubleTap = onBoardDoubleTap,
            onDragDrop = { source, destination -> onBoardDragDrop(source, destination) }
        )
        // BoardEditControls emits its rows with no container of its own, so they stack vertically
        // inside this Column.
        BoardEditControls(
            state = state,
            onOk = onOk,
            onFlipBoard = onFlipBoard,
            onResetHirate = onResetHirate,
            onSetTsumeShogi = onSetTsumeShogi,
            onFlipPlayers = onFlipPlayers,
            onChangeTurn = onChangeTurn
        )
    }
}

/**
 * Splits the screen into two columns of equal width (weight 1f each): the top bar and board on the
 * left, the controls on the right.
 */
@Composable
private fun BoardEditLandscapeContent(
    contentPadding: PaddingValues,
    state: BoardEditUiState,
    onBack: () -> Unit,
    onOk: () -> Unit,
    onBoardPress: (BoardTapTarget) -> Unit,
    onBoardTap: (BoardTapTarget) -> Unit,
    onBoardDoubleTap: (BoardTapTarget) -> Unit,
    onBoardDragDrop: (BoardTapTarget, BoardTapTarget) -> Unit,
    onFlipBoard: () -> Unit,
    onResetHirate: () -> Unit,
    onSetTsumeShogi: () -> Unit,
    onFlipPlayers: () -> Unit,
    onChangeTurn: () -> Unit
) {
    Row(
        modifier = Modifier.Companion
            .fillMaxSize()
            .padding(contentPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier.Companion
                .fillMaxHeight()
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            BoardEditTopBar(onBack = onBack)
            // The board uses side stands here because the landscape half is wider relative to its
            // height than the portrait column.
            ShogiBoard(
                modifier = Modifier.Companion
                    .weight(1f)
                    .fillMaxWidth(),
                state = state.board,
                useSideStands = true,
                onTap = onBoardTap,
                onPress = onBoardPress,
                onDoubleTap = onBoardDoubleTap,
                onDragDrop = { source, destination -> onBoardDragDrop(source, destination) }
            )
        }
        // verticalScroll keeps the control rows reachable when their total height exceeds the
        // landscape screen. The padding comes after the scroll modifier, so it applies to the
        // scrolled content.
        Column(
            modifier = Modifier.Companion
                .fillMaxHeight()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(top = 4.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            BoardEditControls(
                state = state,
                onOk = onOk,
                onFlipBoard = onFlipBoard,
                onResetHirate = onResetHirate,
                onSetTsumeShogi = onSetTsumeShogi,
                onFlipPlayers = onFlipPlayers,
                onChangeTurn = onChangeTurn
            )
        }
    }
}

/**
 * A back icon followed by the screen title.
 */
@Composable
private fun BoardEditTopBar(onBack: () -> Unit) {
    Row(
        modifier = Modifier.Companion
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Companion.CenterVertically
    ) {
        IconButton(
            onClick = onBack,
            content = { com.zalrezo.sdroid2.ui.common.BackLgIcon() }
        )
        // weight(1f) gives the title all the width left after the icon and the 8dp gap.
        Text(stringResource(R.string.Menu_EditBoard_Text), modifier = Modifier.Companion.weight(1f))
    }
}

/**
 * Emits four Rows and leaves their stacking to the caller's Column. Widths come from weights
 * rather than fixed dp, so buttons scale with the available width. Every row's weights add up to
 * 11.
 */
@Composable
private fun BoardEditControls(
    state: BoardEditUiState,
    onOk: () -> Unit,
    onFlipBoard: () -> Unit,
    onResetHirate: () -> Unit,
    onSetTsumeShogi: () -> Unit,
    onFlipPlayers: () -> Unit,
    onChangeTurn: () -> Unit
) {
    Row(
        modifier = Modifier.Companion
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Companion.CenterVertically
    ) {
        // Weights here are 1+1+4+4+1 = 11, so the flip button gets 1/11 of the row and the turn
        // label gets 4/11. On a 352dp row that is about 32dp and 128dp.
        Spacer(Modifier.weight(1f))
        CustomButton(
            onClick = onFlipBoard,
            modifier = Modifier.weight(1f)
        ) { Text(stringResource(R.string.Reverse_Text)) }
        Spacer(Modifier.weight(4f))
        // Any side other than BLACK shows the white-turn text.
        val turnText =
            if (state.side == Color.BLACK) stringResource(R.string.black_turn) else stringResource(
                R.string.white_turn
            )
        Text(
            text = turnText,
            modifier = Modifier.Companion
                .weight(4f)
        )
        Spacer(Modifier.weight(1f))
    }

    // Row 2: reset to hirate, tsume shogi
    Row(
        modifier = Modifier.Companion
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Companion.Top
    ) {
        // Weights 1+4+1+4+1 = 11 give each button 4/11 of the width, with equal 1/11 gaps at the
        // edges and between the buttons.
        Spacer(Modifier.weight(1f))
        CustomButton(
            onClick = onResetHirate,
            modifier = Modifier.weight(4f)
        ) { Text(stringResource(R.string.Edit_Reset_Hirate_Text)) }
        Spacer(Modifier.weight(1f))
        CustomButton(
            onClick = onSetTsumeShogi,
            modifier = Modifier.weight(4f)
        ) { Text(stringResource(R.string.Edit_Tsume_Shogi)) }
        Spacer(Modifier.weight(1f))
    }
    // Row 3: swap players, toggle turn
    Row(
        modifier = Modifier.Companion
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Companion.Top
    ) {
        // Uses the same 1-4-1-4-1 split as the row above, so these buttons line up under the reset
        // and tsume buttons.
        Spacer(Modifier.weight(1f))
        CustomButton(
            onClick = onFlipPlayers,
            modifier = Modifier.weight(4f)
        ) { Text(stringResource(R.string.Edit_SwapKouhou)) }
        Spacer(Modifier.weight(1f))
        CustomButton(
            onClick = onChangeTurn,
            modifier = Modifier.weight(4f)
        ) { Text(stringResource(R.string.Edit_ToggleTurn)) }
        Spacer(Modifier.weight(1f))
    }

    // Weights 6+4+1 = 11 push OK toward the right edge. It has the same 4/11 width as the buttons
    // above and lines up with the right-hand column of buttons.
    Row(
        modifier = Modifier.Companion
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Companion.Top
    ) {
        Spacer(Modifier.weight(6f))
        // A fixed height of 40dp keeps this button the same height in both layouts.
        CustomButton(
            onClick = onOk,
            modifier = Modifier.Companion
                .weight(4f)
                .height(40.dp)
        ) {
            Text(stringResource(R.string.board_edit_ok))
        }
        Spacer(Modifier.weight(1f))
    }
}
