/*
 * Theme choice with a stable integer code. fromCode maps an unknown code, such as 7, back to
 * SYSTEM.
 */
package com.zalrezo.sdroid2.settings

import kotlinx.serialization.Serializable

@Serializable(with = ThemeSettingSerializer::class)
enum class ThemeSetting(val code: Int) {
    SYSTEM(0),
    LIGHT(1),
    DARK(2);

    companion object {
        fun fromCode(code: Int): ThemeSetting {
            return entries.firstOrNull { it.code == code } ?: SYSTEM
        }
    }
}
