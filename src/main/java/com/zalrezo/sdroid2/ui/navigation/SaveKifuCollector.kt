/*
 * Forwards each emitted save request, with its folder URI and file name, to the board view model's
 * saveKifuToFile.
 */
package com.zalrezo.sdroid2.ui.navigation

import com.zalrezo.sdroid2.ui.kifu.SaveKifuData
import com.zalrezo.sdroid2.ui.shogiban.ShogiBanViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class SaveKifuCollector(
    private val viewModel: ShogiBanViewModel,
) : FlowCollector<SaveKifuData> {
    override suspend fun emit(value: SaveKifuData) {
        viewModel.saveKifuToFile(value.folderUri, value.fileName)
    }
}
