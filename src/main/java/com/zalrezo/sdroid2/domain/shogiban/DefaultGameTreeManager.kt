/*
 * Keeps a list of game trees in a StateFlow: the main tree always sits at index 0 and analysis
 * trees follow it, with one active index that the navigation and editing methods act on. Most
 * edits change the active GameTree in place, then set the change state and emit a GameTreeEvent.
 * Because an in-place change does not reassign the list, the `trees` flow does not emit for it,
 * and collectors of `events` are the ones told. The main tree also has a capped undo/redo history
 * of deep copies. Loading or resetting replaces the whole list and restarts that history.
 */
package com.zalrezo.sdroid2.domain.shogiban

import com.zalrezo.sdroid2.data.parser.KifuUtility
import com.zalrezo.sdroid2.data.parser.MoveMatche
import com.zalrezo.sdroid2.domain.game.AddMode
import com.zalrezo.sdroid2.domain.game.GameTree
import com.zalrezo.sdroid2.domain.game.Move
import com.zalrezo.sdroid2.domain.game.MoveCheck
import com.zalrezo.sdroid2.domain.game.Node
import com.zalrezo.sdroid2.domain.game.Position
import com.zalrezo.sdroid2.domain.game.Sfen

import java.util.ArrayDeque
import java.util.UUID

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * コルーチン非依存の単一 StateFlow 基盤マネージャ実装。
 * 変更は全て StateFlow 更新のみで、特定の UI コルーチンに依存しない。
 */
class DefaultGameTreeManager(initialMainTree: GameTree = GameTree()) : GameTreeManager {
    /**
     * Built through createMainEntry, so the starting list has exactly one MAIN entry, and it is at
     * index 0.
     */
    private val _trees = MutableStateFlow(listOf(createMainEntry(initialMainTree)))
    override val trees: StateFlow<List<TreeEntry>> = _trees.asStateFlow()

    /**
     * The methods that read this index index `_trees` without a range check. Every write here uses
     * either a checked value, 0, or an index just produced by addAnalysisTree.
     */
    private val _activeTreeIndex = MutableStateFlow(0)
    override val activeTreeIndex: StateFlow<Int> = _activeTreeIndex.asStateFlow()

    /**
     * tryEmit never suspends. When subscribers are present and these 16 slots are full, the event
     * is not delivered, and every call here ignores the returned flag.
     */
    private val _events =
        MutableSharedFlow<GameTreeEvent>(extraBufferCapacity = EVENT_BUFFER_CAPACITY)
    override val events: SharedFlow<GameTreeEvent> = _events

    private val _changeState = MutableStateFlow<KifuChangeState>(KifuChangeState.Initialized)
    override val changeState: StateFlow<KifuChangeState> = _changeState.asStateFlow()

    private val _lastError = MutableStateFlow<String?>(null)
    override val lastError: StateFlow<String?> = _lastError.asStateFlow()

    /**
     * Source of createdAt for analysis entries. It is reset to 0 whenever a main entry is created,
     * so after a reload the first analysis tree gets 1.
     */
    private var sequence = 0L
    /**
     * Its newest entry stands for the current main state, so undo goes back to the entry beneath
     * it. Both stacks hold deep copies that are never the live tree.
     */
    private val mainUndoStack = ArrayDeque<GameTree>()
    private val mainRedoStack = ArrayDeque<GameTree>()

    /**
     * Initializers run in source order, so this block must stay below the stack fields that
     * initializeMainHistory uses.
     */
    init {
        initializeMainHistory()
    }

    override fun loadMainTree(tree: GameTree) {
        resetMainTree(tree)
        markLoaded()
        _events.tryEmit(GameTreeEvent.Load)
    }

    /**
     * loadMainTree sets Loaded first, and the call to markModified at the end replaces it with
     * Modified.
     */
    override fun loadTemporaryMainTree(tree: GameTree, fileName: String?) {
        loadMainTree(tree)
        setMainFileName(fileName)
        markModified()
    }

    override fun markInitialized() {
        _changeState.value = KifuChangeState.Initialized
        _lastError.value = null
    }

    override fun markLoaded() {
        _changeState.value = KifuChangeState.Loaded
        _lastError.value = null
    }

    private fun markModified() {
        _changeState.value = KifuChangeState.Modified
        _lastError.value = null
    }

    /**
     * Only the message changes here; the change state stays as it is, while every mark* call
     * clears the message.
     */
    override fun setLastError(message: String?) {
        _lastError.value = message
    }

