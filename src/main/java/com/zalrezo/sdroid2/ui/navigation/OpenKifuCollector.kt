/*
 * Opens each emitted kifu by URI in the board view model, then reports it handled.
 */
package com.zalrezo.sdroid2.ui.navigation

import com.zalrezo.sdroid2.ui.kifu.OpenKifuData
import com.zalrezo.sdroid2.ui.shogiban.ShogiBanViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class OpenKifuCollector(
    private val viewModel: ShogiBanViewModel,
    private val onOpenKifuHandled: () -> Unit,
) : FlowCollector<OpenKifuData> {
    override suspend fun emit(value: OpenKifuData) {
        viewModel.openKifuFromUri(value.uri, value.displayName, value.source)
        // Runs only after openKifuFromUri returns, so an exception there skips it.
        onOpenKifuHandled()
    }
}
