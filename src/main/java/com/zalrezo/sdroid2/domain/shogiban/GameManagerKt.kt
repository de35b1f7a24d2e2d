/*
 * Internal helpers: a match-start timestamp formatter, a fixed hint strength, and
 * AppSettings-to-engine transient settings converters.
 */
@file:JvmName("GameManagerKt")

package com.zalrezo.sdroid2.domain.shogiban

import com.zalrezo.sdroid2.engine.EngineTransientSettings
import com.zalrezo.sdroid2.engine.buildGameTransientSettings
import com.zalrezo.sdroid2.settings.AppSettings

import java.text.SimpleDateFormat
import java.util.Locale

internal val matchStartedAtFormatter = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())

internal const val HINT_ENGINE_STRENGTH = 11

internal fun AppSettings.toMatchTransientSettings() =
    buildGameTransientSettings(engineStrength, engineOwnBook)

/**
 * Consider mode takes own-book and MultiPV from its own settings but hash size from the general
 * engine setting.
 */
internal fun AppSettings.toConsiderTransientSettings() = EngineTransientSettings(
    ownBook = considerOwnBook,
    multiPv = considerMultiPv,
    hashMb = engineHashMb
)
