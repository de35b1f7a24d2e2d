/*
 * Wraps ShogiBanViewModel.onBoardTap as a (BoardTapTarget) -> Unit, passing each target straight
 * through.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.ui.board.BoardTapTarget

internal class BoardTapHandler(private val viewModel: ShogiBanViewModel) : (BoardTapTarget) -> Unit {
  override fun invoke(target: BoardTapTarget) = viewModel.onBoardTap(target)
}
