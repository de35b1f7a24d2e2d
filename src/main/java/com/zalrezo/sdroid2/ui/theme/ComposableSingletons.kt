/*
 * Holds composable lambdas as fields of an object, so each is created once when the object is
 * first used and the same instance is reused on later compositions. The preview lambda draws a
 * column on the theme background, with a Surface and a CustomButton inside it, and hands them the
 * other two fields as content.
 */
package com.zalrezo.sdroid2.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalrezo.sdroid2.ui.common.CustomButton

internal object ComposableSingletons {

    //region Theme.kt
    val surfaceSampleText: @Composable (() -> Unit) = {
        Text(text = "これは Surface 上の文字 (EDD9A3) です", modifier = Modifier.padding(16.dp))
    }

    /**
     * The RowScope receiver matches the content parameter that CustomButton takes here.
     */
    val primaryButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "Primary Button (White)")
    }

    val themePreview: @Composable (() -> Unit) = {
        Column(modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.background).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // With no colour given, the Material3 Surface fills with the colour scheme's surface
            // colour.
            Surface(shape = MaterialTheme.shapes.medium, content = surfaceSampleText)

            CustomButton(
                onClick = { },
                content = primaryButtonLabel
            )
        }
    }

    //endregion
}
