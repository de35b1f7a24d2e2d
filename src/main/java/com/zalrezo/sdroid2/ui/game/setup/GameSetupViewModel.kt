/*
 * Keeps the game setup screen state as a StateFlow built from SettingsManager's settings, and
 * writes every change back through SettingsManager. Each setter sends a copy-based transform to
 * updateSettings, which applies it and rebuilds the UI state, and then saves the settings.
 * Changing the engine also releases the engine held for the NORMAL slot, on a coroutine in
 * viewModelScope. Navigation and back actions only call the callbacks they are given.
 */
package com.zalrezo.sdroid2.ui.game.setup

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrezo.sdroid2.MyApp
import com.zalrezo.sdroid2.domain.engine.BuiltInEngine
import com.zalrezo.sdroid2.domain.game.Handicap
import com.zalrezo.sdroid2.engine.EngineSlot
import com.zalrezo.sdroid2.settings.AppSettings
import com.zalrezo.sdroid2.settings.GameStartPosition
import com.zalrezo.sdroid2.settings.PlayerNo
import com.zalrezo.sdroid2.settings.SettingsManager
import com.zalrezo.sdroid2.settings.oexId
import com.zalrezo.sdroid2.ui.navigation.MainRoute
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 対局設定画面の ViewModel。
 *
 * 設定の読み込み・書き込みを SettingsManager に委譲し、UI 状態は現在の設定から組み立てる。
 */
class GameSetupViewModel : ViewModel() {

    /**
     * The first state is read from SettingsManager.settings as it stands when the ViewModel is
     * built; init is called only later, inside updateSettings.
     */
    private val _uiState = MutableStateFlow(toUiState(SettingsManager.settings))
    val uiState: StateFlow<GameSetupUiState> = _uiState.asStateFlow()

    /**
     * Writes Computer or Human, while toUiState shows any value other than Human as a computer
     * player.
     */
    fun setBlackIsComputer(context: Context, value: Boolean) {
        updateSettings(context) { it.copy(blackNo = if (value) PlayerNo.Computer else PlayerNo.Human) }
        SettingsManager.save(context)
    }

    fun setWhiteIsComputer(context: Context, value: Boolean) {
        updateSettings(context) { it.copy(whiteNo = if (value) PlayerNo.Computer else PlayerNo.Human) }
        SettingsManager.save(context)
    }

    fun setHandicap(context: Context, handicap: Handicap) {
        updateSettings(context) { it.copy(handicap = handicap) }
        SettingsManager.save(context)
    }

    fun setStartPosition(context: Context, position: GameStartPosition) {
        updateSettings(context) { it.copy(startPosition = position) }
        SettingsManager.save(context)
    }

    /** エンジンを切替える。 */
    fun setEngineId(context: Context, engineId: String) {
        updateSettings(context) { it.copy(engineId = engineId) }
        SettingsManager.save(context)
        // As engine select does: an engine still held for the slot would otherwise play the game.
        viewModelScope.launch {
            (context.applicationContext as MyApp).engineOrchestrator.releaseEngine(EngineSlot.NORMAL)
        }
    }

    /** エンジン強さを変更する。 */
    fun setEngineStrength(context: Context, strength: Int) {
        updateSettings(context) { it.copy(engineStrength = strength) }
        SettingsManager.save(context)
    }

    /** 秒読み（ms）を変更する。 */
    fun setCountdownMs(context: Context, ms: Int) {
        updateSettings(context) { it.copy(countdownMs = ms) }
        SettingsManager.save(context)
    }

    /** エンジン独自の定跡を使うかを設定する。 */
    fun setEngineOwnBook(context: Context, enabled: Boolean) {
        updateSettings(context) { it.copy(engineOwnBook = enabled) }
        SettingsManager.save(context)
    }

    fun onNavigate(route: MainRoute, navigate: (MainRoute) -> Unit) {
        navigate(route)
    }

    fun onBack(back: () -> Unit) {
        back()
    }

    /**
     * Calls init before update on every change, so a setter also works when the settings have not
     * been loaded yet. The new state is emitted before the caller saves.
     */
    private fun updateSettings(context: Context, transform: (AppSettings) -> AppSettings) {
        SettingsManager.init(context)
        SettingsManager.update(transform)
        _uiState.value = toUiState(SettingsManager.settings)
    }

    private fun toUiState(s: AppSettings): GameSetupUiState {
        // Built-in engines are listed first, then external engines in their stored order, each as
        // an id and display name pair that engineId can match.
        val builtInEntries = BuiltInEngine.all.map { it.id to it.displayName }
        val externalEntries = s.externalEngines.map { it.oexId() to it.displayName }
        return GameSetupUiState(
            blackIsComputer = s.blackNo != PlayerNo.Human,
            whiteIsComputer = s.whiteNo != PlayerNo.Human,
            handicap = s.handicap,
            startPosition = s.startPosition,
            engineId = s.engineId,
            engineItems = builtInEntries + externalEntries,
            engineStrength = s.engineStrength,
            countdownMs = s.countdownMs,
            engineOwnBook = s.engineOwnBook
        )
    }

    /**
     * Eight countdown options from 1 to 30 seconds; setCountdownMs still stores any Int it is
     * given.
     */
    companion object {
        /** 秒読みの選択肢（ms）。 */
        val COUNTDOWN_VALUES = listOf(1000, 2000, 3000, 5000, 10000, 15000, 20000, 30000)
    }
}
