/*
 * Holds the composable lambdas for the app settings screen as object-level values, so each lambda
 * is created once and then shared. They cover the back arrow icon, the section headers shown as
 * lazy list items, the player name label, and the OK and Cancel button labels. Each receiver type
 * shows where a lambda fits: LazyItemScope for list item content, RowScope for button content, and
 * none for the icon and label slots.
 */
package com.zalrezo.sdroid2.ui.settings.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.ui.settings.common.SettingsSectionHeader

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsAppSettingsScreenKt {
    internal val backIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.action_back),
            )
        }

    /**
     * The LazyItemScope receiver lets each header be passed straight in as the content of a lazy
     * list item.
     */
    internal val engineSettingsHeader: @Composable LazyItemScope.() -> Unit =
        {
            SettingsSectionHeader(R.string.SettingsEngineSettings_Text)
        }

    internal val analysisHeader: @Composable LazyItemScope.() -> Unit =
        {
            SettingsSectionHeader(R.string.SettingsAnalyze_Text)
        }

    internal val mateSearchHeader: @Composable LazyItemScope.() -> Unit =
        {
            SettingsSectionHeader(R.string.mate_search)
        }

    internal val appearanceHeader: @Composable LazyItemScope.() -> Unit =
        {
            SettingsSectionHeader(R.string.SettingsAppearance_Text)
        }

    internal val otherHeader: @Composable LazyItemScope.() -> Unit =
        {
            SettingsSectionHeader(R.string.SettingsOther_Text)
        }

    internal val customHeader: @Composable LazyItemScope.() -> Unit =
        {
            SettingsSectionHeader(R.string.SettingsCustom_Text)
        }

    internal val playerNameLabel: @Composable () -> Unit =
        {
            Text(stringResource(R.string.SettingsPlayerName_Text))
        }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons.
     */
    internal val okLabel: @Composable RowScope.() -> Unit =
        { Text(stringResource(R.string.DialogOK_Text)) }

    internal val cancelLabel: @Composable RowScope.() -> Unit =
        { Text(stringResource(R.string.DialogCancel_Text)) }
}
