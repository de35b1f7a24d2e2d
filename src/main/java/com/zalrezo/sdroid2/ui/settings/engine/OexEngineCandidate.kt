/*
 * Holds a package name and an optional display name as a value type.
 */
package com.zalrezo.sdroid2.ui.settings.engine

data class OexEngineCandidate(
    val packageName: String,
    val displayName: String?,
)
