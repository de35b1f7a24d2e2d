/*
 * Closed set of board menu entries: a command action, a divider, or a labelled group whose
 * children can only be actions, so groups cannot nest.
 */
package com.zalrezo.sdroid2.ui.shogiban

import androidx.annotation.StringRes
import com.zalrezo.sdroid2.settings.ShortcutCommand

sealed interface BoardMenuEntryUiModel {
    /**
     * Unless overridden, an action is enabled, not destructive and uses IconID.None.
     */
    data class Action(
        val id: ShortcutCommand,
        @StringRes val labelResId: Int,
        val enabled: Boolean = true,
        val destructive: Boolean = false,
        val iconId: IconID = IconID.None,
    ) : BoardMenuEntryUiModel

    data object Divider : BoardMenuEntryUiModel

    data class Group(
        @StringRes val labelResId: Int,
        val children: List<Action>,
    ) : BoardMenuEntryUiModel
}
