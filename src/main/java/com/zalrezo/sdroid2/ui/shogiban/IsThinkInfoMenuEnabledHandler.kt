/*
 * Returns ShogiBanViewModel.isThinkInfoMenuEnabled() fresh on every call rather than caching it.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal class IsThinkInfoMenuEnabledHandler(private val viewModel: ShogiBanViewModel) : () -> Boolean {
  override fun invoke(): Boolean = viewModel.isThinkInfoMenuEnabled()
}
