/*
 * Wraps ShogiBanViewModel.onBoardPress as a (BoardTapTarget) -> Unit, passing each target straight
 * through.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.ui.board.BoardTapTarget

internal class BoardPressHandler(private val viewModel: ShogiBanViewModel) : (BoardTapTarget) -> Unit {
  override fun invoke(target: BoardTapTarget) = viewModel.onBoardPress(target)
}
