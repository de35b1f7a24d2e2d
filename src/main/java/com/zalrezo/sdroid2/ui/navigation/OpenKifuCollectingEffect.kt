/*
 * Collects a Flow of OpenKifuData until it completes or is cancelled, passing each item to an
 * OpenKifuCollector bound to the board view model and callback.
 */
package com.zalrezo.sdroid2.ui.navigation

import com.zalrezo.sdroid2.ui.kifu.OpenKifuData
import com.zalrezo.sdroid2.ui.shogiban.ShogiBanViewModel
import kotlinx.coroutines.flow.Flow

internal class OpenKifuCollectingEffect(
    private val openKifuUriEvents: Flow<OpenKifuData>,
    private val viewModel: ShogiBanViewModel,
    private val onOpenKifuHandled: () -> Unit,
) {
    suspend operator fun invoke() {
        openKifuUriEvents.collect(OpenKifuCollector(viewModel, onOpenKifuHandled))
    }
}