    override fun activeFileName(): String = _trees.value[_activeTreeIndex.value].fileName

    /**
     * Switching the tree changes neither the change state nor the history.
     */
    override fun switchActiveTree(index: Int): Boolean {
        if (index < 0 || index >= _trees.value.size) return false
        _activeTreeIndex.value = index
        _events.tryEmit(GameTreeEvent.ObjectChanged)
        return true
    }

    /**
     * Records the state after an edit rather than before it. It does nothing while an analysis
     * tree is active, so edits made there never enter the history.
     */
    override fun recordMainSnapshot(): Boolean {
        if (!isMainTreeActive()) return false
        pushUndoSnapshot(mainTree().deepCopy())
        mainRedoStack.clear()
        return true
    }

    override fun clearMainHistory() {
        mainUndoStack.clear()
        mainRedoStack.clear()
    }

    /**
     * Needs at least two entries, because the single remaining entry is the current state itself.
     */
    override fun canUndo(): Boolean = mainUndoStack.size > 1

    override fun canRedo(): Boolean = mainRedoStack.isNotEmpty()

    /**
     * Example: undo [A, B] with redo [] becomes undo [A] with redo [B], and main becomes a copy of
     * A. Analysis entries are kept, but the active index goes back to 0.
     */
    override fun undo(): Boolean {
        if (!canUndo()) {
            return false
        }
        mainRedoStack.addLast(mainUndoStack.removeLast())
        replaceMainTree(mainUndoStack.last().deepCopy())
        _events.tryEmit(GameTreeEvent.ObjectChanged)
        return true
    }

    /**
     * Pops B from redo, shows a copy of it and pushes B itself back, which turns undo [A] into [A,
     * B] again.
     */
    override fun redo(): Boolean {
        if (!canRedo()) {
            return false
        }
        val nextTree = mainRedoStack.removeLast()
        replaceMainTree(nextTree.deepCopy())
        pushUndoSnapshot(nextTree)
        _events.tryEmit(GameTreeEvent.ObjectChanged)
        return true
    }

    /**
     * A null name is stored as "", and the name is trimmed; an index out of range is ignored by
     * updateTreeEntry.
     */
    override fun setActiveFileName(fileName: String?) {
        updateTreeEntry(_activeTreeIndex.value) { entry ->
            entry.copy(fileName = fileName.orEmpty().trim())
        }
    }

    override fun setMainFileName(fileName: String?) {
        updateTreeEntry(0) { entry ->
            entry.copy(fileName = fileName.orEmpty().trim())
        }
    }

    /**
     * Throws away every analysis tree and the whole history, and emits Init where loadMainTree
     * emits Load.
     */
    override fun setMainTreeFromPosition(position: Position) {
        resetMainTree(GameTree.fromStartPosition(position))
        markLoaded()
        _events.tryEmit(GameTreeEvent.Init)
    }

    /**
     * The cheap shape check runs first. Any exception from Sfen.load is caught and gives false.
     * The final markModified replaces the Loaded state that setMainTreeFromPosition set.
     */
    override fun setMainTreeFromSfen(sfen: String): Boolean {
        if (!isValidSfenShape(sfen)) {
            return false
        }
        val position = runCatching { Position().also { Sfen.load(it, sfen) } }.getOrNull()
            ?: return false
        setMainTreeFromPosition(position)
        markModified()
        return true
    }

    /**
     * Event and return value both depend on GameTree.continueGame; the change state is left as it
     * is.
     */
    override fun rewindResult(removeInterruptedResult: Boolean): Boolean {
        val removed = activeTree().continueGame(removeInterruptedResult)
        if (removed) {
            _events.tryEmit(GameTreeEvent.ObjectChanged)
        }
        return removed
    }

    /**
     * Returns true whatever GameTree.matta does, and it records no undo snapshot.
     */
    override fun matta(): Boolean {
        activeTree().matta()
        markModified()
        _events.tryEmit(GameTreeEvent.ObjectChanged)
        return true
    }

    /**
     * Keeps only the MAIN entry. If none is found, it returns without any change or event. The
     * change state is not touched.
     */
    override fun clearAnalysisTrees() {
        val main = _trees.value.firstOrNull { it.treeType == TreeType.MAIN } ?: return
        _trees.value = listOf(main)
        _activeTreeIndex.value = 0
        _events.tryEmit(GameTreeEvent.ObjectChanged)
    }

