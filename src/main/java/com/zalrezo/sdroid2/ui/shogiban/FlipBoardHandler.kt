/*
 * Exposes ShogiBanViewModel.onFlipBoard as a no-argument callback.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal class FlipBoardHandler(private val viewModel: ShogiBanViewModel) : () -> Unit {
  override fun invoke() = viewModel.onFlipBoard()
}
