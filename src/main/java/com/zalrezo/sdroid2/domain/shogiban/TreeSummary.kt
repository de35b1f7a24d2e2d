/*
 * Describes one tree by its index, label, active flag and move number.
 */
package com.zalrezo.sdroid2.domain.shogiban

data class TreeSummary(val index: Int, val label: String, val isActive: Boolean, val moveNumber: Int)
