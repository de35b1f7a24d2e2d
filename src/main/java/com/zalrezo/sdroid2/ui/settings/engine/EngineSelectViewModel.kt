/*
 * Backs the engine selection screen for one engine slot. It lists built-in, discovered OEX and
 * installed external engines, stores the chosen engine in the shared settings, and installs,
 * deletes or launch-tests engines. init must run first so the slot is set and SettingsManager is
 * ready before anything reads settings. Selecting, installing and deleting each write through
 * SettingsManager, save, and update the single uiState flow, and install and delete finish by
 * calling reload to rebuild the list. Changing the selected engine, or deleting it, asks the app's
 * engineOrchestrator to release that slot's engine.
 */
package com.zalrezo.sdroid2.ui.settings.engine

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrezo.sdroid2.MyApp
import com.zalrezo.sdroid2.domain.engine.BuiltInEngine
import com.zalrezo.sdroid2.engine.EngineInstaller
import com.zalrezo.sdroid2.engine.EngineSlot
import com.zalrezo.sdroid2.settings.AppSettings
import com.zalrezo.sdroid2.settings.EngineInfo
import com.zalrezo.sdroid2.settings.SettingsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EngineSelectViewModel(
    private val oexEngineDiscoverer: OexEngineDiscoverer = OexEngineDiscoverer(),
    private val engineLaunchProbe: EngineLaunchProbe = EngineLaunchProbe()
) : ViewModel() {
    /**
     * Only this class writes the mutable flow; observers get the read-only uiState view below.
     */
    private val _uiState = MutableStateFlow(EngineSelectUiState())
    val uiState: StateFlow<EngineSelectUiState> = _uiState.asStateFlow()
    
    /**
     * Stays NORMAL until init sets it, and decides which settings field the other methods read and
     * write.
     */
    private var engineSlot: EngineSlot = EngineSlot.NORMAL
    
    val settings: AppSettings get() = SettingsManager.settings
    
    fun init(context: Context, slot: EngineSlot) {
        engineSlot = slot
        SettingsManager.init(context)
        reload(context)
    }
    
    /**
     * TSUME maps to mateEngineId, and every other slot maps to engineId; selectEngine applies the
     * same split when writing.
     */
    private fun selectedId(settings: AppSettings): String {
        return when (engineSlot) {
            EngineSlot.TSUME -> settings.mateEngineId
            else -> settings.engineId
        }
    }
    
    /**
     * Builds the list in two phases. First it builds one synchronously without OEX engines, so the
     * screen has content while loading. Then a background coroutine runs discovery and swaps in
     * the full list. On failure the list keeps only the built-in and saved engines, and
     * errorMessage carries the error text or a default.
     */
    fun reload(context: Context) {
        val connectedEngines = BuiltInEngine.all
        val savedExternalEngines = SettingsManager.settings.externalEngines
        // The selected ID is read once here for the placeholder state; the later discovery result
        // keeps the selection the state holds by then.
        val selectedId = selectedId(SettingsManager.settings)
        
        _uiState.value = EngineSelectUiState(
            isLoading = true,
            engines = buildSelectableEngineItems(
                builtInEngines = connectedEngines,
                oexEngines = emptyList(),
                installedEngines = savedExternalEngines
            ),
            selectedEngineId = selectedId,
            errorMessage = null,
            isLaunchTesting = false,
            launchTestMessage = null
        )
        
        // update with copy keeps fields not named here, such as selectedEngineId, so a selection
        // made during discovery is not overwritten.
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                oexEngineDiscoverer.discover(context)
            }.onSuccess { discoveredOexEngines ->
                _uiState.update { it.copy(
                    isLoading = false,
                    engines = buildSelectableEngineItems(
                        builtInEngines = connectedEngines,
                        oexEngines = discoveredOexEngines,
                        installedEngines = savedExternalEngines
                    ),
                    errorMessage = null,
                    isLaunchTesting = false,
                    launchTestMessage = null
                ) }
            }.onFailure { error ->
                _uiState.update { it.copy(
                    isLoading = false,
                    engines = buildSelectableEngineItems(
                        builtInEngines = connectedEngines,
                        oexEngines = emptyList(),
                        installedEngines = savedExternalEngines
                    ),
                    errorMessage = error.message ?: "Failed to discover OEX engines.",
                    isLaunchTesting = false,
                    launchTestMessage = null
                ) }
            }
        }
    }
    
    /**
     * Saves the new id before updating the UI, then releases the slot's engine in a coroutine on
     * the main scope.
     */
    fun selectEngine(context: Context, engineId: String) {
        SettingsManager.update { current ->
            when (engineSlot) {
                EngineSlot.TSUME -> current.copy(mateEngineId = engineId)
                else -> current.copy(engineId = engineId)
            }
        }
        SettingsManager.save(context)
        _uiState.value = _uiState.value.copy(selectedEngineId = engineId)
        viewModelScope.launch {
            (context.applicationContext as MyApp).engineOrchestrator.releaseEngine(engineSlot)
        }
    }
    
    /**
     * Returns without any state change when the item has no package or file name, so only
     * installable items proceed.
     */
    fun installEngine(context: Context, item: SelectableEngineItem) {
        val packageName = item.packageName ?: return
        val fileName = item.fileName ?: return
        _uiState.value = _uiState.value.copy(isInstalling = true)
        
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                EngineInstaller(context).install(
                    packageName = packageName,
                    engineId = item.id,
                    assetsDir = item.assetsDir.orEmpty()
                )
            }.onSuccess {
                val installed = EngineInfo(
                    packageName = packageName,
                    displayName = item.displayName,
                    fileName = fileName,
                    evalData = item.assetsDir.orEmpty(),
                    libDir = item.libDir.orEmpty()
                )
                // Appends without checking for an existing entry, so installing the same item
                // twice stores it twice.
                SettingsManager.update { current ->
                    current.copy(externalEngines = current.externalEngines + installed)
                }
                SettingsManager.save(context)
                _uiState.value = _uiState.value.copy(isInstalling = false)
                // isInstalling is cleared first, and reload then rebuilds the list from the
                // settings just saved, so the new engine appears.
                reload(context)
            }.onFailure { error ->
                _uiState.value = _uiState.value.copy(
                    isInstalling = false,
                    errorMessage = error.message ?: "Install failed."
                )
            }
        }
    }
    
    /**
     * deletedSelected is computed up front, before the background work, against this slot's
     * current selection.
     */
    fun deleteEngine(context: Context, item: SelectableEngineItem) {
        val packageName = item.packageName ?: return
        val fileName = item.fileName ?: return
        val deletedSelected = selectedId(settings) == item.id
        _uiState.value = _uiState.value.copy(isDeleting = true)
        
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                EngineInstaller(context).uninstall(packageName, fileName)
            }.onSuccess {
                // Removes every stored engine matching both package and file name, so duplicate
                // entries from repeated installs all go.
                SettingsManager.update { current ->
                    val removed = current.externalEngines.filterNot {
                        it.packageName == packageName && it.fileName == fileName
                    }
                    // A removed selected engine falls back to a built-in one.
                    when (engineSlot) {
                        // Both slots are repaired so neither keeps the deleted id. For example,
                        // deleting the TSUME slot's selected engine sets mateEngineId to
                        // "engine0". If the same id is also the normal engineId, that becomes
                        // "engine1".
                        EngineSlot.TSUME -> current.copy(
                            mateEngineId = if (deletedSelected) "engine0" else current.mateEngineId,
                            engineId = if (current.engineId == item.id) "engine1" else current.engineId,
                            externalEngines = removed
                        )
                        else -> current.copy(
                            engineId = if (deletedSelected) "engine1" else current.engineId,
                            mateEngineId = if (current.mateEngineId == item.id) "engine0" else current.mateEngineId,
                            externalEngines = removed
                        )
                    }
                }
                SettingsManager.save(context)
                // The engine is released only for this slot, and only when its own selection was
                // the deleted engine.
                if (deletedSelected) {
                    viewModelScope.launch {
                        (context.applicationContext as MyApp).engineOrchestrator.releaseEngine(engineSlot)
                    }
                }
                // The flag is cleared before reload runs; the rebuilt list comes from the filtered
                // settings.
                _uiState.value = _uiState.value.copy(isDeleting = false)
                reload(context)
            }.onFailure { error ->
                _uiState.value = _uiState.value.copy(
                    isDeleting = false,
                    errorMessage = error.message ?: "Delete failed."
                )
            }
        }
    }
    
    /**
     * Probes whatever id the settings hold for this slot, not the id shown in uiState.
     */
    fun testSelectedEngineLaunch(context: Context) {
        val engineId = selectedId(settings)
        // A blank id sets a message and skips the probe, leaving isLaunchTesting unchanged.
        if (engineId.isBlank()) {
            _uiState.value = _uiState.value.copy(launchTestMessage = "No engine is selected.")
            return
        }
        
        // The previous message is cleared so the UI does not show a stale result while the probe
        // runs.
        _uiState.value = _uiState.value.copy(isLaunchTesting = true, launchTestMessage = null)
        viewModelScope.launch(Dispatchers.IO) {
            // The probe runs on the IO dispatcher, and its result message replaces
            // launchTestMessage when it returns.
            val result = engineLaunchProbe.probe(context, engineId)
            _uiState.value = _uiState.value.copy(
                isLaunchTesting = false,
                launchTestMessage = result.message
            )
        }
    }
}
