/*
 * Binds a shortcut command to the action it runs and a game-state check that decides whether it is
 * enabled.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.domain.shogiban.GameState
import com.zalrezo.sdroid2.settings.ShortcutCommand

data class Command(
    val commandId: ShortcutCommand,
    val action: () -> Unit,
    val enable: (GameState) -> Boolean = { _ -> true }
)
