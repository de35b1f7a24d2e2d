/*
 * Modes for the custom menu button, stored as integer codes, where fromCode maps any unknown code
 * to MAIN_MENU.
 */
package com.zalrezo.sdroid2.settings

import kotlinx.serialization.Serializable

@Serializable(with = CustomMenuButtonModeSerializer::class)
enum class CustomMenuButtonMode(val code: Int) {
    MAIN_MENU(0),
    SHORTCUT_MENU(1),
    POPUP_MENU(2);

    companion object {
        fun fromCode(code: Int): CustomMenuButtonMode {
            return entries.firstOrNull { it.code == code } ?: MAIN_MENU
        }
    }
}
