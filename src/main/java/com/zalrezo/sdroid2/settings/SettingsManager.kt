/*
 * Keeps the app settings as one Compose-observable AppSettings value, stored in a Preferences
 * DataStore as a single JSON string under one key. init loads it once and blocks its caller until
 * the read ends. update changes only memory, and save persists a snapshot on an IO coroutine. The
 * mutex runs writes one at a time, and a newer save makes older queued writes skip.
 */
package com.zalrezo.sdroid2.settings

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

object SettingsManager {
    private val SETTINGS_JSON_KEY = stringPreferencesKey("settings_json")
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val writeLock = Mutex()
    @Volatile
    private var saveGeneration = 0L
    private var appContext: Context? = null
    private var initialized = false
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    var settings by mutableStateOf(AppSettings())
        private set

    fun init(context: Context) {
        synchronized(this) {
            // Only the first call loads. Later calls return at once, even with another context.
            if (initialized) return
            initialized = true

            appContext = context.applicationContext
            val defaults = AppSettings()
            // runBlocking holds the calling thread until the DataStore read finishes.
            settings = runBlocking { loadSettings(appContext!!, defaults) }
        }
    }

    fun findEngine(): EngineInfo? {
        // Before init appContext is null, so the lookup gets an empty library directory.
        val libDir = appContext?.applicationInfo?.nativeLibraryDir ?: ""
        return settings.findEngine(settings.engineId, libDir)
    }

    fun findMateEngine(): EngineInfo? {
        val libDir = appContext?.applicationInfo?.nativeLibraryDir ?: ""
        return settings.findEngine(settings.mateEngineId, libDir)
    }

    fun update(transform: (AppSettings) -> AppSettings) {
        // Memory only; nothing reaches storage until save.
        settings = transform(settings)
    }

    @Synchronized
    fun save(context: Context) {
        // Taken under the monitor so the write stores the value as of this call, not a later
        // update.
        val current = settings
        val appCtx = appContext ?: context.applicationContext
        val generation = ++saveGeneration
        scope.launch {
            writeLock.withLock {
                // Skipped when a newer save started meanwhile; that save's coroutine writes the
                // newer snapshot.
                if (generation == saveGeneration) writeSettings(appCtx, current)
            }
        }
    }

    internal suspend fun loadSettings(context: Context, defaults: AppSettings): AppSettings {
        // A failing data store read is treated as empty preferences
        val raw = context.settingsDataStore.data
            .catch { emit(emptyPreferences()) }
            .map { preferences -> preferences[SETTINGS_JSON_KEY] }
            .first()
        // A missing or blank string yields the defaults.
        return raw
            ?.takeIf { it.isNotBlank() }
            ?.let { fromJson(it, defaults) }
            ?: defaults
    }

    internal suspend fun writeSettings(context: Context, value: AppSettings) {
        val encoded = toJson(value)
        context.settingsDataStore.edit { preferences ->
            preferences[SETTINGS_JSON_KEY] = encoded
        }
    }

    private fun toJson(settings: AppSettings): String {
        val serializer = json.serializersModule.serializer<AppSettings>()
        return json.encodeToString(serializer, settings)
    }

    private fun fromJson(jsonText: String, defaults: AppSettings): AppSettings {
        return try {
            val serializer = json.serializersModule.serializer<AppSettings>()
            json.decodeFromString(serializer, jsonText)
        } catch (_: Throwable) {
            defaults
        }
    }
}
