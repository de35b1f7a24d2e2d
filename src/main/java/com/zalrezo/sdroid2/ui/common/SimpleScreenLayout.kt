/*
 * Lays out a basic screen as a full-size column: a title from a string resource, an optional back
 * button, then one button per action.
 */
package com.zalrezo.sdroid2.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun SimpleScreenLayout(
    titleRes: Int,
    actions: List<ScreenAction>,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onBack: (() -> Unit)? = null
) {
    // The caller's content padding is applied first and then a fixed 8 dp inset, so a 16 dp
    // content padding leaves 24 dp on each side.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(contentPadding)
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(stringResource(titleRes))

        // No back button is drawn when no callback is passed.
        if (onBack != null) {
            TextButton(onClick = onBack, content = backButtonContent)
        }

        // Buttons follow list order, and an empty list leaves only the title and the back button.
        actions.forEach { action ->
            Button(onClick = action.onClick) {
                Text(stringResource(action.labelRes))
            }
        }
    }
}
