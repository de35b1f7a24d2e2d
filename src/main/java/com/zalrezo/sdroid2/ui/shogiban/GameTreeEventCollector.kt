/*
 * Handles each game tree event on the view model, then republishes the UI state.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.domain.shogiban.GameTreeEvent
import kotlinx.coroutines.flow.FlowCollector

internal class GameTreeEventCollector(
    private val viewModel: ShogiBanViewModel,
) : FlowCollector<GameTreeEvent> {
    override suspend fun emit(event: GameTreeEvent) {
        viewModel.handleGameTreeEvent(event)
        // Mapping runs only after the handler returns and reads the game manager's current state,
        // not the event itself.
        viewModel._uiState.value =
            viewModel.mapToUiState(viewModel.gameManager.gameState.value, null)
    }
}
