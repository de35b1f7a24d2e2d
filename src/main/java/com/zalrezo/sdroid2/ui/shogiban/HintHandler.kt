/*
 * Exposes ShogiBanViewModel.onHint as a no-argument callback.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal class HintHandler(private val viewModel: ShogiBanViewModel) : () -> Unit {
  override fun invoke() = viewModel.onHint()
}
