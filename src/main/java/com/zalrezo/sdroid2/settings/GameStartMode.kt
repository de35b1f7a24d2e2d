/*
 * Whether a game starts new or continued, stored as an int code, where unknown codes decode as
 * NewGame.
 */
package com.zalrezo.sdroid2.settings

import kotlinx.serialization.Serializable

@Serializable(with = GameStartModeAsIntSerializer::class)
enum class GameStartMode(val code: Int) {
    NewGame(0), Continued(1);

    companion object {
        fun fromCode(code: Int): GameStartMode =
            entries.firstOrNull { it.code == code } ?: NewGame
    }
}