    override fun addAnalysisTree(
        basePosition: Position,
        pvMoves: List<Move>,
        label: String?,
    ): Int {
        // PV moves are copied and checked against the position they are played from. The first
        // invalid move ends the loop, so any move after it is dropped.
        val analysis = GameTree.fromStartPosition(basePosition)
        for (move in pvMoves) {
            val copy = Move.copy(move)
            if (!MoveCheck.isMoveValid(analysis.position, copy)) break
            val node = Node(copy)
            node.moveAction = KifuUtility.getAction(copy, analysis.position)
            analysis.addNode(node)
        }
        // Rewound so that viewing the tree starts from the base position rather than the end of
        // the PV.
        analysis.goStart()
        // The count is taken before the new entry is inserted. With two analysis trees, the label
        // is "3".
        val resolvedLabel = label?.takeIf { it.isNotBlank() } ?: nextAnalysisLabel()
        val entry =
            TreeEntry(
                id = UUID.randomUUID().toString(),
                label = resolvedLabel,
                treeType = TreeType.ANALYSIS,
                createdAt = ++sequence,
                gameTree = analysis,
                fileName = "",
            )
        val updated = _trees.value.toMutableList()
        // 上限に達したら最も古い解析ツリーを置き換える
        val index: Int =
            if (updated.size < MAX_TREE_COUNT) {
                updated.add(entry)
                updated.lastIndex
            } else {
                // The main entry is type MAIN, so it can never be chosen. The new entry takes the
                // old slot and its own, newer createdAt.
                val replaceIndex = oldestAnalysisIndex(updated)
                updated[replaceIndex] = entry
                replaceIndex
            }
        _trees.value = updated
        _activeTreeIndex.value = index
        markModified()
        _events.tryEmit(GameTreeEvent.ObjectChanged)
        return index
    }

    /**
     * The move action is read from the position before addNode. No undo snapshot is recorded. The
     * event's last flag is true only when the active tree is the main one.
     */
    override fun addMove(
        move: Move,
        source: MoveSource,
        addMode: AddMode,
    ): Boolean {
        val tree = activeTree()
        val node = Node(move)
        node.moveAction = KifuUtility.getAction(move, tree.position)
        val added = tree.addNode(node, addMode, true)
        if (added) {
            markModified()
            val idx = _activeTreeIndex.value
            _events.tryEmit(GameTreeEvent.MakeMove(Move.copy(move), source, idx, idx == 0))
        }
        return added
    }

    /**
     * Same as addMove but for an explicit tree index, which need not be the active one. The
     * emitEvent flag lets the caller hold back the MakeMove event.
     */
    override fun addMoveToTree(
        treeIndex: Int,
        move: Move,
        source: MoveSource,
        addMode: AddMode,
        emitEvent: Boolean,
    ): Boolean {
        if (treeIndex < 0 || treeIndex >= _trees.value.size) return false
        val tree = _trees.value[treeIndex].gameTree
        val node = Node(move)
        node.moveAction = KifuUtility.getAction(move, tree.position)
        val added = tree.addNode(node, addMode, true)
        if (added) {
            markModified()
            if (emitEvent) {
                _events.tryEmit(GameTreeEvent.MakeMove(Move.copy(move), source, treeIndex, treeIndex == 0))
            }
        }
        return added
    }

    /**
     * Only emits the event; no tree is changed.
     */
    override fun emitMakeMove(move: Move, source: MoveSource, treeIndex: Int, isMainTree: Boolean) {
        _events.tryEmit(GameTreeEvent.MakeMove(Move.copy(move), source, treeIndex, isMainTree))
    }

    /**
     * Remembers the branch point and which child was current. After merging the PV it jumps back
     * and restores that child, so the shown line stays the one in use before. With no previous
     * child (-1), GameTree's choice after the jump is kept.
     */
    override fun addBranchFromPv(moves: List<Move>): Boolean {
        if (moves.isEmpty()) return false
        val tree = activeTree()
        val branchPointNumber = tree.currentNode.number
        val prevCurrentIndex =
            tree.currentNode.childCurrent?.let { tree.currentNode.getChildIndex(it) } ?: -1
        var added = false
        for (move in moves) {
            // Stops at the first invalid move. `added` turns true once any move is processed,
            // whatever addNode returns.
            if (!MoveCheck.isMoveValid(tree.position, move)) break
            val node = Node(move)
            node.moveAction = KifuUtility.getAction(move, tree.position)
            tree.addNode(node, AddMode.MERGE, true)
            added = true
        }
        tree.jump(branchPointNumber)
        if (prevCurrentIndex >= 0) {
            tree.currentNode.setCurrent(prevCurrentIndex)
        }
        if (added) {
            // Takes effect only when the main tree is active, as recordMainSnapshot checks.
            recordMainSnapshot()
            markModified()
            _events.tryEmit(GameTreeEvent.ObjectChanged)
        }
        return added
    }

