/*
 * Calls ShogiBanViewModel.onOpenNotation, the same target as OpenNotationHandler.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal class LandscapeOpenNotationHandler(private val viewModel: ShogiBanViewModel) : () -> Unit {
  override fun invoke() = viewModel.onOpenNotation()
}
