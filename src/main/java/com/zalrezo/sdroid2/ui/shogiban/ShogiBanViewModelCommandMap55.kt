/*
 * Binds navigateToEngineSettings on the given view model into a parameterless action.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal fun shogiBanViewModelCommandMap55(
    receiver: ShogiBanViewModel,
): () -> Unit = receiver::navigateToEngineSettings
