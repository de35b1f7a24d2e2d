/*
 * Collects page indices from a flow and animates the pager to each, capped by screen orientation.
 */
package com.zalrezo.sdroid2.ui.shogiban

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.flow.FlowCollector

@OptIn(ExperimentalFoundationApi::class)
internal class PagerScrollCollector(
  private val pagerState: PagerState,
  private val isLandscape: Boolean,
) : FlowCollector<Int> {
  // 横画面では最大ページ1、縦画面では最大ページ2に制限する
  override suspend fun emit(value: Int) {
    // In portrait a requested 3 becomes 2; only the upper bound is applied, and emit suspends
    // until the animation finishes.
    pagerState.animateScrollToPage(value.coerceAtMost(if (isLandscape) 1 else 2))
  }
}
