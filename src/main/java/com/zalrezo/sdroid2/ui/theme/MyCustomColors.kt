package com.zalrezo.sdroid2.ui.theme

import androidx.compose.ui.graphics.Color

// アプリ固有のカラースキームを定義する data class
data class MyCustomColors(
    val evalGraphBackground: Color,
    val notationPanelBlack: Color,
    val notationPanelWhite: Color,
    val notationPanelCurrent: Color,
    val notationPanelBranch: Color,
)
