/*
 * Keeps a shogi board session: the kifu trees, kifu file loading and saving, and two USI engine
 * slots that serve matches, hints, consider mode, kifu analysis and mate search. Most public calls
 * follow the same order: stop or restart engine work, change the trees through the tree manager,
 * then publish, which rebuilds the whole GameState from the trees and this class's fields. Engine
 * searches also fill analysisState with parsed info lines, which the tree receives as comments
 * when a move is played or analysed. A match runs from startMatch through alternating makeMove and
 * requestEngineMove calls on the main tree to endMatch, which sends gameover and stops the clock.
 */
package com.zalrezo.sdroid2.domain.shogiban

import android.content.Context

import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.data.kifu.TempKifuStore
import com.zalrezo.sdroid2.data.kifu.TransientKifuStorage
import com.zalrezo.sdroid2.data.parser.AnalysisLine
import com.zalrezo.sdroid2.data.parser.AnalysisSource
import com.zalrezo.sdroid2.data.parser.AnalysisState
import com.zalrezo.sdroid2.data.parser.Kif
import com.zalrezo.sdroid2.data.parser.KifuCommentParser
import com.zalrezo.sdroid2.data.parser.KifuLoader
import com.zalrezo.sdroid2.data.parser.KifuWriter
import com.zalrezo.sdroid2.data.parser.MoveMatche
import com.zalrezo.sdroid2.data.parser.UsiCheckmateResult
import com.zalrezo.sdroid2.data.parser.UsiNotation
import com.zalrezo.sdroid2.data.parser.parseUsiInfoLine
import com.zalrezo.sdroid2.data.parser.toAnalysisLine
import com.zalrezo.sdroid2.data.parser.toKifuCommentString
import com.zalrezo.sdroid2.domain.game.AddMode
import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.GameTree
import com.zalrezo.sdroid2.domain.game.Move
import com.zalrezo.sdroid2.domain.game.MoveCheck
import com.zalrezo.sdroid2.domain.game.MoveFlag
import com.zalrezo.sdroid2.domain.game.MoveStyle
import com.zalrezo.sdroid2.domain.game.Node
import com.zalrezo.sdroid2.domain.game.Position
import com.zalrezo.sdroid2.domain.game.RepetitionState
import com.zalrezo.sdroid2.domain.game.winner
import com.zalrezo.sdroid2.domain.shogiban.GameTreeManager.Companion.MAIN_TREE_INDEX
import com.zalrezo.sdroid2.engine.EngineInfoEvent
import com.zalrezo.sdroid2.engine.EngineOrchestrator
import com.zalrezo.sdroid2.engine.EngineSlot
import com.zalrezo.sdroid2.engine.EngineState
import com.zalrezo.sdroid2.engine.EngineTransientSettings
import com.zalrezo.sdroid2.intent.KifuFormat
import com.zalrezo.sdroid2.settings.AppSettings
import com.zalrezo.sdroid2.settings.EngineInfo
import com.zalrezo.sdroid2.settings.GameStartPosition
import com.zalrezo.sdroid2.settings.SettingsManager
import com.zalrezo.sdroid2.storage.StorageAccessor
import com.zalrezo.sdroid2.storage.StorageId

import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The board's game core: the kifu trees through [GameTreeManager], kifu files through storage, and
 * the engine modes (match, hint, consider, kifu analysis, mate search) through one [EngineFacade]
 * per slot. Every engine request carries a new position id; a reply with another id belongs to a
 * search that was stopped or replaced and is dropped. Engine callbacks arrive on the main thread,
 * like the callers.
 *
 * @param transientKifuStorage the Application; it is also the Context for strings and sounds
 */
