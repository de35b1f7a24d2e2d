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

/**
 * Each member is one shared instance, so every use passes the same lambda object instead of a new
 * one.
 */
internal object ComposableSingletonsEngineSelectScreenKt {
    /**
     * Renders nothing; it fills a slot that must take a composable but should stay empty.
     */
    internal val `lambda$-559935313`: @Composable () -> Unit = {
    }

    internal val `lambda$-1632873250`: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.action_back)
        )
    }

    /**
     * The LazyItemScope receiver allows this only as lazy-list item content; onSurfaceVariant
     * keeps the status text muted.
     */
    internal val `lambda$513405027`: @Composable LazyItemScope.() -> Unit = {
        Text(
            stringResource(R.string.engine_list_loading),
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    internal val `lambda$-904804774`: @Composable LazyItemScope.() -> Unit = {
        Text(
            stringResource(R.string.engine_list_empty),
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    internal val `lambda$-1322169461`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.engine_action_delete))
    }

    internal val `lambda$-1384101876`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.kifu_file_refresh))
    }

    internal val `lambda$-1539970622`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.engine_action_copy))
    }

    /**
     * Shows the same text as lambda$-1384101876, but the two are distinct objects.
     */
    internal val `lambda$-1735247751`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.kifu_file_refresh))
    }
}
