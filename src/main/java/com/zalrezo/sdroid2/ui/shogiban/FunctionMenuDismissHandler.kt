/*
 * Exposes ShogiBanViewModel.onFunctionMenuDismiss as a no-argument callback.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal class FunctionMenuDismissHandler(private val viewModel: ShogiBanViewModel) : () -> Unit {
  override fun invoke() = viewModel.onFunctionMenuDismiss()
}
