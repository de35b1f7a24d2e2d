/*
 * Binds the same canFileEdit predicate over GameState, taken from the given view model.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.domain.shogiban.GameState

internal fun shogiBanViewModelCommandMap56(
    receiver: ShogiBanViewModel,
): (GameState) -> Boolean = receiver::canFileEdit
