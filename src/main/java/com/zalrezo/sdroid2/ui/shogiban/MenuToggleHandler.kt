/*
 * Exposes ShogiBanViewModel.onMenuToggle as a no-argument callback.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal class MenuToggleHandler(private val viewModel: ShogiBanViewModel) : () -> Unit {
  override fun invoke() = viewModel.onMenuToggle()
}
