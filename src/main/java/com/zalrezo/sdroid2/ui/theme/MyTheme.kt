/*
 * Reads LocalMyCustomColors from the current composition, so you can read the colours only while
 * composing.
 */
package com.zalrezo.sdroid2.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

// CompositionLocal を使用して色情報を取得
object MyTheme {
    val colors: MyCustomColors
        @Composable
        @ReadOnlyComposable
        get() = LocalMyCustomColors.current
}
