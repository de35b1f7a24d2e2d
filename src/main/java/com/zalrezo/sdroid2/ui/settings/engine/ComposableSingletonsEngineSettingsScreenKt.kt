/*
 * Supplies reusable composable pieces for the engine settings UI: a back icon, a loading row for a
 * lazy list, and OK and Cancel button labels. Each lambda is created once and reused, and its text
 * is read from resources at composition.
 */
package com.zalrezo.sdroid2.ui.settings.engine

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.zalrezo.sdroid2.R

/**
 * EngineSettingsScreen.kt 専用 ComposableSingletons（lambda-N）と同等インスタンス。
 */
internal object ComposableSingletonsEngineSettingsScreenKt {
    /**
     * It has the same icon and description as the engine list's back icon, but it is a separate
     * instance.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.action_back)
        )
    }

    /**
     * Plain text with no color override, unlike the list screen's muted rows, so it takes the
     * surrounding default color.
     */
    internal val loadingOptionsItem: @Composable LazyItemScope.() -> Unit = {
        Text(stringResource(R.string.engine_loading_options))
    }

    internal val okLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.DialogOK_Text))
    }

    /**
     * Same OK label as okLabel, yet a separate instance.
     */
    internal val secondOkLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.DialogOK_Text))
    }

    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.DialogCancel_Text))
    }
}
