/*
 * Supplies reusable button contents for the start screen. Each one is typed as a RowScope
 * extension, so it fits a row-based slot such as a Material3 Button's content. Being object
 * properties, each lambda is created once and shared by every caller. The strings are looked up
 * with stringResource each time the lambda composes.
 */
package com.zalrezo.sdroid2.ui.start

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.zalrezo.sdroid2.R

/**
 * Contents of the launch buttons on the start screen.
 */
internal object ComposableSingletons {
    val newGameLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.Menu_NewGame_Text))
    }

    val continuedGameLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.Menu_ContinuedGame_Text))
    }

    val freePlayLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.free_play))
    }

    val fileLoadLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.Menu_FileLoad_Text))
    }

    val fileLoadLastLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.Menu_FileLoadLast_Text))
    }

    val pasteLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.paste_button))
    }

    val engineSelectLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.Menu_EngineSelect_Text))
    }

    /**
     * The Icon is emitted before the Text, so the gear sits to the left of the label in the row.
     * The icon's content description reuses the visible label's string.
     */
    val engineSettingsIconLabel: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Settings,
            stringResource(R.string.SettingsEngineSettings_Text)
        )
        Text(stringResource(R.string.SettingsEngineSettings_Text))
    }

    /**
     * Renders exactly like engineSelectLabel but is a separate value, so editing one leaves the
     * other unchanged.
     */
    val engineSelectLabel2: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.Menu_EngineSelect_Text))
    }

    /**
     * Same content as engineSettingsIconLabel, and also kept separately.
     */
    val engineSettingsIconLabel2: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Settings,
            stringResource(R.string.SettingsEngineSettings_Text)
        )
        Text(stringResource(R.string.SettingsEngineSettings_Text))
    }

    /**
     * Uses the same icon-then-text layout as the engine settings labels, built from the
     * action_settings string.
     */
    val actionSettingsLabel: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Settings,
            stringResource(R.string.action_settings)
        )
        Text(stringResource(R.string.action_settings))
    }
}
