package com.zalrezo.sdroid2

import android.app.Application
import com.zalrezo.sdroid2.data.AppDirectories
import com.zalrezo.sdroid2.data.kifu.TransientKifuStorage
import com.zalrezo.sdroid2.settings.SettingsManager
import java.io.File

/**
 * The Application: holds the app-wide objects that screens and view models read from it, and
 * loads the settings before any screen reads them.
 */
class MyApp : Application(), TransientKifuStorage {
    /** Falls back to internal storage when external storage is unavailable. */
    val directories: AppDirectories by lazy { AppDirectories(getExternalFilesDir(null) ?: filesDir) }

    override val autosaveFile: File by lazy { File(filesDir, "autosave.kif") }

    override fun onCreate() {
        super.onCreate()
        SettingsManager.init(this)
    }
}
