/*
 * Exposes ShogiBanViewModel.onOpenNotation as a no-argument callback.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal class OpenNotationHandler(private val viewModel: ShogiBanViewModel) : () -> Unit {
  override fun invoke() = viewModel.onOpenNotation()
}
