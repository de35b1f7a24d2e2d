/*
 * Declares the contract for a holder of one main game tree plus analysis trees, with one of them
 * active at a time. Observers read the tree list, active index, change state, last error and
 * events as flows. Callers change the trees through move, comment, undo/redo, navigation and
 * annotation calls. Boolean or nullable Node results report whether each call did anything, and
 * emitMakeMove lets the implementation announce a move with its source and target tree.
 */
package com.zalrezo.sdroid2.domain.shogiban

import com.zalrezo.sdroid2.data.parser.MoveMatche
import com.zalrezo.sdroid2.domain.game.AddMode
import com.zalrezo.sdroid2.domain.game.GameTree
import com.zalrezo.sdroid2.domain.game.Move
import com.zalrezo.sdroid2.domain.game.Node
import com.zalrezo.sdroid2.domain.game.Position
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface GameTreeManager {
    val trees: StateFlow<List<TreeEntry>>
    val activeTreeIndex: StateFlow<Int>
    val changeState: StateFlow<KifuChangeState>
    val lastError: StateFlow<String?>
    /**
     * Unlike the StateFlow properties, events is a SharedFlow, so it carries a stream of
     * occurrences rather than one current value.
     */
    val events: SharedFlow<GameTreeEvent>

    fun mainTree(): GameTree
    fun activeTree(): GameTree
    fun switchActiveTree(index: Int): Boolean
    fun activeFileName(): String
    fun setActiveFileName(fileName: String?)
    fun setMainFileName(fileName: String?)
    fun setLastError(message: String?)
    fun markInitialized()
    fun markLoaded()

    fun loadMainTree(tree: GameTree)
    fun loadTemporaryMainTree(tree: GameTree, fileName: String?)
    fun clearMainHistory()
    fun clearAnalysisTrees()
    fun addAnalysisTree(basePosition: Position, pvMoves: List<Move>, label: String? = null): Int
    fun setMainTreeFromSfen(sfen: String): Boolean
    fun setMainTreeFromPosition(position: Position)

    fun emitMakeMove(move: Move, source: MoveSource, treeIndex: Int, isMainTree: Boolean)
    /**
     * With no extra arguments, the move counts as a user move and uses MERGE mode when it joins
     * the tree.
     */
    fun addMove(move: Move, source: MoveSource = MoveSource.USER, addMode: AddMode = AddMode.MERGE): Boolean
    /**
     * emitEvent defaults to true, so callers must pass false explicitly to add a move without
     * publishing an event.
     */
    fun addMoveToTree(treeIndex: Int, move: Move, source: MoveSource, addMode: AddMode, emitEvent: Boolean = true): Boolean
    fun addComment(text: String?): Boolean
    fun undo(): Boolean
    fun redo(): Boolean
    fun canUndo(): Boolean
    fun canRedo(): Boolean

    fun first()
    fun stepBackward(): Node?
    fun stepForward(): Node?
    fun last()
    fun matta(): Boolean
    fun jump(number: Int)
    fun changeBranch(number: Int, child: Int): Boolean
    fun inputCancel(): Node?

    fun finishAnalysis(commentBody: String?)
    fun rewindResult(removeInterruptedResult: Boolean): Boolean
    fun addBranchFromPv(moves: List<Move>): Boolean
    fun annotateCurrentMove(eval: Int?, comment: String?)
    fun annotateAnalysisCurrentMove(bestmove: MoveMatche?, score: Int?, comments: List<String>)
    fun recordMainSnapshot(): Boolean

    fun nextChild(child: Int): Node?
    fun setComment(multiline: String?)
    companion object {
        // The constant 0 is the index that names the main tree, as opposed to the analysis trees.
        const val MAIN_TREE_INDEX = 0
    }
}
