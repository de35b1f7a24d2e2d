/*
 * Contract for an engine link: start and stop it, send commands, and receive raw output strings.
 */
package com.zalrezo.sdroid2.engine

import kotlinx.coroutines.flow.SharedFlow

interface EngineTransport {
    val rawFlow: SharedFlow<String>
    suspend fun start()
    suspend fun stop()
    fun send(command: String)
}
