/*
 * Wraps ShogiBanViewModel.onPvLineSelected as an (AnalysisLine) -> Unit, passing the line through
 * unchanged.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.data.parser.AnalysisLine

internal class PvLineSelectedHandler(private val viewModel: ShogiBanViewModel) : (AnalysisLine) -> Unit {
  override fun invoke(line: AnalysisLine) = viewModel.onPvLineSelected(line)
}
