/*
 * Turns each game state emitted by the collected flow into a new UI state.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.domain.shogiban.GameState
import kotlinx.coroutines.flow.FlowCollector

internal class GameStateCollector(
    private val viewModel: ShogiBanViewModel,
) : FlowCollector<GameState> {
    override suspend fun emit(state: GameState) {
        // Replaces the whole UI state value, passing null as the second mapping argument.
        viewModel._uiState.value = viewModel.mapToUiState(state, null)
    }
}
