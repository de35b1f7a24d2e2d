/*
 * Holds five composable lambdas as object fields, so each field keeps one lambda instance that is
 * used again on every recomposition. Each lambda shows one string resource, either as an icon
 * description or as Text. The RowScope ones fill row content slots, such as button labels.
 */
package com.zalrezo.sdroid2.ui.kifu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.zalrezo.sdroid2.R

object ComposableSingletonsKifuFileScreenKt {
    /**
     * The back string is passed as the icon's content description, so screen readers announce it.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            stringResource(R.string.action_back),
        )
    }

    internal val pickFolderLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.kifu_file_pick_folder))
    }

    internal val pickFileLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.kifu_file_pick_file_direct))
    }

    internal val fileNameLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.kifu_file_filename_label))
    }

    internal val saveLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.kifu_file_save_button))
    }
}
