/*
 * Persists the app settings through the view model when the Compose effect that returned this
 * object is disposed.
 */
package com.zalrezo.sdroid2.ui.settings.app

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult

class AppSettingsSaveOnDispose(
    private val viewModel: AppSettingsViewModel,
    private val context: Context
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.save(context)
    }
}
