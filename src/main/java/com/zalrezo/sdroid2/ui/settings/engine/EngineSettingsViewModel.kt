/*
 * Drives an engine-options settings screen. loadOptions chooses the normal or mate engine id from
 * settings by slot and resolves that engine through the app's orchestrator. It then publishes the
 * engine's option snapshot together with editable drafts built from the current values. The edit
 * methods each replace one draft through updateDraft, which also clears the shown error. save
 * validates the drafts, then sends the overrides collected from them to the engine id captured at
 * load. save returns before that write finishes, and loadOptions must run first or save returns
 * false.
 */
package com.zalrezo.sdroid2.ui.settings.engine

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrezo.sdroid2.MyApp
import com.zalrezo.sdroid2.domain.engine.EngineIdentity
import com.zalrezo.sdroid2.domain.engine.EngineOptionSnapshot
import com.zalrezo.sdroid2.engine.EngineOptions
import com.zalrezo.sdroid2.engine.EngineSlot
import com.zalrezo.sdroid2.settings.AppSettings
import com.zalrezo.sdroid2.settings.SettingsManager
import com.zalrezo.sdroid2.settings.findEngine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EngineSettingsViewModel : ViewModel() {

    /**
     * Captured by loadOptions, so save writes to this id even if settings change later; while it
     * is null, save returns false.
     */
    private var loadedEngineId: String? = null

    private val _snapshot = MutableStateFlow<EngineOptionSnapshot?>(null)
    val snapshot: StateFlow<EngineOptionSnapshot?> = _snapshot.asStateFlow()

    private val _drafts = MutableStateFlow<List<EngineOptionDraft>>(emptyList())
    val drafts: StateFlow<List<EngineOptionDraft>> = _drafts.asStateFlow()

    private val _displayName = MutableStateFlow("")
    val displayName: StateFlow<String> = _displayName

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    private val _comboDialog = MutableStateFlow<EngineComboDialogState?>(null)
    val comboDialog: StateFlow<EngineComboDialogState?> = _comboDialog.asStateFlow()

    /**
     * Set by loadOptions; it picks which settings id is read and which orchestrator engine save
     * uses when its coroutine runs.
     */
    private var engineSlot: EngineSlot = EngineSlot.NORMAL

    val settings get() = SettingsManager.settings

    /**
     * Only TSUME reads mateEngineId; every other slot falls back to engineId.
     */
    private fun activeEngineId(s: AppSettings) = when (engineSlot) {
        EngineSlot.TSUME -> s.mateEngineId
        else -> s.engineId
    }

    fun init(context: Context) = SettingsManager.init(context)

    fun loadOptions(context: Context, slot: EngineSlot) {
        engineSlot = slot
        // The id is read at call time, outside the coroutine, while the engine lookup below reads
        // settings again inside it.
        val engineId = activeEngineId(settings)
        loadedEngineId = engineId

        viewModelScope.launch {
            val currentSettings = SettingsManager.settings
            // Load failure, an engine that is not found included, is reported through the
            // snapshot's errorMessage rather than _errorMessage, and drafts are emptied so no stale
            // options stay editable.
            runCatching {
                val info = currentSettings.findEngine(engineId, context.applicationInfo.nativeLibraryDir ?: "")
                    ?: error("Engine not found: $engineId")
                _displayName.value = info.displayName
                val engineOrchestrator = (context.applicationContext as MyApp).engineOrchestrator
                val engineManager = engineOrchestrator.getEngine(engineSlot, info)
                // This value becomes loadedSnapshot in onSuccess; any exception before it,
                // including the not-found error, goes to onFailure.
                engineManager.loadSettingsSnapshot()
            }.onSuccess { loadedSnapshot ->
                _snapshot.value = EngineOptionSnapshot(
                    identity = EngineIdentity(
                        id = loadedSnapshot.protocolSnapshot?.engineName ?: "-",
                        author = loadedSnapshot.protocolSnapshot?.author ?: "-",
                    ),
                    options = loadedSnapshot.protocolSnapshot?.options?.all()?.toList().orEmpty(),
                    initialized = loadedSnapshot.initialized,
                    errorMessage = loadedSnapshot.errorMessage,
                )
                // Drafts are built from the options just published rather than from loadedSnapshot
                // directly, so they match what the screen lists.
                _drafts.value = buildOptionDrafts(_snapshot.value?.options.orEmpty(), loadedSnapshot.currentOptions)
                // Clears any validation message left from an earlier save attempt.
                _errorMessage.value = null
            }.onFailure { throwable ->
                _snapshot.value = EngineOptionSnapshot(
                    identity = EngineIdentity(id = "-", author = "-"),
                    options = emptyList(),
                    initialized = false,
                    errorMessage = throwable.message ?: "Engine option load failed",
                )
                _drafts.value = emptyList()
                _errorMessage.value = null
            }
        }
    }

    fun toggleCheck(index: Int) {
        updateDraft(index) { draft ->
            if (draft is EngineOptionDraft.CheckDraft) {
                // A draft of another type at this index passes through unchanged, so a mismatched
                // index changes no value.
                draft.copy(current = !draft.current)
            } else {
                draft
            }
        }
    }

    fun updateSpin(index: Int, value: String) {
        updateDraft(index) { draft ->
            if (draft is EngineOptionDraft.SpinDraft) {
                // Kept as raw text, so bad input can sit in the draft until save runs its
                // validation.
                draft.copy(currentText = value)
            } else {
                draft
            }
        }
    }

    fun updateString(index: Int, value: String) {
        updateDraft(index) { draft ->
            if (draft is EngineOptionDraft.StringDraft) {
                draft.copy(current = value)
            } else {
                draft
            }
        }
    }

    /**
     * The dialog carries the option name because selectCombo finds the draft by name, not by
     * index.
     */
    fun openComboDialog(draft: EngineOptionDraft.ComboDraft) {
        _comboDialog.value = EngineComboDialogState(
            title = draft.name,
            optionName = draft.name,
            vars = draft.vars,
            selected = draft.current,
        )
    }

    fun selectCombo(optionName: String, value: String) {
        // If several drafts share a name, only the first is updated.
        val index = _drafts.value.indexOfFirst { it.name == optionName }
        if (index < 0) return
        updateDraft(index) { draft ->
            if (draft is EngineOptionDraft.ComboDraft) {
                draft.copy(current = value)
            } else {
                draft
            }
        }
        // Closes even when the found draft is not a combo, but not when the name is missing,
        // because that case returns above.
        _comboDialog.value = null
    }

    fun dismissComboDialog() {
        _comboDialog.value = null
    }

    /**
     * Returns true once the write is launched; a failed lookup inside the coroutine is thrown
     * there, after true has already been returned.
     */
    fun save(context: Context, validationErrorMessage: String): Boolean {
        val currentDrafts = _drafts.value
        // On failure the caller's message is shown and the drafts stay as they are for more edits.
        if (hasValidationErrors(currentDrafts)) {
            _errorMessage.value = validationErrorMessage
            return false
        }

        val engineId = loadedEngineId ?: return false
        // Built from the drafts at call time, so edits made after save returns are not included.
        val options = EngineOptions.fromMap(collectChangedOverrides(currentDrafts))
        viewModelScope.launch {
            val currentSettings = SettingsManager.settings
            val info = currentSettings.findEngine(engineId, context.applicationInfo.nativeLibraryDir ?: "")
                ?: error("Engine not found: $engineId")
            val engineOrchestrator = (context.applicationContext as MyApp).engineOrchestrator
            engineOrchestrator.getEngine(engineSlot, info).saveSettings(options)
        }
        return true
    }

    /**
     * Copies the list and replaces one element so the StateFlow gets a new list; for example,
     * index 3 with two drafts returns at once and leaves the error untouched.
     */
    private fun updateDraft(index: Int, transform: (EngineOptionDraft) -> EngineOptionDraft) {
        val current = _drafts.value
        if (index !in current.indices) return
        // Any in-range edit clears the error, even when transform returns the draft unchanged.
        _errorMessage.value = null
        _drafts.value = current.toMutableList().also { drafts ->
            drafts[index] = transform(drafts[index])
        }
    }
}
