/*
 * Holds dialog button labels as top-level values, each a RowScope composable showing one localized
 * string, so every call site reuses the same lambda instance.
 */
package com.zalrezo.sdroid2.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalrezo.sdroid2.R

internal val promotionButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.Promotion_Text))
}

internal val unpromotionButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.Unpromotion_Text))
}

internal val dialogCancelButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.DialogCancel_Text))
}

internal val dialogOkButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.DialogOK_Text))
}

/**
 * Shows the same cancel text as dialogCancelButtonContent but is a separate instance.
 */
internal val secondDialogCancelButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.DialogCancel_Text))
}
