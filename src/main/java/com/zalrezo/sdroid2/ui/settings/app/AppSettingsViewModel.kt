/*
 * Connects the app settings screen to the shared SettingsManager and holds the state of two edit
 * dialogs. Reads, updates and saves all go straight to SettingsManager, so the view model keeps no
 * settings copy of its own. Each dialog runs open, then edit the text, then confirm or dismiss,
 * and only confirm writes to the settings.
 */
package com.zalrezo.sdroid2.ui.settings.app

import android.content.Context

import androidx.lifecycle.ViewModel

import com.zalrezo.sdroid2.settings.AppSettings
import com.zalrezo.sdroid2.settings.SettingsManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AppSettingsViewModel : ViewModel() {
    /**
     * A getter rather than a stored value, so each read returns SettingsManager's current
     * settings.
     */
    val settings get() = SettingsManager.settings
    fun init(context: Context) = SettingsManager.init(context)
    fun save(context: Context) = SettingsManager.save(context)

    /**
     * Saves first, so the write happens before the back navigation runs.
     */
    fun onBack(context: Context, back: () -> Unit) {
        save(context)
        back()
    }

    fun updateSetting(transform: (AppSettings) -> AppSettings) {
        SettingsManager.update(transform)
    }

    private val _strengthDialogOpen = MutableStateFlow(false)
    val strengthDialogOpen = _strengthDialogOpen.asStateFlow()
    private val _strengthText = MutableStateFlow("")
    val strengthText = _strengthText.asStateFlow()

    /**
     * Seeds the editable text from the current value, so the dialog opens showing it.
     */
    fun openStrengthDialog(currentValue: Int) {
        _strengthText.value = currentValue.toString()
        _strengthDialogOpen.value = true
    }

    fun updateStrengthText(value: String) {
        _strengthText.value = value
    }

    fun confirmStrength(currentValue: Int) {
        // Text that does not parse falls back to the current value, so "abc" keeps 40, while "250"
        // is clamped to 100 on the next line.
        val value = _strengthText.value.toIntOrNull() ?: currentValue
        updateSetting { it.copy(engineStrength = value.coerceIn(0, 100)) }
        // The dialog closes only after the setting is updated.
        _strengthDialogOpen.value = false
    }

    fun dismissStrengthDialog() {
        _strengthDialogOpen.value = false
    }

    private val _playerNameDialogOpen = MutableStateFlow(false)
    val playerNameDialogOpen = _playerNameDialogOpen.asStateFlow()
    private val _playerNameText = MutableStateFlow("")
    val playerNameText = _playerNameText.asStateFlow()

    fun openPlayerNameDialog(currentValue: String) {
        _playerNameText.value = currentValue
        _playerNameDialogOpen.value = true
    }

    fun updatePlayerNameText(value: String) {
        _playerNameText.value = value
    }

    fun confirmPlayerName() {
        // Surrounding whitespace is trimmed, so " a b " is stored as "a b", and blank input
        // becomes an empty name.
        updateSetting { it.copy(playerName = _playerNameText.value.trim()) }
        _playerNameDialogOpen.value = false
    }

    fun dismissPlayerNameDialog() {
        _playerNameDialogOpen.value = false
    }
}
