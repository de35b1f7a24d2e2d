/*
 * Checks whether an engine's executable can be started by resolving the engine from the current
 * settings and testing its file path. probe looks the engine up, stops with a failed result if
 * none is found or its path is blank, and otherwise passes only when the file both exists and is
 * executable. Each outcome is logged and returned as an EngineLaunchProbeResult with a readable
 * message.
 */
package com.zalrezo.sdroid2.ui.settings.engine

import android.content.Context
import android.util.Log
import com.zalrezo.sdroid2.settings.SettingsManager
import com.zalrezo.sdroid2.settings.findEngine
import java.io.File

class EngineLaunchProbe {
    private companion object {
        const val TAG = "EngineLaunchProbe"
    }

    fun probe(context: Context, engineId: String): EngineLaunchProbeResult {
        val settings = SettingsManager.settings
        // A null native library directory becomes an empty string, so the engine lookup still
        // runs.
        val nativeLibraryDir = context.applicationInfo.nativeLibraryDir.orEmpty()
        val engine = settings.findEngine(engineId, nativeLibraryDir)
        // A failed lookup and a blank path return the same message; only the log tells them apart.
        if (engine == null) {
            Log.e(TAG, "Resolve engine failed. engineId=$engineId")
            return EngineLaunchProbeResult(
                success = false,
                message = "Engine command path is unavailable. engineId=$engineId",
            )
        }
        if (engine.executablePath.isBlank()) {
            Log.e(TAG, "Command path is blank. engineId=$engineId")
            return EngineLaunchProbeResult(
                success = false,
                message = "Engine command path is unavailable. engineId=$engineId",
            )
        }

        val file = File(engine.executablePath)
        val exists = file.exists()
        val canExec = file.canExecute()
        // Both flags are recorded separately in the message, so a missing file and a
        // non-executable file can be told apart.
        return if (exists && canExec) {
            Log.i(TAG, "Launch probe succeeded. engineId=$engineId path=${engine.executablePath} exists=$exists canExec=$canExec")
            EngineLaunchProbeResult(
                success = true,
                message = "Path check OK path=${engine.executablePath} exists=$exists canExec=$canExec",
            )
        } else {
            Log.e(TAG, "Launch probe failed: path not executable. engineId=$engineId path=${engine.executablePath} exists=$exists canExec=$canExec")
            EngineLaunchProbeResult(
                success = false,
                message = "Path check NG path=${engine.executablePath} exists=$exists canExec=$canExec",
            )
        }
    }
}
