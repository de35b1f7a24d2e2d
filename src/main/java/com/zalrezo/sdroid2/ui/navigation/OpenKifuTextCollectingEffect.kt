/*
 * Collects a Flow of OpenKifuTextData until it completes or is cancelled, routing each item
 * through an OpenKifuTextCollector tied to the board view model and callback.
 */
package com.zalrezo.sdroid2.ui.navigation

import com.zalrezo.sdroid2.ui.kifu.OpenKifuTextData
import com.zalrezo.sdroid2.ui.shogiban.ShogiBanViewModel
import kotlinx.coroutines.flow.Flow

internal class OpenKifuTextCollectingEffect(
    private val openKifuTextEvents: Flow<OpenKifuTextData>,
    private val viewModel: ShogiBanViewModel,
    private val onOpenKifuTextHandled: () -> Unit,
) {
    suspend operator fun invoke() {
        openKifuTextEvents.collect(OpenKifuTextCollector(viewModel, onOpenKifuTextHandled))
    }
}
