/*
 * Forwards a Float scale to ShogiBanViewModel.onEvalGraphScaleChange, the same call
 * CommentEvalScaleHandler makes.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal class GraphEvalScaleHandler(private val viewModel: ShogiBanViewModel) : (Float) -> Unit {
  override fun invoke(scale: Float) = viewModel.onEvalGraphScaleChange(scale)
}
