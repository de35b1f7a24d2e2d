/*
 * Forwards a Float scale to ShogiBanViewModel.onEvalGraphScaleChange, the same call
 * GraphEvalScaleHandler makes.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal class CommentEvalScaleHandler(private val viewModel: ShogiBanViewModel) : (Float) -> Unit {
  override fun invoke(scale: Float) = viewModel.onEvalGraphScaleChange(scale)
}
