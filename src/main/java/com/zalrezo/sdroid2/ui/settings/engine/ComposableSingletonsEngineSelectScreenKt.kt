/*
 * Keeps one shared instance of each small composable that the engine list UI uses: a back icon,
 * muted status rows for lazy lists, and button labels. Each lambda is a val of an object, so it is
 * built once on first access and the same instance is returned every time. This keeps these
 * arguments equal across recompositions.
 */
package com.zalrezo.sdroid2.ui.settings.engine

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.zalrezo.sdroid2.R

internal object ComposableSingletonsEngineSelectScreenKt {
    /**
     * Draws nothing, so it can fill a slot that must be given some content.
     */
    internal val emptyContent: @Composable () -> Unit = {
    }

    /**
     * AutoMirrored flips the arrow in right-to-left layouts, and the description lets screen
     * readers announce the back action.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.action_back)
        )
    }

    /**
     * The LazyItemScope receiver lets this serve as lazy list item content, and onSurfaceVariant
     * gives it the theme's muted text color.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            stringResource(R.string.engine_list_loading),
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    internal val emptyListItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            stringResource(R.string.engine_list_empty),
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * The RowScope receiver matches the content slot of Material3 buttons.
     */
    internal val deleteLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.engine_action_delete))
    }

    internal val landscapeReloadLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.kifu_file_refresh))
    }

    internal val copyLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.engine_action_copy))
    }

    /**
     * Shows the same text as landscapeReloadLabel, but the two are distinct objects.
     */
    internal val topBarReloadLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.kifu_file_refresh))
    }
}
