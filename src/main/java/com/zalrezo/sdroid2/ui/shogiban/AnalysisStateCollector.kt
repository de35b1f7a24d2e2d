/*
 * Collects analysis updates and republishes the screen's UI state for each one.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.data.parser.AnalysisState
import kotlinx.coroutines.flow.FlowCollector

internal class AnalysisStateCollector(
    private val viewModel: ShogiBanViewModel,
) : FlowCollector<AnalysisState> {
    override suspend fun emit(state: AnalysisState) {
        // The emitted analysis state goes unused; the mapping reads the game manager's current
        // game state instead.
        viewModel._uiState.value =
            viewModel.mapToUiState(viewModel.gameManager.gameState.value, null)
    }
}
