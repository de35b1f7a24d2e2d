package com.zalrezo.sdroid2.ui.shogiban

import kotlinx.coroutines.delay

// Steps forward every intervalMs until no further move can be played.
internal suspend fun ShogiBanViewModel.startAutoPlayLoop(intervalMs: Long) {
    // Waits first, so the starting position stays shown for one interval.
    delay(intervalMs)
    // Loop ends the first time stepForward returns false.
    while (gameManager.stepForward()) {
        refresh(null)
        delay(intervalMs)
    }
    // Reached only on normal end; cancellation inside delay skips this cleanup.
    autoPlayJob = null
    refresh(null)
}
