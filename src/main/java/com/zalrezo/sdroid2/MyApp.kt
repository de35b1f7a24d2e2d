package com.zalrezo.sdroid2

import android.app.Application
import com.zalrezo.sdroid2.data.AppDirectories
import com.zalrezo.sdroid2.data.kifu.TransientKifuStorage
import com.zalrezo.sdroid2.domain.shogiban.DefaultGameTreeManager
import com.zalrezo.sdroid2.domain.shogiban.GameTreeManager
import com.zalrezo.sdroid2.engine.EngineInstaller
import com.zalrezo.sdroid2.engine.EngineOrchestrator
import com.zalrezo.sdroid2.engine.EngineSettingsRepository
import com.zalrezo.sdroid2.settings.SettingsManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The Application: holds the app-wide objects that screens and view models read from it, and
 * loads the settings before any screen reads them.
 */
class MyApp : Application(), TransientKifuStorage {
    /** Falls back to internal storage when external storage is unavailable. */
    val directories: AppDirectories by lazy { AppDirectories(getExternalFilesDir(null) ?: filesDir) }

    /** Holds the engine of each slot for the whole app; engine options live beside the engines. */
    val engineOrchestrator by lazy {
        EngineOrchestrator(
            CoroutineScope(SupervisorJob() + Dispatchers.Default),
            EngineSettingsRepository(directories.engineDir),
            EngineInstaller(this),
        )
    }

    /** The board's kifu trees, kept for the whole app so they outlive the board screen. */
    val gameTreeManager: GameTreeManager by lazy { DefaultGameTreeManager() }

    override val autosaveFile: File by lazy { File(filesDir, "autosave.kif") }

    override fun onCreate() {
        super.onCreate()
        SettingsManager.init(this)
    }
}
