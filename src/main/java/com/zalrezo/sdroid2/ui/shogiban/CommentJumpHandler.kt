/*
 * Forwards an Int index to ShogiBanViewModel.onJump, exactly as GraphJumpHandler does.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal class CommentJumpHandler(private val viewModel: ShogiBanViewModel) : (Int) -> Unit {
  override fun invoke(index: Int) = viewModel.onJump(index)
}
