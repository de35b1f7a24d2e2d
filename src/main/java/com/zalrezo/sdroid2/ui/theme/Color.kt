/*
 * Fixed, fully opaque colours for the app's Compose theme. Each hex literal is ARGB, so the
 * leading FF sets full opacity.
 */
package com.zalrezo.sdroid2.ui.theme

import androidx.compose.ui.graphics.Color

// ============================================================
// 基本パレット定義
// ============================================================

val KayaLight = Color(0xFFF0F0F8)
val KayaDark = Color(0xFF8B6914)

val SumiBlack = Color(0xFF2B2B2B)
val SumiGrey = Color(0xFF5C5C5C)

val ShuRed = Color(0xFFC0392B)
val ShuLight = Color(0xFFE8756A)

val WashiCream = Color(0xFFF5ECD7)
val BanSurface = Color(0xFFEDD9A3)


// 評価グラフ背景用
val EvalGraphBG = Color(0xFF60B9D2)
