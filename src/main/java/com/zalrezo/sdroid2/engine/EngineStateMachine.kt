/*
 * Tracks the engine lifecycle as one StateFlow value that each event method advances only after
 * checking that the current state is one it accepts, and otherwise throws IllegalStateException.
 * The normal order is onStartRequested, onProtocolInitialized, onPrepareRequested, onReady to
 * IDLE, then onGoTimed or onGoPonder, optionally onStopRequested, and onBestMoveReceived back to
 * IDLE. onQuit returns to STOPPED from any state.
 */
package com.zalrezo.sdroid2.engine

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class EngineStateMachine {
    /**
     * Starts at STOPPED; only the event methods below write it, and observers get the read-only
     * state view.
     */
    private val _state = MutableStateFlow(EngineState.STOPPED)
    val state: StateFlow<EngineState> = _state

    fun onStartRequested() {
        requireState(EngineState.STOPPED)
        _state.value = EngineState.STARTING
    }

    fun onProtocolInitialized() {
        requireState(EngineState.STARTING)
        _state.value = EngineState.INITIALIZED
    }

    fun onPrepareRequested() {
        // Accepts INITIALIZED for the first prepare, IDLE between searches, and STOP_REQUESTED so
        // a prepare can begin while a stop is still pending.
        requireStates(
            EngineState.INITIALIZED,
            EngineState.IDLE,
            EngineState.STOP_REQUESTED
        )
        _state.value = EngineState.PREPARING
    }

    fun onReady() {
        requireState(EngineState.PREPARING)
        _state.value = EngineState.IDLE
    }

    fun onGoTimed() {
        requireState(EngineState.IDLE)
        _state.value = EngineState.THINKING
    }

    fun onGoPonder() {
        requireState(EngineState.IDLE)
        _state.value = EngineState.PONDERING
    }

    fun onStopRequested() {
        requireStates(
            EngineState.THINKING,
            EngineState.PONDERING,
        )
        _state.value = EngineState.STOP_REQUESTED
    }

    fun onBestMoveReceived() {
        // STOP_REQUESTED is accepted so the bestmove answering a stop returns to IDLE; once a
        // prepare has moved the state to PREPARING, a bestmove fails this check.
        requireStates(
            EngineState.THINKING,
            EngineState.PONDERING,
            EngineState.STOP_REQUESTED
        )
        _state.value = EngineState.IDLE
    }

    fun onQuit() {
        // No precondition, so quitting from STOPPED or mid-search is allowed.
        _state.value = EngineState.STOPPED
    }

    private fun requireState(expected: EngineState) {
        check(_state.value == expected) {
            "Invalid state. expected=$expected, actual=${_state.value}"
        }
    }

    private fun requireStates(vararg expected: EngineState) {
        // For example, calling onStopRequested in IDLE throws "Invalid state. expected=THINKING,
        // PONDERING, actual=IDLE".
        check(_state.value in expected) {
            "Invalid state. expected=${expected.joinToString()}, actual=${_state.value}"
        }
    }
}