    /**
     * childCurrent is read before goForward, because the current node changes once the move is
     * made.
     */
    override fun stepForward(): Node? {
        val tree = activeTree()
        val target = tree.currentNode.childCurrent
        return if (tree.goForward() && target != null) {
            _events.tryEmit(GameTreeEvent.Next(target, _activeTreeIndex.value))
            target
        } else {
            null
        }
    }

    /**
     * Returns the node left behind, and it is read before goBack moves off it.
     */
    override fun stepBackward(): Node? {
        val tree = activeTree()
        val from = tree.currentNode
        return if (tree.goBack()) {
            _events.tryEmit(GameTreeEvent.Prev(from, _activeTreeIndex.value))
            from
        } else {
            null
        }
    }

    override fun first() {
        activeTree().goStart()
        _events.tryEmit(GameTreeEvent.Jump(0, _activeTreeIndex.value))
    }

    override fun last() {
        activeTree().goLast()
        val node = activeTree().currentNode
        _events.tryEmit(GameTreeEvent.Jump(node.number, _activeTreeIndex.value))
    }

    /**
     * The event carries the requested number as given, not the node GameTree.jump lands on.
     */
    override fun jump(number: Int) {
        activeTree().jump(number)
        _events.tryEmit(GameTreeEvent.Jump(number, _activeTreeIndex.value))
    }

    override fun changeBranch(
        number: Int,
        child: Int,
    ): Boolean {
        val changed = activeTree().changeBranch(number, child)
        if (changed) {
            _events.tryEmit(GameTreeEvent.Jump(number, _activeTreeIndex.value))
        }
        return changed
    }

    /**
     * The target is read from a list of the children before moving. An index out of range gives
     * null, and then no event is emitted, even if tree.nextChild returns true.
     */
    override fun nextChild(child: Int): Node? {
        val tree = activeTree()
        val target = tree.currentNode.children.toList().getOrNull(child)
        return if (tree.nextChild(child) && target != null) {
            _events.tryEmit(GameTreeEvent.Next(target, _activeTreeIndex.value))
            target
        } else {
            null
        }
    }

    /**
     * Uses GameTree.back rather than goBack. Unlike stepBackward, this counts as an edit: Modified
     * plus ObjectChanged.
     */
    override fun inputCancel(): Node? {
        val tree = activeTree()
        val from = tree.currentNode
        return if (tree.back()) {
            markModified()
            _events.tryEmit(GameTreeEvent.ObjectChanged)
            from
        } else {
            null
        }
    }

    /**
     * Null or blank text is rejected before anything changes; otherwise the text is added to the
     * current node's existing comment.
     */
    override fun addComment(text: String?): Boolean {
        if (text.isNullOrBlank()) {
            return false
        }
        activeTree().currentNode.commentAdd(text)
        recordMainSnapshot()
        markModified()
        _events.tryEmit(GameTreeEvent.Comment(_activeTreeIndex.value))
        return true
    }

    /**
     * Returns silently when the current node is not a move. A null eval leaves the stored eval as
     * it was.
     */
    override fun annotateCurrentMove(eval: Int?, comment: String?) {
        val node = activeTree().currentNode.takeIf { it.isMove } ?: return
        if (eval != null) {
            node.eval = eval
        }
        if (!comment.isNullOrBlank()) {
            node.commentAdd(comment)
        }
        markModified()
        _events.tryEmit(GameTreeEvent.Comment(_activeTreeIndex.value))
    }

    override fun annotateAnalysisCurrentMove(
        bestmove: MoveMatche?,
        score: Int?,
        comments: List<String>,
    ) {
        // bestmove is always overwritten, even with null, while score is only set when it is not
        // null; blank comment lines are skipped.
        val node = activeTree().currentNode.takeIf { it.isMove } ?: return
        node.bestmove = bestmove
        if (score != null) {
            node.score = score
        }
        for (line in comments) {
            if (line.isNotBlank()) {
                node.commentAdd(line)
            }
        }
        markModified()
        _events.tryEmit(GameTreeEvent.Comment(_activeTreeIndex.value))
    }

