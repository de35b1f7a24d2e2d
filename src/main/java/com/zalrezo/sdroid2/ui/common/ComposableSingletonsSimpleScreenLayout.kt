/*
 * Holds one reusable RowScope lambda that labels a button with the localized back text.
 */
package com.zalrezo.sdroid2.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalrezo.sdroid2.R

internal val backButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.action_back))
}
