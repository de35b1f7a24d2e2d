/*
 * Holds one engine list entry: an optional name, a path, targets that default to empty, and
 * optional assets.
 */
package com.zalrezo.sdroid2.domain.engine

data class OexEngineListEntry(val name: String?, val path: String, val targets: List<String> = emptyList(), val assets: String? = null)
