/*
 * Animation speed choices, each persisted as a fixed string through AnimationSpeedSerializer.
 */
package com.zalrezo.sdroid2.settings

import kotlinx.serialization.Serializable

@Serializable(with = AnimationSpeedSerializer::class)
enum class AnimationSpeed(val persistedValue: String) {
    OFF("Off"),
    NORMAL("Normal"),
    SLOW("Slow"),
    FAST("Fast");

    companion object {
        fun fromPersistedValue(value: String): AnimationSpeed {
            // Matching ignores case, so "fast" gives FAST, and any string matching no constant
            // gives NORMAL.
            return entries.firstOrNull { it.persistedValue.equals(value, ignoreCase = true) } ?: NORMAL
        }
    }
}