class DefaultGameManager(
    private val gameTreeManager: GameTreeManager,
    private val storageGateway: StorageAccessor,
    engineLifecycleCoordinator: EngineOrchestrator,
    transientKifuStorage: TransientKifuStorage,
) : GameManager {
    /**
     * Null when the storage object is not a Context; label then falls back to its given text, and
     * the analysis summary passed to finishAnalysis is null.
     */
    private val context = transientKifuStorage as? Context
    private val soundPlayer = PieceSoundPlayer(context)
    private val scope = MainScope()

    /**
     * The normal slot serves match, hint, consider and kifu analysis; its bestmove replies go to
     * onBestMove and its info lines go to onInfo.
     */
    private val engine = EngineFacade(
        engineLifecycleCoordinator, EngineSlot.NORMAL,
        onEngineStateChanged = ::publish,
        onBestMove = ::onBestMove,
        onInfo = ::onInfo,
        onInitializing = { _matchEvents.tryEmit(MatchEvent.Initializing) },
    )
    /**
     * The mate slot ignores plain bestmove replies; its results arrive only through
     * onMateSearchResult, and its info lines share onInfo and positionId with the normal slot.
     */
    private val mateEngine = EngineFacade(
        engineLifecycleCoordinator, EngineSlot.TSUME,
        onEngineStateChanged = ::publish,
        onBestMove = { _, _ -> },
        onInfo = ::onInfo,
        onInitializing = { _matchEvents.tryEmit(MatchEvent.Initializing) },
        onMateSearchResult = ::onMateSearchResult,
    )

    /**
     * Decides how onBestMove treats a reply and what updateReview does after each navigation step.
     */
    private var mode = ShogiBanMode.Normal
    /**
     * True from an engine start until its start-up handler finishes or fails, so the UI can show
     * that the engine is loading.
     */
    private var isBusy = false
    /**
     * Checked before mode in onBestMove, so a hint's reply during a match is not played as the
     * engine's move.
     */
    private var isHinting = false
    private var isMateSearching = false
    /**
     * Bumped by every search and by stopEngines; a start handler compares it with the value it
     * captured to learn whether the mode was stopped during start-up.
     */
    private var positionId = 0L
    /** The position the running search looks at; info lines and replies are read against it. */
    private var searchPosition: Position? = null
    private var engineName = ""
    private var moveStyle = MoveStyle.KIF

    private var matchBlackIsEngine = false
    private var matchWhiteIsEngine = false
    private var matchMovetimeMs = 0
    /**
     * Used only for match searches; hints always search with HINT_ENGINE_STRENGTH and analysis
     * passes no strength.
     */
    private var matchStrength = HINT_ENGINE_STRENGTH
    private var considerTimeMs = 0
    private var analysisTimeMs = 0

    /** Seconds used by each side; the side to move is charged from [clockStartedAt] on. */
    private var blackTimeSec = 0
    private var whiteTimeSec = 0
    /**
     * Zero means no clock is running; makeMove and buildGameState then charge no seconds.
     */
    private var clockStartedAt = 0L
    /**
     * Its only work is calling publish once a second, so the shown totals of the side to move tick
     * up while nothing else changes.
     */
    private var clockJob: Job? = null

    /** Kifu analysis: the mark of the current move, judged one step earlier, and the counts. */
    private var currentMark: MoveMatche? = null
    /**
     * Reset by startKifuAnalysis and read only for the percentages that judgeAnalyzedMove writes
     * at the end of an analysis.
     */
    private var blackBestCount = 0
    private var blackMoveCount = 0
    private var whiteBestCount = 0
    private var whiteMoveCount = 0

    /**
     * Holds the current or stored engine lines; search and startMateSearch reset it for the new
     * position before sending go.
     */
    private val _analysisState = MutableStateFlow(AnalysisState())
    override val analysisState: StateFlow<AnalysisState> = _analysisState.asStateFlow()
    /**
     * Properties initialise top to bottom, so buildGameState already reads engine, mateEngine,
     * mode and _analysisState here; moving this line above them would read them before they are
     * set.
     */
    private val _gameState = MutableStateFlow(buildGameState())
    override val gameState: StateFlow<GameState> = _gameState.asStateFlow()

    /**
     * tryEmit never suspends; while collectors lag by more than the buffer, later events are
     * dropped.
     */
    private val _matchEvents = MutableSharedFlow<MatchEvent>(extraBufferCapacity = EVENT_BUFFER_CAPACITY)
    override val matchEvents: SharedFlow<MatchEvent> = _matchEvents
    override val gameTreeEvents: SharedFlow<GameTreeEvent> = gameTreeManager.events
    /**
     * Emits the display name on a successful load and the exception on a failed one.
     */
    private val _loadResultEvent = MutableSharedFlow<Result<String>>(extraBufferCapacity = EVENT_BUFFER_CAPACITY)
    override val loadResultEvent: SharedFlow<Result<String>> = _loadResultEvent

    /**
     * Read fresh from the tree manager each time, so a tree switch shows up at once.
     */
    override val activeTreeIndex: Int get() = gameTreeManager.activeTreeIndex.value
    override val gameTree: GameTree get() = gameTreeManager.activeTree()

    /**
     * Cancelling the scope also ends the clock job.
     */
    override fun release() {
        engine.release()
        mateEngine.release()
        soundPlayer.release()
        scope.cancel()
    }

    // ── tree ──────────────────────────────────────────────

    override fun makeMove(move: Move, source: MoveSource): MoveResult {
        // An engine reply comes in only in match mode, so fromEngine together with Match selects
        // the main tree.
        val fromEngine = source == MoveSource.ENGINE
        // The engine's match moves always go to the main tree; the user plays on the active one.
        val treeIndex = if (fromEngine && mode == ShogiBanMode.Match) MAIN_TREE_INDEX else activeTreeIndex
        val tree = gameTreeManager.trees.value[treeIndex].gameTree
        // Only moves on the main tree during a match are timed, checked for repetition and
        // answered by the engine.
        val inMatch = mode == ShogiBanMode.Match && treeIndex == MAIN_TREE_INDEX
        val mover = tree.position.side
        // The move is checked before anything changes; an illegal engine reply ends the match with
        // a communication error.
        if (!MoveCheck.isMoveValid(tree.position, move)) {
            if (fromEngine) endMatch(MatchEvent.EngineCommunicationError)
            return MoveResult.IllegalMove("Illegal move")
        }
        // A user move stops a hint, consider or mate search, but not the engine's own move in a
        // match.
        if (!fromEngine) stopSearch()
        // The tree receives a copy of the move rather than the caller's object; a match move uses
        // INSERT and any other move uses MERGE.
        gameTreeManager.addMoveToTree(treeIndex, Move.copy(move), source, if (inMatch) AddMode.INSERT else AddMode.MERGE)
        // Seconds are counted only while the clock runs. Example: clockStartedAt at 10.0 s and the
        // move at 17.9 s give 7 seconds; clockStartedAt moves to 17.9 s, so the 0.9 s remainder is
        // charged to nobody.
        if (inMatch && clockStartedAt != 0L) {
            val now = System.currentTimeMillis()
            val seconds = ((now - clockStartedAt) / 1000).toInt()
            if (mover == Color.BLACK) blackTimeSec += seconds else whiteTimeSec += seconds
            tree.currentNode.time = seconds
            // The cumulative total written on the node is the mover's running sum after this move.
            tree.currentNode.totalTime = if (mover == Color.BLACK) blackTimeSec else whiteTimeSec
            clockStartedAt = now
        }
        soundPlayer.play(SettingsManager.settings.enablePieceSounds)
        // Outside a match, updateReview re-runs consider mode or shows the stored analysis of the
        // new position.
        if (!inMatch) {
            updateReview()
            return MoveResult.Success
        }
        // The match move is published before the repetition check, so the board shows the move
        // even when the result node follows at once.
        publish()
        // Repetition ends the match: a draw, or a loss for the side that kept giving check.
        val ending = when (GameTree.isRepetition(tree.currentNode)) {
            RepetitionState.DRAW -> MoveFlag.REPETITION
            RepetitionState.WIN -> MoveFlag.WIN_FOUL
            RepetitionState.LOSE -> MoveFlag.LOSE_FOUL
            RepetitionState.NONE -> null
        }
        if (ending != null) {
            addResult(ending, MoveSource.SYSTEM)
        } else {
            // After the user's move this starts the engine when it is to move; after an engine
            // move it starts the other side's engine, which chains moves when both sides are
            // engines.
            requestEngineMove()
        }
        return MoveResult.Success
    }

    /**
     * Goes straight to the tree manager with no legality check and no stop of a running search.
     */
    override fun addMove(move: Move) {
        gameTreeManager.addMove(move)
        updateReview()
    }

    /**
     * Engines stop first, so a match search does not answer a position that is being taken back.
     */
    override fun matta(): Boolean {
        stopEngines()
        val done = gameTreeManager.matta()
        // Clock totals are rebuilt from the times stored in the main tree, and the clock restarts
        // for the side now to move.
        if (mode == ShogiBanMode.Match) {
            val tree = gameTreeManager.mainTree()
            blackTimeSec = tree.getTotalTimeSec(Color.BLACK)
            whiteTimeSec = tree.getTotalTimeSec(Color.WHITE)
            clockStartedAt = System.currentTimeMillis()
        }
        updateReview()
        return done
    }

    /**
     * Each navigation call goes through navigate: stop the search, move, then updateReview.
     */
    override fun inputCancel(): Boolean = navigate { gameTreeManager.inputCancel() != null }

    override fun addComment(text: String) {
        gameTreeManager.addComment(text)
        publish()
    }

    override fun setComment(multiline: String) {
        gameTreeManager.setComment(multiline)
        publish()
    }

    override fun changeBranch(number: Int, child: Int): Boolean = navigate { gameTreeManager.changeBranch(number, child) }

    override fun nextChild(child: Int): Boolean = navigate { gameTreeManager.nextChild(child) != null }

    override fun last() = navigate { gameTreeManager.last() }

    override fun first() = navigate { gameTreeManager.first() }

    override fun jump(number: Int) = navigate { gameTreeManager.jump(number) }

    override fun stepForward(): Boolean = navigate { gameTreeManager.stepForward() != null }

    override fun stepBackward(): Boolean = navigate { gameTreeManager.stepBackward() != null }

    override fun switchTree(index: Int): Boolean = navigate { gameTreeManager.switchActiveTree(index) }

    /**
     * The analysis tree starts from a copy of the active tree's position, so later moves on either
     * tree do not change the other.
     */
    override fun createAnalysisTreeFromCurrent(pvMoves: List<Move>, label: String?): Int {
        stopEngines()
        return gameTreeManager.addAnalysisTree(Position(gameTree.position), pvMoves, label).also { publish() }
    }

    override fun addBranchFromPv(moves: List<Move>) {
        gameTreeManager.addBranchFromPv(moves)
        publish()
    }

    override fun setCurrentFileName(fileName: String) {
        gameTreeManager.setActiveFileName(fileName)
        publish()
    }

    /**
     * Replaces the main tree; engines stop first because their positions no longer match.
     */
    override fun setPositionFromSfen(sfen: String): Boolean {
        stopEngines()
        return gameTreeManager.setMainTreeFromSfen(sfen).also { publish() }
    }

    /**
     * The tree is moved to its end before loading when unfinished, so it opens ready to go on.
     */
    override fun loadGameTree(tree: GameTree) {
        tree.openAtEndIfUnfinished()
        stopEngines()
        gameTreeManager.loadMainTree(tree)
        updateReview()
    }

    // ── kifu files ────────────────────────────────────────

    override fun toKifuText(): String = Kif().toString(gameTreeManager.mainTree())

    /**
     * Uses the started-at header and the player names of the main tree, whichever tree is shown.
     */
    override fun buildDefaultFileName(): String {
        val tree = gameTreeManager.mainTree()
        return KifuFileNamePolicy.buildDefaultFileName(tree.info[STARTED_AT_KEY], tree.blackName, tree.whiteName)
    }

    override fun loadKifu(id: StorageId, displayName: String): Result<Unit> =
        load(displayName) { KifuLoader(storageGateway).load(id, displayName) }

    override fun loadKifuFromText(text: String, displayName: String): Result<Unit> =
        load(displayName) { KifuLoader.load(text.byteInputStream(), displayName) }

    /**
     * A failure anywhere in reading or loading, including loadGameTree, ends up in lastError; both
     * results are published and emitted as load events.
     */
    private fun load(displayName: String, read: () -> GameTree): Result<Unit> {
        val result = runCatching(read).map { tree ->
            loadGameTree(tree)
            // The file name is set only after the tree has loaded, so a failed load keeps the old
            // name.
            gameTreeManager.setMainFileName(displayName)
        }
        result.onFailure { gameTreeManager.setLastError(it.message ?: "Failed to load kifu") }
        publish()
        _loadResultEvent.tryEmit(result.map { displayName })
        return result
    }

    /** The main tree is saved: a .ki2 name as KI2, any other as KIF; .csa and .kifu in UTF-8, others in MS932. */
    override fun saveKifu(id: StorageId, fileName: String): Result<Unit> {
        // Lower-cased with the root locale, so "Game.KI2" matches ".ki2" and is written as KI2 in
        // MS932.
        val name = fileName.lowercase(Locale.ROOT)
        val format = if (name.endsWith(".ki2")) KifuFormat.Ki2 else KifuFormat.Kif
        val encoding = if (name.endsWith(".csa") || name.endsWith(".kifu")) "UTF-8" else "MS932"
        val result = runCatching { KifuWriter(storageGateway).save(id, gameTreeManager.mainTree(), format, encoding) }
        result.onSuccess {
            gameTreeManager.setMainFileName(fileName)
            // Only with the main tree on screen does the shown kifu count as saved.
            if (activeTreeIndex == MAIN_TREE_INDEX) gameTreeManager.markLoaded()
        }.onFailure { gameTreeManager.setLastError(it.message ?: "Failed to save kifu") }
        publish()
        return result
    }

    /**
     * A blank temp file returns false with no error set; a read or parse failure sets lastError,
     * publishes, and returns false from loadTemp itself.
     */
    override fun loadTemp(context: Context, originalFileName: String?): Boolean {
        val tree = TempKifuStore.load(context)
            .mapCatching { text -> if (text.isBlank()) null else Kif().loadFromString(text) }
            .getOrElse {
                gameTreeManager.setLastError(it.message ?: "Failed to load temp kifu")
                publish()
                return false
            } ?: return false
        tree.openAtEndIfUnfinished()
        stopEngines()
        // The original file name is handed on with the temporary tree.
        gameTreeManager.loadTemporaryMainTree(tree, originalFileName)
        updateReview()
        return true
    }

    /**
     * On success lastError is set to null, clearing an earlier error; publish runs only on
     * failure.
     */
    override fun saveTemp(context: Context): Boolean {
        val result = TempKifuStore.save(context, toKifuText())
        gameTreeManager.setLastError(result.exceptionOrNull()?.let { it.message ?: "Failed to save temp kifu" })
        if (result.isFailure) publish()
        return result.isSuccess
    }

    // ── engine modes ──────────────────────────────────────

    override fun startMatch(
        engineInfo: EngineInfo,
        blackIsEngine: Boolean,
        whiteIsEngine: Boolean,
        movetimeMs: Int,
        appSettings: AppSettings
    ) {
        // Any running search is stopped and its replies become stale before the match settings
        // change.
        stopEngines()
        mode = ShogiBanMode.Match
        matchBlackIsEngine = blackIsEngine
        matchWhiteIsEngine = whiteIsEngine
        matchMovetimeMs = movetimeMs
        matchStrength = appSettings.engineStrength
        engineName = engineInfo.displayName
        moveStyle = appSettings.moveStyle
        // From the initial position a new tree built from the handicap setting replaces the main
        // tree.
        val tree = if (appSettings.startPosition == GameStartPosition.InitialPosition) {
            GameTree.fromHandicap(appSettings.handicap).also { gameTreeManager.loadMainTree(it) }
        } else {
            // The match goes on from the main tree's current move; an interruption there is dropped.
            gameTreeManager.switchActiveTree(MAIN_TREE_INDEX)
            gameTreeManager.rewindResult(true)
            gameTreeManager.mainTree()
        }
        // A human side takes the trimmed player name, or "Player" when it is blank.
        fun playerName(isEngine: Boolean) =
            if (isEngine) engineInfo.displayName else appSettings.playerName.trim().ifBlank { "Player" }
        tree.blackName = playerName(blackIsEngine)
        tree.whiteName = playerName(whiteIsEngine)
        // The start time is written only when missing, so a continued match keeps its first start
        // time.
        if (tree.info[STARTED_AT_KEY].isBlank()) tree.info[STARTED_AT_KEY] = matchStartedAtFormatter.format(Date())
        // Totals start from the times already stored in the tree, so a continued game keeps its
        // clock.
        blackTimeSec = tree.getTotalTimeSec(Color.BLACK)
        whiteTimeSec = tree.getTotalTimeSec(Color.WHITE)
        gameTreeManager.markInitialized()
        // The clock starts only once the engine is ready, so engine start-up time is charged to no
        // one.
        engine.start(engineInfo, appSettings.toMatchTransientSettings()) {
            clockStartedAt = System.currentTimeMillis()
            // An earlier clock job is cancelled before a new one starts, so only one job ticks at
            // a time.
            clockJob?.cancel()
            clockJob = scope.launch {
                while (isActive) {
                    delay(1000)
                    publish()
                }
            }
            _matchEvents.tryEmit(MatchEvent.GameStart)
            // If a human is to move, nothing is sent and the match waits for makeMove.
            requestEngineMove()
        }
    }

    /**
     * During a match the hint uses the same engine slot; onBestMove sees isHinting and does not
     * play the reply.
     */
    override fun startHint(engineInfo: EngineInfo, appSettings: AppSettings) {
        stopEngines()
        isHinting = true
        engineName = engineInfo.displayName
        // In a match the engine is already set up for it; elsewhere it takes the consider settings.
        val settings = if (mode == ShogiBanMode.Match) null else appSettings.toConsiderTransientSettings()
        engine.start(engineInfo, settings) {
            // The hint searches the active tree for considerTimeMs at HINT_ENGINE_STRENGTH.
            search(gameTree, AnalysisSource.HINT, appSettings.considerTimeMs, HINT_ENGINE_STRENGTH)
        }
    }

    /**
     * No search starts here; the start handler calls updateReview, which in Review mode sends the
     * first search.
     */
    override fun startConsider(engineInfo: EngineInfo, appSettings: AppSettings) {
        stopEngines()
        mode = ShogiBanMode.Review
        engineName = engineInfo.displayName
        considerTimeMs = appSettings.considerTimeMs
        engine.start(engineInfo, appSettings.toConsiderTransientSettings()) { updateReview() }
    }

    override fun startKifuAnalysis(engineInfo: EngineInfo?, appSettings: AppSettings) {
        // With no engine chosen the call does nothing, and the running mode goes on.
        engineInfo ?: return
        stopEngines()
        mode = ShogiBanMode.Analysis
        engineName = engineInfo.displayName
        moveStyle = appSettings.moveStyle
        analysisTimeMs = appSettings.analyzeTimeMs
        // Counters start from zero on each run, so the summary covers only the moves analysed in
        // this run.
        blackBestCount = 0
        blackMoveCount = 0
        whiteBestCount = 0
        whiteMoveCount = 0
        // Otherwise the analysis starts from the current move.
        if (appSettings.analyzePosition == GameStartPosition.InitialPosition) gameTreeManager.first()
        // Seeds the mark from the value already stored on the current move, which this step's
        // comments then reuse.
        currentMark = gameTree.currentNode.bestmove
        engine.start(engineInfo, appSettings.toConsiderTransientSettings()) {
            search(gameTree, AnalysisSource.ANALYSIS, analysisTimeMs, null)
        }
    }

    /**
     * The mate slot is separate, but stopEngines stops both slots, so a match or consider search
     * also stops here.
     */
    override fun startMateSearch(engineInfo: EngineInfo, appSettings: AppSettings) {
        stopEngines()
        isMateSearching = true
        // Starts with default transient settings, whatever the app settings hold.
        mateEngine.start(engineInfo, EngineTransientSettings()) {
            val tree = gameTree
            searchPosition = Position(tree.position)
            _analysisState.value = _analysisState.value.cleared(
                AnalysisSource.MATE, engineInfo.displayName, tree.position.zobristKey
            )
            // The pre-increment makes the id sent match positionId, so the reply passes the check
            // in onMateSearchResult.
            mateEngine.sendGoMate(positionCommand(tree), ++positionId, appSettings.mateTimeMs)
        }
    }

    /**
     * Only searches that stopSearch allows are stopped; the mode itself stays.
     */
    override fun stop() {
        stopSearch()
        publish()
    }

    /** Leaves the running mode; a match is interrupted with a 中断 node and ends. */
    override fun interruptGame() {
        // Engine work stops and stale replies are dropped before the interruption is recorded.
        stopEngines()
        if (mode != ShogiBanMode.Match) {
            mode = ShogiBanMode.Normal
            publish()
            return
        }
        // The STOP node goes on the main tree, even when another tree is shown.
        gameTreeManager.switchActiveTree(MAIN_TREE_INDEX)
        gameTreeManager.addMoveToTree(
            MAIN_TREE_INDEX, Move.result(gameTreeManager.mainTree().position.side, MoveFlag.STOP),
            MoveSource.SYSTEM, AddMode.INSERT
        )
        endMatch(MatchEvent.GameStop)
    }

    /** The engine plays its best move found so far. */
    override fun moveNow() {
        // Unlike stopEngines, positionId is not bumped, so the bestmove that answers this stop is
        // still accepted and played.
        if (mode == ShogiBanMode.Match) engine.sendStop()
    }

    /** The side to move resigns: in a match that decides it, elsewhere it is only recorded. */
    override fun resignGame() {
        if (mode == ShogiBanMode.Match) {
            // addResult records the resignation for the side to move and ends the match.
            addResult(MoveFlag.RESIGN, MoveSource.USER)
        } else {
            // Outside a match the resignation goes on the active tree's current move.
            gameTreeManager.addMove(Move.result(gameTree.position.side, MoveFlag.RESIGN))
            publish()
        }
    }

    /** The slot's engine quits, so that its next use starts it again with new settings. */
    override fun releaseEngine(slot: EngineSlot) {
        // Interrupts the running mode first, so a match records its STOP node before its engine
        // quits.
        interruptGame()
        if (slot == EngineSlot.NORMAL) engine.release() else mateEngine.release()
        // Cleared here because the start handler of a released engine may never run.
        isBusy = false
        publish()
    }

    /**
     * Unlike releaseEngine, both slots are aborted.
     */
    override fun abort() {
        interruptGame()
        engine.abort()
        mateEngine.abort()
        isBusy = false
        publish()
    }

    /**
     * Empty when no search has set an engine name.
     */
    override fun getAnalysisEngineName(): String = _analysisState.value.engineName.orEmpty()

    // ── engine exchange ───────────────────────────────────

    /**
     * Starts the engine if needed, sends usinewgame with [settings] unless null, then runs [onReady],
     * unless the mode was stopped in the meantime.
     */
    private fun EngineFacade.start(engineInfo: EngineInfo, settings: EngineTransientSettings?, onReady: () -> Unit) {
        // Example: a hint is started, and the user moves before the engine is ready; stopSearch
        // bumps positionId, so the hint search never starts.
        val startId = positionId
        isBusy = true
        publish()
        launch(object : EngineModeHandler {
            override suspend fun onStart() {
                // Sent before isBusy is cleared, so the new-game settings reach the engine before
                // any go.
                settings?.let { sendNewGame(it) }
                isBusy = false
                if (positionId == startId) onReady()
                publish()
            }

            override fun onError(e: Exception) {
                isBusy = false
                // Only a failure of the normal slot resets the mode; a mate slot failure leaves a
                // match or analysis running.
                if (this@start === engine) mode = ShogiBanMode.Normal
                isHinting = false
                isMateSearching = false
                gameTreeManager.setLastError(e.message)
                publish()
                // Emitted for either slot, after lastError has been set and published.
                _matchEvents.tryEmit(MatchEvent.InitializeError)
            }
        }, engineInfo)
    }

    /** Sends the position of [tree]'s current move to the normal engine with `go`. */
    private fun search(tree: GameTree, source: AnalysisSource, timeMs: Int, strength: Int?) {
        // A copy is kept so later moves on the tree do not change the position that info lines and
        // bestmove are read against.
        searchPosition = Position(tree.position)
        _analysisState.value = _analysisState.value.cleared(source, engineName, tree.position.zobristKey)
        // The pre-increment makes the id sent equal to positionId, so this search's replies pass
        // the checks in onInfo and onBestMove.
        engine.sendGo(positionCommand(tree), ++positionId, timeMs, strength)
        publish()
    }

    /** The `position` command up to the current move, results left out. */
    private fun positionCommand(tree: GameTree) =
        UsiNotation.gameTreeToString(tree, currentOnly = true, excludeResult = true)

    /** Stops both engines' searches; their replies, still to come, become stale. */
    private fun stopEngines() {
        // Both slots get stop even when idle; the id bump drops any reply still on its way.
        engine.sendStop()
        mateEngine.sendStop()
        positionId++
        isHinting = false
        isMateSearching = false
    }

    /**
     * Consider mode searches again wherever the user goes; with no mode running, the analysis shown
     * is the one stored in the current move's comments.
     */
    private fun updateReview() {
        // Publishes first, so the board updates before any search is sent.
        publish()
        val tree = gameTree
        when (mode) {
            ShogiBanMode.Review -> search(tree, AnalysisSource.HINT, considerTimeMs, HINT_ENGINE_STRENGTH)
            // With no mode running, only comments starting with "*" are read, the form in which
            // engine lines are written, and each line is folded into a fresh state for this
            // position.
            ShogiBanMode.Normal -> _analysisState.value =
                KifuCommentParser.parseAll(tree.currentNode.commentList.filter { it.startsWith("*") }, tree.position)
                    .fold(AnalysisState(positionZobristKey = tree.position.zobristKey)) { state, line -> state.updated(line) }
            else -> {}
        }
    }

    /** Stops a hint, consider or mate search; in a match the engine's own move goes on. */
    private fun stopSearch() {
        // In Normal, Review and Analysis modes any search stops; in a match only a hint or mate
        // search does.
        if (mode != ShogiBanMode.Match || isHinting || isMateSearching) stopEngines()
    }

    /**
     * The step's own result is returned, after updateReview has published the new position.
     */
    private fun <T> navigate(step: () -> T): T {
        stopSearch()
        return step().also { updateReview() }
    }

    private fun requestEngineMove() {
        val tree = gameTreeManager.mainTree()
        // Any other colour means no engine is to move.
        val engineToMove = when (tree.position.side) {
            Color.BLACK -> matchBlackIsEngine
            Color.WHITE -> matchWhiteIsEngine
            else -> false
        }
        // No search starts once the main tree's current node is a result, such as a resignation or
        // repetition.
        if (engineToMove && !tree.currentNode.isResult) {
            search(tree, AnalysisSource.MATCH, matchMovetimeMs, matchStrength)
        }
    }

    private fun onInfo(event: EngineInfoEvent) {
        // Lines from a stopped or replaced search are dropped.
        if (event.positionId != positionId) return
        // Before the first search there is no position to read lines against.
        val position = searchPosition ?: return
        _analysisState.value = _analysisState.value.updated(parseUsiInfoLine(event.line, position))
    }

    /**
     * Stale replies are dropped, and a hint reply only clears the flag, so it never moves a piece.
     */
    private fun onBestMove(bestMove: String, id: Long) {
        if (id != positionId) return
        if (isHinting) {
            isHinting = false
            publish()
            return
        }
        // A consider reply in Review mode only publishes; the next search starts when the user
        // moves.
        when (mode) {
            ShogiBanMode.Match -> playEngineMove(bestMove.trim())
            ShogiBanMode.Analysis -> judgeAnalyzedMove(bestMove.trim())
            else -> publish()
        }
    }

    /**
     * The engine's move goes on the main tree with its evaluation as a `*対局` comment. A reply that
     * is no legal move ends the match; a resignation, win declaration or draw decides it.
     */
    private fun playEngineMove(bestMove: String) {
        // The reply is parsed against the main tree, where match moves go even when another tree
        // is shown.
        val move = UsiNotation.ParseMove(gameTreeManager.mainTree().position, bestMove)
        // Read before makeMove, whose next engine search clears the analysis state for the new
        // position.
        val best = _analysisState.value[AnalysisState.RANK_BEST]
        when {
            move.moveFlag == MoveFlag.NONE -> endMatch(MatchEvent.EngineCommunicationError)
            move.isResult -> addResult(move.moveFlag, MoveSource.ENGINE)
            // The comment is added only when the move went in and a best line exists; without one
            // the move stays uncommented.
            makeMove(move, MoveSource.ENGINE) == MoveResult.Success && best != null ->
                gameTreeManager.annotateCurrentMove(
                    best.score, "*${label(R.string.Game_Text, "対局")}${best.toKifuCommentString(moveStyle)}".trim()
                )
        }
    }

    /**
     * The played next move is judged against the engine's lines: BEST when it is the best move,
     * BETTER when another line starts with it. The current move gets the `*解析` comments of its
     * position with its own mark, then the analysis steps on; at the last move the summary ends it.
     */
    private fun judgeAnalyzedMove(bestMove: String) {
        // Without a search position no judgement or annotation is made and the analysis stays
        // where it is.
        val position = searchPosition ?: return
        val tree = gameTree
        // Null when the current move has no next move or its next node is a result, which ends the
        // analysis after this step.
        val played = tree.currentNode.childCurrent?.takeIf { it.isMove }
        val lines = _analysisState.value
        val mark = played?.let {
            when {
                // The engine's bestmove is parsed in the searched position and compared with the
                // move actually played next.
                UsiNotation.ParseMove(position, bestMove).isSameMove(it) -> MoveMatche.BEST
                // A move that starts any line in the analysis state, but is not the bestmove
                // reply, counts as BETTER.
                lines.values.any { line -> line.pvMoves.firstOrNull()?.isSameMove(it) == true } -> MoveMatche.BETTER
                else -> MoveMatche.NONE
            }
        }
        // Only a move that was played next is counted, for its own side.
        when (played?.turn) {
            Color.BLACK -> {
                blackMoveCount++
                if (mark == MoveMatche.BEST) blackBestCount++
            }
            Color.WHITE -> {
                whiteMoveCount++
                if (mark == MoveMatche.BEST) whiteBestCount++
            }
            else -> {}
        }
        val label = label(R.string.Analysis_Text, "解析")
        // The comments carry the engine's number in the tree rather than its name.
        val engineNo = tree.addEngine(engineName)
        // Example: at move 5 the search covers the position after move 5; its comments take move
        // 5's mark, judged in the step before, while the mark for move 6 is kept for the next
        // step.
        val markText = when (currentMark) {
            MoveMatche.BEST -> "○"
            MoveMatche.BETTER -> "△"
            else -> ""
        }
        val best = lines[AnalysisState.RANK_BEST]
        // The best line comes first with the mark, followed by the lower-ranked lines without it.
        val comments = listOfNotNull(best?.let { "*$label $engineNo $markText${it.toKifuCommentString(moveStyle)}".trim() }) +
            AnalysisState.SUB_RANKS.mapNotNull { rank ->
                lines[rank]?.let { "*$label $engineNo${it.toKifuCommentString(moveStyle)}".trim() }
            }
        gameTreeManager.annotateAnalysisCurrentMove(currentMark, best?.score, comments)
        // Carries the next move's mark into the next step.
        currentMark = mark
        // When stepping forward works, the analysis searches the next position and returns;
        // otherwise the summary below ends it.
        if (played != null && gameTreeManager.stepForward() != null) {
            search(tree, AnalysisSource.ANALYSIS, analysisTimeMs, null)
            return
        }
        // Whole percent, rounded down: 7 best moves out of 9 gives 77; a side with no moves gives
        // 0.
        fun rate(best: Int, moves: Int) = if (moves > 0) best * 100 / moves else 0
        // Without a Context the summary is null.
        gameTreeManager.finishAnalysis(
            context?.getString(
                R.string.Analysis_comment_Text,
                rate(blackBestCount, blackMoveCount), blackBestCount, blackMoveCount,
                rate(whiteBestCount, whiteMoveCount), whiteBestCount, whiteMoveCount
            )
        )
        mode = ShogiBanMode.Normal
        publish()
    }

    private fun onMateSearchResult(result: UsiCheckmateResult, id: Long) {
        // Drops stale results and results that arrive after the flag was cleared.
        if (id != positionId || !isMateSearching) return
        isMateSearching = false
        val position = searchPosition
        val line = when {
            position == null -> null
            result is UsiCheckmateResult.Moves -> result.toAnalysisLine(position)
            // No mate shows as the 不詰 result in place of a mating line.
            result == UsiCheckmateResult.NoMate -> AnalysisLine(pvMoves = listOf(Node(Move.result(position.side, MoveFlag.NO_MATE))))
            else -> null
        }
        // Results that give no line leave the analysis state unchanged but are still published.
        if (line != null) _analysisState.value = _analysisState.value.updated(line)
        publish()
    }

    // ── match end ─────────────────────────────────────────

    /** Records [flag] for the side to move on the main tree, which decides the match. */
    private fun addResult(flag: MoveFlag, source: MoveSource) {
        // The flag is recorded for the side to move in the main tree.
        val side = gameTreeManager.mainTree().position.side
        gameTreeManager.addMoveToTree(MAIN_TREE_INDEX, Move.result(side, flag), source, AddMode.INSERT)
        // Only resign and draw have their own event; every flag then ends with GameOver.
        when (flag) {
            MoveFlag.RESIGN -> _matchEvents.tryEmit(MatchEvent.Resign)
            MoveFlag.DRAW -> _matchEvents.tryEmit(MatchEvent.ImpasseDraw)
        }
        // GameOver follows any Resign or ImpasseDraw event, so collectors see both.
        endMatch(MatchEvent.GameOver)
    }

    /**
     * The engine hears `gameover` from the last node: a win or loss for its side (white only when
     * white alone is an engine), any other end a draw.
     */
    private fun endMatch(event: MatchEvent) {
        // Outside a match nothing is sent to the engine; the event is still published and emitted.
        if (mode == ShogiBanMode.Match) {
            stopEngines()
            // Example: with black human and white engine the side is WHITE; with both engines or
            // black engine alone it is BLACK.
            val engineSide = if (matchWhiteIsEngine && !matchBlackIsEngine) Color.WHITE else Color.BLACK
            engine.sendGameover(
                when (gameTreeManager.mainTree().currentNode.winner()) {
                    Color.NO_COLOR -> "draw"
                    engineSide -> "win"
                    else -> "lose"
                }
            )
            // With the clock at zero, buildGameState charges no running seconds.
            clockStartedAt = 0L
            // The ticking job stops, and the state is published below.
            clockJob?.cancel()
            mode = ShogiBanMode.Normal
        }
        publish()
        _matchEvents.tryEmit(event)
    }

    // ── state ─────────────────────────────────────────────

    private fun label(id: Int, fallback: String) = context?.getString(id) ?: fallback

    /**
     * Rebuilds the whole state, so every field and tree change made before this call shows up
     * together.
     */
    private fun publish() {
        _gameState.value = buildGameState()
    }

    /**
     * Board fields come from the active tree, but the clocks follow the side to move on the main
     * tree, where the match is played.
     */
    private fun buildGameState(): GameState {
        val tree = gameTreeManager.activeTree()
        val node = tree.currentNode
        // A snapshot of the children, so the branch count, branch index and next moves agree.
        val children = node.children.toList()
        val trees = gameTreeManager.trees.value
        val active = gameTreeManager.activeTreeIndex.value
        val changeState = gameTreeManager.changeState.value
        // The side to move is charged the seconds since its clock started.
        val elapsed = if (mode == ShogiBanMode.Match && clockStartedAt != 0L) {
            ((System.currentTimeMillis() - clockStartedAt) / 1000).toInt()
        } else {
            0
        }
        val sideToMove = gameTreeManager.mainTree().position.side
        return GameState(
            position = Position(tree.position),
            mode = mode,
            isBusy = isBusy,
            engineState = engine.currentState,
            matchBlackIsEngine = matchBlackIsEngine,
            matchWhiteIsEngine = matchWhiteIsEngine,
            activeTreeIndex = active,
            treeSummaries = trees.mapIndexed { index, entry ->
                TreeSummary(index, entry.label, index == active, entry.gameTree.currentNode.number)
            },
            kifuMeta = KifuMetaState(gameTreeManager.activeFileName(), changeState, buildDefaultFileName()),
            hasUnsavedChanges = changeState == KifuChangeState.Modified,
            lastError = gameTreeManager.lastError.value,
            currentNode = node,
            branchCount = children.size,
            currentBranchIndex = node.childCurrent?.let { children.indexOf(it) }?.takeIf { it >= 0 },
            canStepForward = node.childCurrent != null,
            canStepBackward = node.parent != null,
            selection = null,
            nextMoves = children.filter { it.isMove },
            moveAnimation = null,
            pendingPromotion = null,
            isHinting = isHinting,
            isEngineThinking = engine.currentState == EngineState.THINKING ||
                engine.currentState == EngineState.STOP_REQUESTED,
            isMateSearching = isMateSearching,
            analysisSource = _analysisState.value.source,
            mateEngineState = mateEngine.currentState,
            blackTotalTimeSec = blackTimeSec + if (sideToMove == Color.BLACK) elapsed else 0,
            whiteTotalTimeSec = whiteTimeSec + if (sideToMove == Color.WHITE) elapsed else 0,
        )
    }

    private companion object {
        private const val EVENT_BUFFER_CAPACITY = 16
        /** The KIF header that holds when the match started. */
        private const val STARTED_AT_KEY = "開始日時"

        /** An unfinished or interrupted game opens at its end, ready to go on. */
        private fun GameTree.openAtEndIfUnfinished() {
            // Finished games keep their position; only games with no result or a STOP result move
            // to their last node.
            if (result == MoveFlag.NONE || result == MoveFlag.STOP) goLast()
        }

        /** The same move, whatever capture or same-square flags either side carries. */
        private fun Move.isSameMove(other: Move) =
            isMove && other.isMove && to == other.to && piece == other.piece && isDrop == other.isDrop &&
                isPromotion == other.isPromotion && (isDrop || from == other.from)
    }
}
