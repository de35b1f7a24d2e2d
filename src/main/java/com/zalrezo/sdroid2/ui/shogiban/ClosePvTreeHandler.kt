/*
 * Exposes ShogiBanViewModel.onClosePvTree as a no-argument callback.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal class ClosePvTreeHandler(private val viewModel: ShogiBanViewModel) : () -> Unit {
  override fun invoke() = viewModel.onClosePvTree()
}
