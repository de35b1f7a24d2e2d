package com.zalrezo.sdroid2.ui.kifu

/**
 * テキストから開く棋譜。Uri を持たない。
 */
data class OpenKifuTextData(
    val text: String,
    val displayName: String,
    val source: KifuLoadSource
)
