/*
 * Declares one Preferences DataStore file, reachable from any Context, which SettingsManager reads
 * and writes.
 */
package com.zalrezo.sdroid2.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "sdroid2_settings")
