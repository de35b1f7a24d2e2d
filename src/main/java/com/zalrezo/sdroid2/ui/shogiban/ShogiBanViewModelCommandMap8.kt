/*
 * Binds canSetupNewGame on the given view model as a predicate over GameState.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.domain.shogiban.GameState

internal fun shogiBanViewModelCommandMap8(
    receiver: ShogiBanViewModel,
): (GameState) -> Boolean = receiver::canSetupNewGame
