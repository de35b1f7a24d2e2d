/*
 * Exposes ShogiBanViewModel.onMenuDismiss as a no-argument callback.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal class MenuDismissHandler(private val viewModel: ShogiBanViewModel) : () -> Unit {
  override fun invoke() = viewModel.onMenuDismiss()
}
