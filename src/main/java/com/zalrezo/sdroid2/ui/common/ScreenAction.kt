package com.zalrezo.sdroid2.ui.common

import androidx.annotation.StringRes

/**
 * One button of SimpleScreenLayout: its label and what it does.
 */
data class ScreenAction(
    @StringRes val labelRes: Int,
    val onClick: () -> Unit,
)
