/*
 * Opens each emitted kifu from its raw text in the board view model, then reports it handled.
 */
package com.zalrezo.sdroid2.ui.navigation

import com.zalrezo.sdroid2.ui.kifu.OpenKifuTextData
import com.zalrezo.sdroid2.ui.shogiban.ShogiBanViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class OpenKifuTextCollector(
    private val viewModel: ShogiBanViewModel,
    private val onOpenKifuTextHandled: () -> Unit,
) : FlowCollector<OpenKifuTextData> {
    override suspend fun emit(value: OpenKifuTextData) {
        viewModel.openKifuFromText(value.text, value.displayName, value.source)
        // Called only after openKifuFromText returns, so an exception there skips it.
        onOpenKifuTextHandled()
    }
}
