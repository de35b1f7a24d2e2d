/*
 * Turns each match lifecycle event into a snackbar message and then refreshes the view model. On
 * game over, autoSaveIfNeeded also runs after its message is queued.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.domain.shogiban.MatchEvent
import kotlinx.coroutines.flow.FlowCollector

internal class MatchEventCollector(
    private val viewModel: ShogiBanViewModel,
) : FlowCollector<MatchEvent> {
    override suspend fun emit(event: MatchEvent) {
        // Each branch queues its own string resource with trySend, which does not suspend the
        // collector.
        when (event) {
            MatchEvent.Initializing -> {
                viewModel._snackbarEvent.trySend(
                    SnackbarMessage.ResId(R.string.MessageInitialized_Text),
                )
            }

            MatchEvent.GameStart -> {
                viewModel._snackbarEvent.trySend(
                    SnackbarMessage.ResId(R.string.MessageGameStart_Text),
                )
            }

            MatchEvent.GameOver -> {
                viewModel._snackbarEvent.trySend(
                    SnackbarMessage.ResId(R.string.MessageGameOver_Text),
                )
                // Runs after the game-over message is queued, so the snackbar is requested before
                // any saving starts.
                viewModel.autoSaveIfNeeded()
            }

            MatchEvent.GameStop -> {
                viewModel._snackbarEvent.trySend(
                    SnackbarMessage.ResId(R.string.MessageGameStop_Text),
                )
            }

            MatchEvent.InitializeError -> {
                viewModel._snackbarEvent.trySend(
                    SnackbarMessage.ResId(R.string.MessageInitializeError_Text),
                )
            }
        }
        // Runs after whichever branch matched, so the screen is refreshed for every event,
        // including initialization errors.
        viewModel.refresh(null)
    }
}
