/*
 * Contract for an engine mode: a suspending start hook plus an error callback.
 */
package com.zalrezo.sdroid2.domain.shogiban

interface EngineModeHandler {
    suspend fun onStart()
    fun onError(e: Exception)
}
