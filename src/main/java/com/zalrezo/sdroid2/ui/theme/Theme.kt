/*
 * Chooses a dark or light look from a ThemeSetting and gives composable content both a Material 3
 * color scheme and a separate set of app-specific colors. SDroid2Theme works out darkness once and
 * uses that one flag for both choices, so the Material scheme and the custom colors always match.
 * Descendants read the custom colors through LocalMyCustomColors, which only works inside
 * SDroid2Theme.
 */
package com.zalrezo.sdroid2.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zalrezo.sdroid2.settings.ThemeSetting

// 指定していない色はデフォルトのカラースキームが適用される
private val DarkColorScheme = darkColorScheme(
    primary = Color.White,
    onPrimary = Color.Black,

    secondary = Color(0xFFF0F0F0),
    onSecondary = Color(0xFF1A1A1A),
    tertiary = Color(0xFFAAD9E9),

    background = Color(0xFF000000),
    onBackground = Color.White,

    surface = Color(0xFF202020),
    onSurface = Color.White,
)

private val LightColorScheme = lightColorScheme(
    primary = Color.Black,

	secondary = Color(0xFF101010),
    tertiary = Color(0xFF3F48CC),

	background = Color.White,

    surface = Color.White,
)

/**
 * Reading this outside a provider throws through error. Being static, a new value recomposes the
 * whole provided subtree.
 */
val LocalMyCustomColors = staticCompositionLocalOf<MyCustomColors> {
	error("No MyCustomColors provided")
}
private val lightCustomColors = MyCustomColors(
	evalGraphBackground = EvalGraphBG,
	notationPanelBlack = Color(0xFFE8E8F0),
	notationPanelWhite = Color(0xFFF2F2F2),
	notationPanelCurrent = Color(0xFFADD8E6),
	notationPanelBranch = Color(0xFFFFFF00),
)
/**
 * EvalGraphBG is shared with the light set, so the evaluation graph background stays the same in
 * both modes.
 */
private val darkCustomColors = MyCustomColors(
	evalGraphBackground = EvalGraphBG,
	notationPanelBlack = Color(0xFF000000),
	notationPanelWhite = Color(0xFF202020),
	notationPanelCurrent = Color(0xFF7997A1),
	notationPanelBranch = Color(0xFF808000),
)


@Composable
fun SDroid2Theme(
	setting: ThemeSetting = ThemeSetting.SYSTEM,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
	// SYSTEM follows the device's dark mode setting as read during composition.
	val darkTheme = when (setting) {
		ThemeSetting.LIGHT -> false
		ThemeSetting.DARK -> true
		ThemeSetting.SYSTEM -> isSystemInDarkTheme()
	}
    val colorScheme = when {
        // Wallpaper-based colors need Android 12 (S) or later. On API 30 with dynamicColor true,
        // the fixed schemes below are still used.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }
	// Custom colors ignore dynamic color and depend only on darkTheme.
	val customColors = if (darkTheme) darkCustomColors else lightCustomColors

	CompositionLocalProvider(LocalMyCustomColors provides customColors) {
		// Only the medium shape is overridden, to 8dp corners; other shapes keep their defaults.
		MaterialTheme(
			colorScheme = colorScheme,
			shapes = Shapes(medium = RoundedCornerShape(8.dp)),
			typography = Typography,
			content = content
		)
	}
}

@Preview("板面 Dark")
@Composable
fun DarkThemePreview() {
	// The preview forces DARK whatever the device setting.
	SDroid2Theme(ThemeSetting.DARK) { DefaultPreviewApp() }
}

/** The sample content the theme previews show: text on a surface and a button. */
@Composable
private fun DefaultPreviewApp() = ComposableSingletons.themePreview()
