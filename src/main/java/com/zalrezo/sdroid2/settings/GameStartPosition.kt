/*
 * Start-position setting whose persisted form is its integer code, not its name or ordinal.
 */
package com.zalrezo.sdroid2.settings

import kotlinx.serialization.Serializable

@Serializable(with = GameStartPositionAsIntSerializer::class)
enum class GameStartPosition(val code: Int) {
    InitialPosition(0),
    NowPosition(1);

    companion object {
        /**
         * Unknown codes, e.g. 7, yield InitialPosition.
         */
        fun fromCode(code: Int): GameStartPosition = GameStartPosition.entries.firstOrNull { it.code == code } ?: InitialPosition
    }
}
