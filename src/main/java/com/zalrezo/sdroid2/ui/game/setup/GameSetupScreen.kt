/*
 * Builds the setup list from the view model's uiState and sends every edit back through a setter
 * that takes the Context. Value rows share one SettingsListDialog: a row fills a ListDialogSpec
 * whose entries are labels and whose values are strings. The row's callback turns the value back
 * into its type, saves it, and closes the dialog by clearing listDialog. The start button and the
 * back arrow both go through the view model, which is given the navigation callback to run.
 */
package com.zalrezo.sdroid2.ui.game.setup

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.domain.game.Handicap
import com.zalrezo.sdroid2.settings.GameStartPosition
import com.zalrezo.sdroid2.ui.navigation.MainRoute
import com.zalrezo.sdroid2.ui.navigation.ShogiBanStartAction
import com.zalrezo.sdroid2.ui.settings.common.ListDialogSpec
import com.zalrezo.sdroid2.ui.settings.common.SettingsListDialog
import com.zalrezo.sdroid2.ui.settings.common.SettingsToggleRow
import com.zalrezo.sdroid2.ui.settings.common.SettingsValueRow

/**
 * The game setup: who plays each side, handicap, start position and the engine's settings. Each
 * change is saved at once; the start button asks for a new game on the board.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GameSetupScreen(
    contentPadding: PaddingValues,
    onNavigate: (MainRoute) -> Unit,
    onBack: () -> Unit,
    viewModel: GameSetupViewModel = viewModel(),
) {
    // Each view model setter takes this Context along with the new value.
    val context = LocalContext.current
    // Each new uiState recomposes the list, and collection pauses while the screen is below the
    // STARTED lifecycle state.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Holds the single open list dialog; null means none is shown.
    val listDialog = remember { mutableStateOf<ListDialogSpec?>(null) }
    // Strength levels 0..10 limit the engine's nodes; 11 (the default) sets no limit.
    val strengthTexts = (0..10).map { it.toString() } + stringResource(R.string.game_setup_strength_unlimited)
    // These are the strength numbers as strings, index for index with strengthTexts, so value "11"
    // pairs with the unlimited label. Both lists hold 12 items.
    val strengthValues = (0..11).map { it.toString() }
    // Countdown values are milliseconds shown as seconds: 3000 passes 3 to the format string.
    val countdownTexts = GameSetupViewModel.COUNTDOWN_VALUES.map { stringResource(R.string.game_setup_seconds, it / 1000) }
    // The start position row indexes this list by GameStartPosition ordinal, so the enum's entry
    // order must match these two labels.
    val positionTexts = listOf(stringResource(R.string.game_setup_initial_position), stringResource(R.string.game_setup_current_position))

    Scaffold(
        modifier = Modifier.padding(contentPadding),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.game_setup)) },
                navigationIcon = {
                    IconButton(onClick = { viewModel.onBack(onBack) }, content = ComposableSingletonsGameSetupScreen.backIcon)
                }
            )
        }
    ) { innerPadding ->
        LazyColumn(modifier = Modifier.padding(innerPadding)) {
            item {
                SettingsToggleRow(R.string.game_setup_black_computer, state.blackIsComputer) {
                    viewModel.setBlackIsComputer(context, it)
                }
            }
            item {
                SettingsToggleRow(R.string.game_setup_white_computer, state.whiteIsComputer) {
                    viewModel.setWhiteIsComputer(context, it)
                }
            }
            item {
                SettingsValueRow(R.string.game_setup_handicap, state.handicap.toKifuString()) {
                    // Entries are the kifu labels and values are the enum names, so
                    // Handicap.valueOf in the callback only ever gets a name it knows.
                    listDialog.value = ListDialogSpec(
                        R.string.game_setup_handicap,
                        Handicap.entries.map { it.toKifuString() },
                        Handicap.entries.map { it.name },
                        state.handicap.name
                    ) {
                        viewModel.setHandicap(context, Handicap.valueOf(it))
                        // Clearing the spec after saving is what closes the dialog, since
                        // SettingsListDialog stays open after a pick.
                        listDialog.value = null
                    }
                }
            }
            item {
                // The shown label comes from positionTexts by ordinal, while the dialog's values
                // are the enum names, read back with valueOf.
                SettingsValueRow(R.string.game_setup_start_position, positionTexts[state.startPosition.ordinal]) {
                    listDialog.value = ListDialogSpec(
                        R.string.game_setup_start_position,
                        positionTexts,
                        GameStartPosition.entries.map { it.name },
                        state.startPosition.name
                    ) {
                        viewModel.setStartPosition(context, GameStartPosition.valueOf(it))
                        listDialog.value = null
                    }
                }
            }
            // A fixed header item that separates the player rows from the engine rows.
            item(content = ComposableSingletonsGameSetupScreen.engineSettingsHeader)
            item {
                // An id that is no longer listed (a deleted engine) is shown as it is stored.
                val engineName = state.engineItems.firstOrNull { it.first == state.engineId }?.second ?: state.engineId
                // engineItems pairs are (id, name): names are listed and ids are stored, so a pick
                // hands an id to setEngineId.
                SettingsValueRow(R.string.EngineOptionsEngineId_Text, engineName) {
                    listDialog.value = ListDialogSpec(
                        R.string.EngineOptionsEngineId_Text,
                        state.engineItems.map { it.second },
                        state.engineItems.map { it.first },
                        state.engineId
                    ) {
                        viewModel.setEngineId(context, it)
                        listDialog.value = null
                    }
                }
            }
            item {
                val value = state.engineStrength.toString()
                // getOrNull keeps an out-of-range strength from throwing. For example, 5 shows
                // "5", 11 shows the unlimited label, and 12 shows the raw "12".
                SettingsValueRow(R.string.game_setup_strength, strengthTexts.getOrNull(state.engineStrength) ?: value) {
                    listDialog.value = ListDialogSpec(R.string.game_setup_strength, strengthTexts, strengthValues, value) {
                        // Every value here is a numeric string from strengthValues, so toInt
                        // parses any pick.
                        viewModel.setEngineStrength(context, it.toInt())
                        listDialog.value = null
                    }
                }
            }
            item {
                val value = state.countdownMs.toString()
                val values = GameSetupViewModel.COUNTDOWN_VALUES.map { it.toString() }
                // A stored countdown that is not in COUNTDOWN_VALUES gives indexOf -1, so
                // getOrNull returns null and the raw millisecond number is shown. In the dialog no
                // entry is then marked.
                SettingsValueRow(R.string.game_setup_countdown, countdownTexts.getOrNull(values.indexOf(value)) ?: value) {
                    listDialog.value = ListDialogSpec(R.string.game_setup_countdown, countdownTexts, values, value) {
                        viewModel.setCountdownMs(context, it.toInt())
                        listDialog.value = null
                    }
                }
            }
            item {
                SettingsToggleRow(R.string.SettingsEngineOwnBook_Text, state.engineOwnBook) {
                    viewModel.setEngineOwnBook(context, it)
                }
            }
            item {
                // Asks for a NewGame on the board route through the view model rather than calling
                // onNavigate directly.
                Button(
                    onClick = { viewModel.onNavigate(MainRoute.ShogiBan(ShogiBanStartAction.NewGame), onNavigate) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    content = ComposableSingletonsGameSetupScreen.startGameButtonContent
                )
            }
        }
        // The dialog is drawn after the list inside the Scaffold content, and the row that set the
        // spec last owns it. Cancel or an outside tap clears it without saving.
        listDialog.value?.let { SettingsListDialog(it) { listDialog.value = null } }
    }
}
