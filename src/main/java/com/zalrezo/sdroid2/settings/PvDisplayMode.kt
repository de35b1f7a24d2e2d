/*
 * Display-mode setting persisted by its integer code.
 */
package com.zalrezo.sdroid2.settings

import kotlinx.serialization.Serializable

@Serializable(with = PvDisplayModeSerializer::class)
enum class PvDisplayMode(val code: Int) {
    LAST(0),
    TIME_SERIES(1),
    AUTO(2);

    companion object {
        fun fromCode(code: Int): PvDisplayMode {
            // Codes outside 0..2, e.g. -1, fall back to LAST.
            return entries.firstOrNull { it.code == code } ?: LAST
        }
    }
}
