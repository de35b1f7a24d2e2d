/*
 * Groups a title resource, entries, values, the selected value and a selection callback into one
 * data class value.
 */
package com.zalrezo.sdroid2.ui.settings.common

internal data class ListDialogSpec(
    val titleRes: Int,
    val entries: List<String>,
    val values: List<String>,
    val selectedValue: String,
    val onSelected: (String) -> Unit,
)
