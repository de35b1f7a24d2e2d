/*
 * Wraps a lifecycle observer so that a Compose DisposableEffect can detach it when the effect is
 * disposed.
 */
package com.zalrezo.sdroid2.ui.shogiban

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val screenLifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // Removes only this observer, and the owner's other observers stay registered.
        screenLifecycleOwner.lifecycle.removeObserver(observer)
    }
}
