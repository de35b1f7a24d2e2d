/*
 * Two kinds an engine list entry can be: built-in or external.
 */
package com.zalrezo.sdroid2.ui.settings.engine

enum class SelectableEngineType {
    BUILT_IN,
    EXTERNAL,
}
