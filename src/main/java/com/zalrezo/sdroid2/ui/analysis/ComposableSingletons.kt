package com.zalrezo.sdroid2.ui.analysis

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalrezo.sdroid2.R

/**
 * Dialog button labels created once and reused: the first shows Cancel, the second OK.
 */
object ComposableSingletonsAnalysisStartDialogKt {
    internal val `lambda$1917671026`: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(R.string.DialogCancel_Text))
        }

    internal val `lambda$-820144023`: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(R.string.DialogOK_Text))
        }
}