    /**
     * A blank body is still added, only null is skipped. Modified and the Comment event happen
     * even when nothing was added.
     */
    override fun finishAnalysis(commentBody: String?) {
        val node = activeTree().currentNode.takeIf { it.isMove }
        if (node != null && commentBody != null) {
            node.commentAdd(commentBody)
        }
        markModified()
        _events.tryEmit(GameTreeEvent.Comment(_activeTreeIndex.value))
    }

    /**
     * Replaces the comment instead of adding to it. "a  \n\n b" becomes ["a", " b"], and null or
     * blank input gives an empty list.
     */
    override fun setComment(multiline: String?) {
        val lines =
            multiline
                .orEmpty()
                .split('\n')
                .map { it.trimEnd() }
                .filter { it.isNotBlank() }
        activeTree().currentNode.commentSet(lines)
        recordMainSnapshot()
        markModified()
        _events.tryEmit(GameTreeEvent.Comment(_activeTreeIndex.value))
    }

    override fun activeTree(): GameTree = _trees.value[_activeTreeIndex.value].gameTree

    override fun mainTree(): GameTree = _trees.value[0].gameTree

    private fun initializeMainHistory() {
        clearMainHistory()
        pushUndoSnapshot(mainTree().deepCopy())
    }

    /**
     * Keeps the main entry's id, label and file name, and the analysis entries too; only the
     * GameTree is swapped.
     */
    private fun replaceMainTree(tree: GameTree) {
        val updated = _trees.value.toMutableList()
        updated[0] = updated[0].copy(gameTree = tree)
        _trees.value = updated
        _activeTreeIndex.value = 0
    }

    private fun resetMainTree(tree: GameTree) {
        _trees.value = listOf(createMainEntry(tree))
        _activeTreeIndex.value = 0
        initializeMainHistory()
    }

    /**
     * A new list is built for each update, so StateFlow sees a value that is not equal to the old
     * one and emits.
     */
    private fun updateTreeEntry(
        index: Int,
        transform: (TreeEntry) -> TreeEntry,
    ) {
        if (index < 0 || index >= _trees.value.size) {
            return
        }
        val updated = _trees.value.toMutableList()
        updated[index] = transform(updated[index])
        _trees.value = updated
    }

    /**
     * Once the stack passes 50 entries, the oldest is dropped, which makes the earliest states
     * unreachable by undo.
     */
    private fun pushUndoSnapshot(snapshot: GameTree) {
        mainUndoStack.addLast(snapshot)
        if (mainUndoStack.size > MAX_UNDO_HISTORY) {
            mainUndoStack.removeFirst()
        }
    }

    private fun isMainTreeActive(): Boolean = _activeTreeIndex.value == 0

    /**
     * Checks only the shape: at least four whitespace-separated fields, nine '/'-separated ranks,
     * and side "b" or "w". Example: "sfen
     * lnsgkgsnl/1r5b1/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL b - 1" passes. Empty input splits
     * to a single field and fails.
     */
    private fun isValidSfenShape(sfen: String): Boolean {
        val normalized =
            sfen
                .trim()
                .removePrefix("sfen")
                .trim()
        val parts = normalized.split(Regex("\\s+"))
        if (parts.size < 4) {
            return false
        }
        val ranks = parts[0].split('/')
        if (ranks.size != 9) {
            return false
        }
        return parts[1] == "b" || parts[1] == "w"
    }

    /**
     * Resets the sequence as a side effect, which resetMainTree relies on so that analysis ages
     * restart.
     */
    private fun createMainEntry(tree: GameTree): TreeEntry {
        sequence = 0L
        return TreeEntry(
            id = UUID.randomUUID().toString(),
            label = "",
            treeType = TreeType.MAIN,
            createdAt = 0L,
            gameTree = tree,
            fileName = "",
        )
    }

    private fun nextAnalysisLabel(): String = (_trees.value.count { it.treeType == TreeType.ANALYSIS } + 1).toString()

    /**
     * Finds the ANALYSIS entry with the smallest createdAt. The index starts at 1, so when no
     * ANALYSIS entry exists, 1 is returned.
     */
    private fun oldestAnalysisIndex(entries: List<TreeEntry>): Int {
        var index = 1
        var oldest = Long.MAX_VALUE
        for (i in entries.indices) {
            val entry = entries[i]
            if (entry.treeType == TreeType.ANALYSIS && entry.createdAt < oldest) {
                oldest = entry.createdAt
                index = i
            }
        }
        return index
    }

    private companion object {
        private const val EVENT_BUFFER_CAPACITY = 16
        private const val MAX_UNDO_HISTORY = 50
    }
}
