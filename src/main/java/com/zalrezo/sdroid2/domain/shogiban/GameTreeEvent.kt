/*
 * Defines the events a game tree manager can publish. Plain objects mark initialization, loading,
 * object changes and other cases. Data classes carry the affected tree index together with a move
 * number, a node, or a move with its source and main-tree flag.
 */
package com.zalrezo.sdroid2.domain.shogiban

import com.zalrezo.sdroid2.domain.game.Move
import com.zalrezo.sdroid2.domain.game.Node

sealed interface GameTreeEvent {
    data object Init : GameTreeEvent
    data object Load : GameTreeEvent
    data object ObjectChanged : GameTreeEvent
    data object Other : GameTreeEvent

    /**
     * number is a move number to jump to, kept apart from treeIndex, which says which tree the
     * jump applies to.
     */
    data class Jump(val number: Int, val treeIndex: Int) : GameTreeEvent
    data class Next(val node: Node, val treeIndex: Int) : GameTreeEvent
    data class Prev(val node: Node, val treeIndex: Int) : GameTreeEvent
    data class Comment(val treeIndex: Int) : GameTreeEvent
    data class MakeMove(
        val move: Move,
        val source: MoveSource,
        val treeIndex: Int,
        val isMainTree: Boolean,
    ) : GameTreeEvent
}
