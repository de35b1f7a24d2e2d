/*
 * Binds canAutoPlay on the given view model as a predicate over a GameState.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.domain.shogiban.GameState

internal fun shogiBanViewModelCommandMap52(
    receiver: ShogiBanViewModel,
): (GameState) -> Boolean = receiver::canAutoPlay
