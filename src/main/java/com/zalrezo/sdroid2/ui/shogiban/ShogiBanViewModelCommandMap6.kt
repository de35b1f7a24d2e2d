/*
 * Binds canMateSearch as a GameState predicate, taking a ShogiBandMenuCommands receiver, not the
 * view model.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.domain.shogiban.GameState

internal fun shogiBanViewModelCommandMap6(
    receiver: ShogiBandMenuCommands,
): (GameState) -> Boolean = receiver::canMateSearch
