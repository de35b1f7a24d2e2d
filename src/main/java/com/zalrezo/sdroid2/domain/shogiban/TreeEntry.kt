/*
 * Bundles a game tree with its id, label, kind, creation time and file name.
 */
package com.zalrezo.sdroid2.domain.shogiban

import com.zalrezo.sdroid2.domain.game.GameTree

data class TreeEntry(
    val id: String,
    val label: String,
    val treeType: TreeType,
    val createdAt: Long,
    val gameTree: GameTree,
    val fileName: String,
)
