/*
 * Binds canFileEdit on the given view model once more as a GameState predicate.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.domain.shogiban.GameState

internal fun shogiBanViewModelCommandMap60(
    receiver: ShogiBanViewModel,
): (GameState) -> Boolean = receiver::canFileEdit
