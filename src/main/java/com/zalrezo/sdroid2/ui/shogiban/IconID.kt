/*
 * Lists the two icon identifiers, None and Settings.
 */
package com.zalrezo.sdroid2.ui.shogiban

enum class IconID {
    None, Settings
}
