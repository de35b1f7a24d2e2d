/*
 * Holds shared top bar slot lambdas: an actions slot that draws nothing and a navigation icon
 * showing a back arrow.
 */
package com.zalrezo.sdroid2.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalrezo.sdroid2.R

internal val emptyTopBarActions: @Composable RowScope.() -> Unit = {
    // no action icon
}

internal val backNavigationIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.action_back)
    )
}
