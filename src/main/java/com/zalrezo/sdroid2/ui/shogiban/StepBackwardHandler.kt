/*
 * Exposes ShogiBanViewModel.onStepBackward as a no-argument callback.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal class StepBackwardHandler(private val viewModel: ShogiBanViewModel) : () -> Unit {
  override fun invoke() = viewModel.onStepBackward()
}
