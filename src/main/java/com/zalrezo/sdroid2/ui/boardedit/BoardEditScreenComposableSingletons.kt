/*
 * Keeps the board edit screen's icon and button contents as lambdas built once in a singleton
 * object, so every use shares the same instances. Each lambda looks up a localized string at
 * composition time and shows it as an icon's content description or as text.
 */
package com.zalrezo.sdroid2.ui.boardedit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.zalrezo.sdroid2.R

// Shared composable contents for the board edit screen's icons and buttons.
object BoardEditScreenComposableSingletons {
    /**
     * Unlike the other fields, this lambda has no RowScope receiver, so it fits a plain composable
     * slot.
     */
    val returnIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.Return_Text)) }

    val reverseIcon: @Composable RowScope.() -> Unit = { Icon(Icons.Filled.Refresh, stringResource(R.string.MenuReverse_Text)) }

    /**
     * Row-scoped lambdas like this one can only be invoked with a RowScope receiver.
     */
    val evenButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.EditBoardEvenButton_Text)) }

    val mateButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.EditBoardMateButton_Text)) }

    val mirrorButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.EditBoardMirrorButton_Text)) }

    val changeTurnButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.EditBoardChangeTurnButton_Text)) }

    val okButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.DialogOK_Text)) }
}
