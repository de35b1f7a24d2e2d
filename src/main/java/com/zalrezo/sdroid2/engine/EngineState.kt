/*
 * Enumerates the eight lifecycle states an engine can be in.
 */
package com.zalrezo.sdroid2.engine

enum class EngineState {
    STOPPED,
    STARTING,
    INITIALIZED,
    PREPARING,
    IDLE,
    THINKING,
    PONDERING,
    STOP_REQUESTED,
}
