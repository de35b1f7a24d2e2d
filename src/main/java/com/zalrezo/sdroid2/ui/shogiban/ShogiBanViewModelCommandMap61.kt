/*
 * Binds releaseEngine into a parameterless action, taking a ShogiBandMenuCommands receiver.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal fun shogiBanViewModelCommandMap61(
    receiver: ShogiBandMenuCommands,
): () -> Unit = receiver::releaseEngine
