/*
 * Forwards the chosen AnalysisLine unchanged to ShogiBanViewModel.onThinkInfoAddBranch.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.data.parser.AnalysisLine

internal class ThinkInfoAddBranchHandler(private val viewModel: ShogiBanViewModel) : (AnalysisLine) -> Unit {
  override fun invoke(line: AnalysisLine) = viewModel.onThinkInfoAddBranch(line)
}
