package com.zalrezo.sdroid2.engine

/**
 * exitValue throws IllegalThreadStateException until the process exits, so the throw means
 * running.
 */
private fun Process.isRunning(): Boolean {
    return try {
        exitValue()
        false
    } catch (e: IllegalThreadStateException) {
        true
    }
}
