/*
 * Lets a Compose DisposableEffect turn off a view's keep-screen-on flag.
 */
package com.zalrezo.sdroid2.ui.shogiban

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

class ViewKeepScreenOnDisposable(
    private val view: View,
) : DisposableEffectResult {
    override fun dispose() {
        // Sets the flag to false whatever its earlier value was.
        view.keepScreenOn = false
    }
}
