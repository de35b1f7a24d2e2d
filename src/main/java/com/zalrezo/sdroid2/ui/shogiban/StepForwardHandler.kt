/*
 * Exposes ShogiBanViewModel.onStepForward as a no-argument callback.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal class StepForwardHandler(private val viewModel: ShogiBanViewModel) : () -> Unit {
  override fun invoke() = viewModel.onStepForward()
}
