/*
 * Forwards the chosen AnalysisLine unchanged to ShogiBanViewModel.onThinkInfoAddComment.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.data.parser.AnalysisLine

internal class ThinkInfoAddCommentHandler(private val viewModel: ShogiBanViewModel) : (AnalysisLine) -> Unit {
  override fun invoke(line: AnalysisLine) = viewModel.onThinkInfoAddComment(line)
}
