/*
 * Keeps one composable lambda that shows the cancel text from string resources inside a RowScope
 * slot.
 */
package com.zalrezo.sdroid2.ui.settings.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalrezo.sdroid2.R

internal object ComposableSingletonsSettingsComponents {
    /**
     * An object property is created once, so every caller shares this lambda instance.
     */
    val cancelLabel: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.DialogCancel_Text))
    }
}
