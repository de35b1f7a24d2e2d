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
    /**
     * AutoMirrored flips the arrow in right-to-left layouts. The description gives screen readers
     * a label.
     */
    internal val `lambda-1`: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.action_back),
            )
        }

    /**
     * Section headers keyed by string resource id. The LazyItemScope receiver lets each one be
     * used as a list item.
     */
    internal val `lambda-2`: @Composable LazyItemScope.() -> Unit =
        {
            SettingsSectionHeader(R.string.SettingsEngineSettings_Text)
        }

    internal val `lambda-3`: @Composable LazyItemScope.() -> Unit =
        {
            SettingsSectionHeader(R.string.SettingsAnalyze_Text)
        }

    internal val `lambda-4`: @Composable LazyItemScope.() -> Unit =
        {
            SettingsSectionHeader(R.string.mate_search)
        }

    internal val `lambda-5`: @Composable LazyItemScope.() -> Unit =
        {
            SettingsSectionHeader(R.string.SettingsAppearance_Text)
        }

    internal val `lambda-6`: @Composable LazyItemScope.() -> Unit =
        {
            SettingsSectionHeader(R.string.SettingsOther_Text)
        }

    internal val `lambda-7`: @Composable LazyItemScope.() -> Unit =
        {
            SettingsSectionHeader(R.string.SettingsCustom_Text)
        }

    internal val `lambda-8`: @Composable () -> Unit =
        {
            Text(stringResource(R.string.SettingsPlayerName_Text))
        }

    /**
     * Dialog button labels. The RowScope receiver matches a button's content slot.
     */
    internal val `lambda-9`: @Composable RowScope.() -> Unit =
        { Text(stringResource(R.string.DialogOK_Text)) }

    internal val `lambda-10`: @Composable RowScope.() -> Unit =
        { Text(stringResource(R.string.DialogCancel_Text)) }
}
