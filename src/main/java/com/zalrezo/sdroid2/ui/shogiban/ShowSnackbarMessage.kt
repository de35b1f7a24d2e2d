/*
 * Suspends the caller until the snackbar shown through the host state is dismissed or acted on.
 */
package com.zalrezo.sdroid2.ui.shogiban

import androidx.compose.material3.SnackbarDuration

/**
 * SnackbarMessage を文字列解決して SnackbarHostState に表示する。
 */
internal suspend fun ShogiBanViewModel.showSnackbarMessage(message: SnackbarMessage) {
    // Duration is fixed to Short for every message.
    snackbarHostState.showSnackbar(
        message = resolveSnackbarText(message),
        duration = SnackbarDuration.Short,
    )
}
