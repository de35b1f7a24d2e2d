/*
 * Holds two reusable composable lambdas for dialog labels, one with the cancel text and one with
 * the OK text from string resources. RowScope receivers let them fill a Material3 button's content
 * slot.
 */
package com.zalrezo.sdroid2.ui.analysis

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalrezo.sdroid2.R

object ComposableSingletonsAnalysisStartDialogKt {
    internal val cancelLabel: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(R.string.DialogCancel_Text))
        }

    internal val okLabel: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(R.string.DialogOK_Text))
        }
}
