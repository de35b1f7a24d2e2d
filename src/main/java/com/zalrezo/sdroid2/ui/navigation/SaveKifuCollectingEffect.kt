/*
 * Collects a Flow of SaveKifuData until completion or cancellation, passing each request to a
 * SaveKifuCollector that writes through the board view model.
 */
package com.zalrezo.sdroid2.ui.navigation

import com.zalrezo.sdroid2.ui.kifu.SaveKifuData
import com.zalrezo.sdroid2.ui.shogiban.ShogiBanViewModel
import kotlinx.coroutines.flow.Flow

internal class SaveKifuCollectingEffect(
    private val saveKifuEvents: Flow<SaveKifuData>,
    private val viewModel: ShogiBanViewModel,
) {
    suspend operator fun invoke() {
        saveKifuEvents.collect(SaveKifuCollector(viewModel))
    }
}
