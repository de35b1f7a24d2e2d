/*
 * Keeps the game setup screen's fixed composable lambdas in one object so callers reuse the same
 * instances: a start button label, an engine settings header and a back arrow icon.
 */
package com.zalrezo.sdroid2.ui.game.setup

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

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsGameSetupScreen {
    /**
     * The RowScope receiver lets this lambda fill a Row-based content slot, such as a button's.
     */
    val startGameButtonContent: @Composable RowScope.() -> Unit = @Composable { Text(text = stringResource(R.string.GameStartDialogTitle_Text)) }

    /**
     * The LazyItemScope receiver means it can only run as a lazy list item.
     */
    val engineSettingsHeader: @Composable LazyItemScope.() -> Unit = @Composable {
        Text(text = stringResource(R.string.SettingsEngineSettings_Text), style = MaterialTheme.typography.titleMedium)
    }

    val backIcon: @Composable () -> Unit = @Composable {
        // The auto-mirrored arrow flips in right-to-left layouts.
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.action_back))
    }
}
