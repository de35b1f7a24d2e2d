/*
 * Calls ShogiBanViewModel.onClosePvTree, the same target as ClosePvTreeHandler.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal class LandscapeClosePvTreeHandler(private val viewModel: ShogiBanViewModel) : () -> Unit {
  override fun invoke() = viewModel.onClosePvTree()
}
