/*
 * Binds continueGame on the given view model into a parameterless action, fixing that receiver.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal fun shogiBanViewModelCommandMap9(
    receiver: ShogiBanViewModel,
): () -> Unit = receiver::continueGame
