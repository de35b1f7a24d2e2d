/*
 * Data for one entry in an engine selection list.
 */
package com.zalrezo.sdroid2.ui.settings.engine

/**
 * Unless overridden, an item is selectable, shows no delete or copy button, and leaves package,
 * file, assets and lib values null.
 */
data class SelectableEngineItem(
    val id: String,
    val displayName: String,
    val subtitle: String?,
    val type: SelectableEngineType,
    val isSelectable: Boolean = true,
    val showDeleteButton: Boolean = false,
    val showCopyButton: Boolean = false,
    val packageName: String? = null,
    val fileName: String? = null,
    val assetsDir: String? = null,
    val libDir: String? = null,
)
