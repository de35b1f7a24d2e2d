/*
 * Holds the start screen state in a StateFlow whose first value is a default StartUiState.
 */
package com.zalrezo.sdroid2.ui.start

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class StartViewModel : ViewModel() {
    private val _uiState: MutableStateFlow<StartUiState> = MutableStateFlow(
        StartUiState()
    )

    /**
     * A read-only view, since only this class can change the private backing flow.
     */
    val uiState: StateFlow<StartUiState> = _uiState.asStateFlow()
}
