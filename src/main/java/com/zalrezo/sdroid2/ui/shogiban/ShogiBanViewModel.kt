/*
 * Drives the shogi board screen. It turns the GameManager's state flows and events into a single
 * ShogiBanUiState, and it turns taps, menu picks and dialog results into GameManager calls.
 * Screen-local state lives in plain fields: menus, dialogs, the notation panel, board orientation,
 * the pending piece selection, the auto play job and the move animation. Because those fields are
 * not observed, every change to them is followed by refresh(), which rebuilds the whole UI state
 * from the manager's current GameState. Shortcut, menu and flip-button actions all go through
 * commandMap, whose enable checks also decide which menu items are enabled. One-shot effects leave
 * through channels for navigation, pager pages and snackbars, and screen start/stop pauses a match
 * and saves a temporary kifu.
 */
package com.zalrezo.sdroid2.ui.shogiban

import android.app.Application
import android.content.ClipboardManager
import android.content.ContentResolver
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zalrezo.sdroid2.MyApp
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.data.kifu.KifuFileName
import com.zalrezo.sdroid2.data.parser.AnalysisLine
import com.zalrezo.sdroid2.data.parser.AnalysisSource
import com.zalrezo.sdroid2.data.parser.MoveMatche
import com.zalrezo.sdroid2.data.parser.toKifuCommentString
import com.zalrezo.sdroid2.data.web.WebKifuFile
import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.GameTree
import com.zalrezo.sdroid2.domain.game.MoveString
import com.zalrezo.sdroid2.domain.game.Node
import com.zalrezo.sdroid2.domain.game.Sfen
import com.zalrezo.sdroid2.domain.shogiban.BoardMoveInputController
import com.zalrezo.sdroid2.domain.shogiban.BoardMoveInputResult
import com.zalrezo.sdroid2.domain.shogiban.DefaultGameManager
import com.zalrezo.sdroid2.domain.shogiban.GameManager
import com.zalrezo.sdroid2.domain.shogiban.GameState
import com.zalrezo.sdroid2.domain.shogiban.GameTreeEvent
import com.zalrezo.sdroid2.domain.shogiban.MatchEvent
import com.zalrezo.sdroid2.domain.shogiban.MoveAnimationOrigin
import com.zalrezo.sdroid2.domain.shogiban.MoveAnimationState
import com.zalrezo.sdroid2.domain.shogiban.MoveResult
import com.zalrezo.sdroid2.domain.shogiban.MoveSource
import com.zalrezo.sdroid2.domain.shogiban.PromotionCandidate
import com.zalrezo.sdroid2.domain.shogiban.ShogiBanMode
import com.zalrezo.sdroid2.engine.EngineSlot
import com.zalrezo.sdroid2.engine.EngineState
import com.zalrezo.sdroid2.settings.AnimationSpeed
import com.zalrezo.sdroid2.settings.AppSettings
import com.zalrezo.sdroid2.settings.GameStartPosition
import com.zalrezo.sdroid2.settings.PlayerNo
import com.zalrezo.sdroid2.settings.SettingsManager
import com.zalrezo.sdroid2.settings.ShortcutCommand
import com.zalrezo.sdroid2.storage.StorageId
import com.zalrezo.sdroid2.storage.StorageOpener
import com.zalrezo.sdroid2.ui.analysis.AnalyzeRange
import com.zalrezo.sdroid2.ui.board.BoardArrow
import com.zalrezo.sdroid2.ui.board.BoardMoveAnimation
import com.zalrezo.sdroid2.ui.board.BoardOrientation
import com.zalrezo.sdroid2.ui.board.BoardTapTarget
import com.zalrezo.sdroid2.ui.board.SelectedBoardCell
import com.zalrezo.sdroid2.ui.board.SelectedHandPiece
import com.zalrezo.sdroid2.ui.board.ShogiBoardUiState
import com.zalrezo.sdroid2.ui.controls.NotationBranchItem
import com.zalrezo.sdroid2.ui.controls.NotationBranchMenu
import com.zalrezo.sdroid2.ui.controls.NotationEvalColor
import com.zalrezo.sdroid2.ui.controls.NotationMoveItem
import com.zalrezo.sdroid2.ui.controls.NotationPanelUiState
import com.zalrezo.sdroid2.ui.controls.ThinkInfoPanelUiState
import com.zalrezo.sdroid2.ui.controls.buildThinkInfoPanelUiState
import com.zalrezo.sdroid2.ui.kifu.KifuFileActivityMode
import com.zalrezo.sdroid2.ui.kifu.KifuLoadSource
import com.zalrezo.sdroid2.ui.navigation.ShogiBanStartAction
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class ShogiBanViewModel private constructor(
    application: Application,
    initialGameManager: GameManager,
) : AndroidViewModel(application) {
    /**
     * Every method reads the manager through this field, but the collectors started in init
     * subscribe to the instance that is present at construction.
     */
    private var gameManager: GameManager = initialGameManager
    /**
     * Holds the in-progress piece selection and any pending promotion choice from board taps. Its
     * selection and pendingPromotion take priority over the GameState's in mapToUiState. It is
     * cleared after a successful user move, on every game tree event except comments, and on
     * dismiss or cancel taps.
     */
    private val boardMoveInput = BoardMoveInputController()
    /**
     * Buffered one-shot navigation requests. receiveAsFlow hands each event to a single collector,
     * and events sent while nothing collects wait in the buffer.
     */
    private val _navigationEvent = Channel<ShogiBanNavigationEvent>(Channel.BUFFERED)
    val navigationEvent = _navigationEvent.receiveAsFlow()
    val snackbarHostState = SnackbarHostState()
    /**
     * Holds at most one pending snackbar: a message sent before the collector takes the previous
     * one replaces it. The collector in init uses collectLatest, so a newer message also cancels
     * the one being shown. Being internal, it can be posted to from outside this class within the
     * module.
     */
    internal val _snackbarEvent = Channel<SnackbarMessage>(
        capacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    // ==================== 盤面の向き ====================
    private var boardOrientation = if (SettingsManager.settings.reverse) {
        // Seeded from the saved reverse setting. It is later changed by boardReverse, which saves
        // it back, and by match starts, which apply the human-side rule.
        BoardOrientation.REVERSED
    } else {
        BoardOrientation.NORMAL
    }
    /**
     * Makes handleStopIfNeeded run its pause, interrupt and temp save once per stop; onScreenStart
     * clears it again.
     */
    private var hasHandledStop = false
    /**
     * Incremented each time buildMoveAnimationState builds a state, so every animation gets a
     * strictly rising id.
     */
    private var moveAnimationSequence = 0L
    /**
     * The highest animation id already shown or skipped. mapToUiState passes an animation on only
     * when its id is above this value, so a consumed animation is never replayed. It starts below
     * the first id, which is 1.
     */
    private var lastConsumedAnimationId = -1L

    // ==================== 駒移動アニメーション用状態 ====================
    private var moveAnimationState: MoveAnimationState? = null
    /**
     * Set when a game tree event arrives while the screen is stopped; onScreenStart then clears
     * the selection and consumes the stale animation.
     */
    private var hasInactiveGameTreeEvent = false
    private var isScreenActive = true
    /**
     * Set by a configuration-change stop so that the matching start does nothing. Together, the
     * two calls leave the match, auto play and the screen state untouched across a rotation.
     */
    private var ignoreNextScreenStart = false
    /**
     * Built from the initial manager, its first state, the application and this ViewModel. The
     * mate, stop, resign, pass, copy and paste entries of commandMap delegate their actions and
     * enable checks to it.
     */
    private val menuCommands = ShogiBandMenuCommands(initialGameManager, initialGameManager.gameState.value, application, this)
    /**
     * Maps each ShortcutCommand to an action and to an enable check that takes the current
     * GameState. onFlipBoard, onMenuAction and onFunctionMenuAction run an action only when its
     * check passes. mapToUiState uses the same checks to enable menu items, so changing a check
     * changes both. associateBy keeps the last entry for a repeated id. This map must stay
     * declared above _uiState, whose initial value calls mapToUiState, which looks the map up.
     */
    private val commandMap = listOf(
        Command(
            commandId = ShortcutCommand.Back,
            action = {
                handleStopIfNeeded()
                _navigationEvent.trySend(ShogiBanNavigationEvent.NavigateBack)
            },
            enable = { true }
        ),
        Command(
            commandId = ShortcutCommand.FunctionMenu,
            action = {
                onFunctionMenu()
            },
            enable = { true }
        ),
        Command(
            commandId = ShortcutCommand.Hint,
            action = { onHint() },
            enable = { true }
        ),
        Command(
            commandId = ShortcutCommand.Mate,
            action = { menuCommands.mateSearch() },
            enable = { menuCommands.canMateSearch(it) }
        ),
        Command(
            commandId = ShortcutCommand.GameStart,
            action = { startNewGame() },
            enable = { !it.isBusy }
        ),
        Command(
            commandId = ShortcutCommand.GameContinue,
            action = { continueGame() },
            enable = { canContinueGame(it) }
        ),
        Command(
            commandId = ShortcutCommand.GameStop,
            action = { menuCommands.gameStop() },
            enable = { menuCommands.canGameStop(it) }
        ),
        Command(
            commandId = ShortcutCommand.GameResign,
            action = { menuCommands.resign() },
            enable = { menuCommands.canResign(it) }
        ),
        Command(
            commandId = ShortcutCommand.NotationAnalysis,
            action = { openAnalysisDialog() },
            enable = { canKifuEdit(it) }
        ),
        Command(
            commandId = ShortcutCommand.Consider,
            action = { startConsiderMode() },
            enable = { menuCommands.canStartConsiderMode(it) }
        ),
        Command(
            commandId = ShortcutCommand.FileLoad,
            action = { fileLoad() },
            enable = { canFileEdit(it) }
        ),
        Command(
            commandId = ShortcutCommand.FileLoadLast,
            action = { loadLastKifu() },
            enable = { canFileEdit(it) }
        ),
        Command(
            commandId = ShortcutCommand.FileSave,
            action = { fileSave() },
            enable = { canFileEdit(it) }
        ),
        Command(
            commandId = ShortcutCommand.FileImport,
            action = { fileImport() },
            enable = { canFileEdit(it) }
        ),
        Command(
            commandId = ShortcutCommand.FileSend,
            action = { fileSend() },
            enable = { canFileEdit(it) }
        ),
        Command(
            commandId = ShortcutCommand.FileNew,
            action = { fileNew() },
            enable = { canFileEdit(it) }
        ),
        Command(
            commandId = ShortcutCommand.InputCancel,
            action = { menuCommands.inputCancel() },
            enable = { menuCommands.canInputCancel(it) }
        ),
        Command(
            commandId = ShortcutCommand.Pass,
            action = { menuCommands.pass() },
            enable = { menuCommands.canPass(it) }
        ),
        Command(
            commandId = ShortcutCommand.CommentEdit,
            action = { openCommentEdit() },
            enable = { canFileEdit(it) }
        ),
        Command(
            commandId = ShortcutCommand.NotationCopy,
            action = { menuCommands.kifuCopy() },
            enable = { menuCommands.canKifuCopy(it) }
        ),
        Command(
            commandId = ShortcutCommand.NotationPaste,
            action = { menuCommands.kifuPaste() },
            enable = { canFileEdit(it) }
        ),
        Command(
            commandId = ShortcutCommand.BoardEdit,
            action = { boardEdit() },
            enable = { canBoardEdit(it) }
        ),
        Command(
            commandId = ShortcutCommand.JointBoard,
            action = { openJointBoard() },
            enable = { canOpenJointBoard(it) }
        ),
        Command(
            commandId = ShortcutCommand.RotateBoard,
            action = { boardReverse() },
            enable = { true }
        ),
        Command(
            commandId = ShortcutCommand.Next,
            action = { onStepForward() },
            enable = { canStepForward(it) }
        ),
        Command(
            commandId = ShortcutCommand.Prev,
            action = { onStepBackward() },
            enable = { canStepBackward(it) }
        ),
        Command(
            commandId = ShortcutCommand.First,
            action = { menuCommands.kifuFirst() },
            enable = { canKifuEdit(it) }
        ),
        Command(
            commandId = ShortcutCommand.Last,
            action = { menuCommands.kifuLast() },
            enable = { canKifuEdit(it) }
        ),
        Command(
            commandId = ShortcutCommand.AutoPlay,
            action = { toggleAutoPlay() },
            enable = { canAutoPlay(it) }
        ),

        Command(
            commandId = ShortcutCommand.OpenEngineSelect,
            action = { navigateToEngineSelect() },
            enable = { true }
        ),

        Command(
            commandId = ShortcutCommand.OpenEngineSettings,
            action = { navigateToEngineSettings() },
            enable = { true }
        ),

        Command(
            commandId = ShortcutCommand.OpenMateSelect,
            action = { navigateToMateEngineSelect() },
            enable = { true }
        ),

        Command(
            commandId = ShortcutCommand.OpenMateSettings,
            action = { navigateToMateEngineSettings() },
            enable = { true }
        ),

        Command(
            commandId = ShortcutCommand.ReleaseEngine,
            action = { menuCommands.releaseEngine() },
            enable = { true }
        ),

        Command(
            commandId = ShortcutCommand.OpenAppSettings,
            action = { navigateToAppSettings() },
            enable = { true }
        ),
    ).associateBy { it.commandId }

    /**
     * Computed during construction, so mapToUiState runs before the field initializers further
     * down. The flags declared below are still at their JVM defaults (false or null) at that
     * point, which are the same as their declared starting values.
     */
    private val _uiState = MutableStateFlow(mapToUiState(
        initialGameManager.gameState.value,
        errorMessage = null
    ))
    val uiState = _uiState.asStateFlow()

    /**
     * Page indexes for the screen's pager. INFO_PAGE is sent when a hint, a consider session, a
     * match or a kifu analysis starts.
     */
    private val _pagerNavigateEvent = Channel<Int>(Channel.BUFFERED)
    val pagerNavigateEvent = _pagerNavigateEvent.receiveAsFlow()

    /**
     * The single-argument constructor that the standard AndroidViewModel factory calls. The
     * application must be MyApp, or the cast throws ClassCastException. It builds a
     * DefaultGameManager from the app's tree manager, a StorageOpener and the engine orchestrator,
     * and passes the app itself as the transient kifu storage.
     */
    constructor(application: Application) : this(
        application = application,
        initialGameManager = DefaultGameManager(
            gameTreeManager = (application as MyApp).gameTreeManager,
            storageGateway = StorageOpener(application),
            engineLifecycleCoordinator = application.engineOrchestrator,
            transientKifuStorage = application,
        )
    )

    /**
     * Six collectors, all launched in viewModelScope, so they are cancelled when the ViewModel is
     * cleared.
     */
    init {
        viewModelScope.launch {
            // Resign, impasse, stop and the two error events become fixed snackbar messages here;
            // every other match event goes to MatchEventCollector.
            gameManager.matchEvents.collect { matchEvent ->
                when (matchEvent) {
                    MatchEvent.Resign -> _snackbarEvent.trySend(
                        SnackbarMessage.ResId(R.string.snackbar_match_resigned)
                    )

                    MatchEvent.ImpasseDraw -> _snackbarEvent.trySend(
                        SnackbarMessage.ResId(R.string.snackbar_match_impasse)
                    )

                    MatchEvent.GameStop -> _snackbarEvent.trySend(
                        SnackbarMessage.ResId(R.string.snackbar_match_stopped)
                    )

                    MatchEvent.InitializeError -> _snackbarEvent.trySend(
                        SnackbarMessage.ResId(R.string.MessageInitializeError_Text)
                    )

                    MatchEvent.EngineCommunicationError -> _snackbarEvent.trySend(
                        SnackbarMessage.ResId(R.string.MessageCommunicationError_Text)
                    )

                    // Initializing, GameStart and GameOver (with the autosave).
                    else -> MatchEventCollector(this@ShogiBanViewModel).emit(matchEvent)
                }
            }
        }
        viewModelScope.launch {
            // Each new GameState rebuilds the UI state. The emitted value is not used, because
            // refresh reads gameState.value itself.
            gameManager.gameState.collect { gameState ->
                refresh(errorMessage = null)
            }
        }
        viewModelScope.launch {
            // Game tree events only update the selection and animation fields and do not refresh
            // on their own, so a new animation reaches the UI on the next refresh.
            gameManager.gameTreeEvents.collect { gameTreeEvent ->
                handleGameTreeEvent(gameTreeEvent)
            }
        }
        viewModelScope.launch {
            // Analysis updates change the hint arrows and the think info, both read from
            // analysisState.value in mapToUiState, so they need a rebuild too.
            gameManager.analysisState.collect {
                refresh(errorMessage = null)
            }
        }
        viewModelScope.launch {
            // Any failed load result whose exception has a message shows the network-error
            // snackbar. The message text itself is not shown, and successful results are ignored.
            gameManager.loadResultEvent.collect { result ->
                result.exceptionOrNull()?.message?.let { message ->
                    _snackbarEvent.trySend(
                        SnackbarMessage.ResId(R.string.snackbar_cannot_connect_network)
                    )
                }
            }
        }
        viewModelScope.launch {
            // The only consumer of snackbar messages, so they are shown one at a time. Because of
            // collectLatest, a new message cancels the showSnackbar call that is still waiting on
            // the current one.
            _snackbarEvent.receiveAsFlow()
                .collectLatest { message ->
                    val text = resolveSnackbarText(message)
                    snackbarHostState.showSnackbar(message = text)
                }
        }
    }

    /**
     * Turns a SnackbarMessage into display text. For KifuLoaded it appends only the non-blank
     * parts. For example, an empty kisen, names "A" and "B" and 85 moves give " A <VS> B
     * 85<moves>": the leading space stays because the kisen is empty, and the VS and moves labels
     * come from resources. The names part appears when either name is non-blank, so one empty name
     * leaves the VS label at one end.
     */
    private fun resolveSnackbarText(msg: SnackbarMessage): String {
        val resources = getApplication<Application>().resources
        return when (msg) {
            is SnackbarMessage.ResId -> resources.getString(msg.resId)
            is SnackbarMessage.KifuLoaded -> buildString {
                if (msg.kisen.isNotBlank()) {
                    append(msg.kisen)
                }
                if (msg.blackName.isNotBlank() || msg.whiteName.isNotBlank()) {
                    append(" ")
                    append(msg.blackName)
                    append(" ")
                    append(resources.getString(R.string.VS_Text))
                    append(" ")
                    append(msg.whiteName)
                }
                if (msg.totalNumber > 0) {
                    append(" ")
                    append(msg.totalNumber)
                    append(resources.getString(R.string.NumMoves_Text))
                }
            }
        }
    }

    /**
     * Runs the action the screen was opened with; None does nothing.
     */
    fun onStartAction(action: ShogiBanStartAction) {
        when (action) {
            ShogiBanStartAction.None -> Unit
            ShogiBanStartAction.NewGame -> startNewGame()
            ShogiBanStartAction.ContinueGame -> continueGame()
            ShogiBanStartAction.PasteFromClipboard -> pasteKifuFromClipboard()
            ShogiBanStartAction.LoadLastKifu -> loadLastKifu()
        }
    }

    /**
     * Reads only the first item of the primary clip, and only when the clip is plain text. A
     * missing, non-text or blank clip returns without touching the game. The manager is stopped
     * before loading. The text then goes through openKifuFromText, so a URL in the clipboard is
     * fetched from the web. It loads with an empty display name and the CLIPBOARD source, which
     * clears the saved file name.
     */
    fun pasteKifuFromClipboard() {
        val clipboard = getApplication<Application>().getSystemService(
            android.content.Context.CLIPBOARD_SERVICE
        ) as ClipboardManager
        if (!clipboard.hasPrimaryClip()) {
            return
        }
        val description = clipboard.primaryClipDescription
        if (description == null || !description.hasMimeType(android.content.ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return
        }
        val item = clipboard.primaryClip?.getItemAt(0)
        val text = item?.text?.toString()
        if (text.isNullOrBlank()) return
        gameManager.stop()
        openKifuFromText(text, "", KifuLoadSource.CLIPBOARD)
    }

    /**
     * Loads in viewModelScope. Settings are updated only on success, and refresh receives the
     * failure message, or null when the load succeeded.
     */
    fun openKifuFromUri(uri: Uri, displayName: String, source: KifuLoadSource = KifuLoadSource.FILE) {
        viewModelScope.launch {
            val result = gameManager.loadKifu(StorageId.UriPath(uri), displayName)
            if (result.isSuccess) {
                applyLoadedKifuSettings(source, displayName)
            }
            refresh(errorMessage = result.exceptionOrNull()?.message)
        }
    }

    fun openKifuFromText(text: String, displayName: String, source: KifuLoadSource = KifuLoadSource.FILE) {
        // Text that WebKifuFile recognises as a URL is fetched rather than parsed. When getUrl
        // yields an empty string, the text falls through and is parsed as kifu text.
        if (WebKifuFile.isUrl(text)) {
            val url = WebKifuFile.getUrl(text)
            if (url.isNotEmpty()) {
                openKifuFromUrl(url, displayName, source)
                return
            }
        }
        viewModelScope.launch {
            val result = gameManager.loadKifuFromText(text, displayName)
            if (result.isSuccess) {
                applyLoadedKifuSettings(source, displayName)
            }
            refresh(errorMessage = result.exceptionOrNull()?.message)
        }
    }

    // Web上の棋譜を取得して読み込む。取得中はisWebLoadingをUIに伝える
    private var isWebLoading = false
    /**
     * isWebLoading is set and shown before the fetch, and any exception from the fetch or the load
     * becomes the error text; a failed fetch also shows the network-error snackbar. The finally
     * block always clears the flag and refreshes again.
     */
    private fun openKifuFromUrl(url: String, displayName: String, source: KifuLoadSource) {
        viewModelScope.launch {
            isWebLoading = true
            refresh(errorMessage = null)
            try {
                val kifuText = WebKifuFile.loadKifu(url)
                val result = gameManager.loadKifuFromText(kifuText, displayName)
                if (result.isSuccess) {
                    applyLoadedKifuSettings(source, displayName)
                }
                refresh(errorMessage = result.exceptionOrNull()?.message)
            } catch (e: Exception) {
                _snackbarEvent.trySend(SnackbarMessage.ResId(R.string.snackbar_cannot_connect_network))
                refresh(errorMessage = e.message)
            } finally {
                isWebLoading = false
                refresh(errorMessage = null)
            }
        }
    }

    fun saveKifuToFile(folderUri: Uri, fileName: String) {
        val fileName = fileName.trim().ifBlank { gameManager.buildDefaultFileName() }
        if (fileName.isBlank()) return
        viewModelScope.launch {
            val app = getApplication<MyApp>()
            val result = if (folderUri.scheme == ContentResolver.SCHEME_FILE) {
                val path = folderUri.path
                if (path == null) {
                    _snackbarEvent.trySend(
                        SnackbarMessage.ResId(R.string.snackbar_kifu_save_error)
                    )
                    return@launch
                }
                gameManager.saveKifu(
                    id = StorageId.FilePath(File(path, fileName).absolutePath),
                    fileName = fileName,
                )
            }
            else {
                val dir = DocumentFile.fromTreeUri(app, folderUri)
                if (dir == null) {
                    _snackbarEvent.trySend(
                        SnackbarMessage.ResId(R.string.snackbar_kifu_save_error)
                    )
                    return@launch
                }

                // Reuses an existing file with the same name, so saving again overwrites it; a new
                // document is created only when none exists.
                val file = dir.findFile(fileName)
                    ?: dir.createFile("*/*", fileName)
                if (file == null) {
                    _snackbarEvent.trySend(
                        SnackbarMessage.ResId(R.string.snackbar_kifu_save_error)
                    )
                    return@launch
                }
                gameManager.saveKifu(
                    id = StorageId.UriPath(file.uri),
                    fileName = fileName,
                )
            }
            if (result.isFailure) {
                _snackbarEvent.trySend(
                    SnackbarMessage.ResId(R.string.snackbar_kifu_save_error)
                )
                return@launch
            }
            SettingsManager.update { current ->
                current.copy(
                    fileName = fileName,
                    pauseGame = false,
                )
            }
            _snackbarEvent.trySend(SnackbarMessage.ResId(R.string.Saved_Text))
        }
    }

    /**
     * FILE keeps the display name as the current file name for later saves, and the other sources
     * clear it. Every source clears pauseGame, so after any successful load a paused match can no
     * longer be continued. The when is the lambda's result, so a new KifuLoadSource has to be
     * given a branch here.
     */
    private fun applyLoadedKifuSettings(source: KifuLoadSource, displayName: String) {
        SettingsManager.update { settings ->
            when (source) {
                KifuLoadSource.FILE -> settings.copy(
                    fileName = displayName,
                    pauseGame = false,
                )

                KifuLoadSource.IMPORT,
                KifuLoadSource.CLIPBOARD,
                KifuLoadSource.INTENT -> settings.copy(
                    fileName = "",
                    pauseGame = false,
                )
            }
        }
    }

    /**
     * Decides whether board taps are handled. Busy always blocks. In Match mode, the main tree
     * (index 0) accepts taps only on a human side's turn, while any other tree can be explored
     * freely. Analysis mode blocks all taps, and every other mode allows them.
     */
    private fun isBoardInteractionAllowed(): Boolean {
        val gameState = gameManager.gameState.value
        if (gameState.isBusy) return false
        return when (gameState.mode) {
            ShogiBanMode.Match -> {
                gameState.activeTreeIndex != 0 ||
                        isHumanTurn(
                            gameState = gameState,
                            settings = SettingsManager.settings,
                        )
            }

            ShogiBanMode.Analysis -> false

            else -> true
        }
    }

    /**
     * A press selects: a square or a piece in hand is handed to boardMoveInput together with the
     * current position, and the result is handled like any other input result. Running auto play
     * is stopped first. Other targets are ignored on press.
     */
    fun onBoardPress(target: BoardTapTarget) {
        if (!isBoardInteractionAllowed()) return
        stopAutoPlay()
        when (target) {
            is BoardTapTarget.SquareTap -> {
                handleBoardMoveInputResult(
                    boardMoveInput.selectSquare(
                        position = gameManager.gameState.value.position,
                        square = target.square,
                    )
                )
                refresh(errorMessage = null)
            }

            is BoardTapTarget.BlackStandTap -> {
                handleBoardMoveInputResult(
                    boardMoveInput.selectHand(
                        position = gameManager.gameState.value.position,
                        color = Color.BLACK,
                        hand = target.hand,
                    )
                )
            }

            is BoardTapTarget.WhiteStandTap -> {
                handleBoardMoveInputResult(
                    boardMoveInput.selectHand(
                        position = gameManager.gameState.value.position,
                        color = Color.WHITE,
                        hand = target.hand,
                    )
                )
            }

            else -> Unit
        }
    }

    /**
     * A tap commits: for board and hand targets, boardMoveInput tries to turn the current
     * selection into a move, which may play it, ask for promotion or report an invalid selection.
     * Piece box taps and empty taps only drop the selection. Unlike a press, a tap does not stop
     * auto play.
     */
    fun onBoardTap(target: BoardTapTarget) {
        if (!isBoardInteractionAllowed()) return
        when (target) {
            is BoardTapTarget.SquareTap,
            is BoardTapTarget.BlackStandTap,
            is BoardTapTarget.WhiteStandTap -> {
                handleBoardMoveInputResult(
                    boardMoveInput.tryCommitSelection(
                        position = gameManager.gameState.value.position,
                    )
                )
            }

            is BoardTapTarget.PieceBoxTap -> {
                boardMoveInput.clear()
                refresh(errorMessage = null)
            }

            BoardTapTarget.None -> {
                boardMoveInput.clear()
                refresh(errorMessage = null)
            }
        }
    }

    /**
     * In a match on the main tree, stepping forward tells the engine to move now instead of
     * walking the tree; elsewhere it moves one node along the current line. The refresh afterwards
     * runs whatever the manager call did.
     */
    fun onStepForward() {
        val gameState = gameManager.gameState.value
        if (!canStepForward(gameState)) return
        if (
            gameState.mode == ShogiBanMode.Match &&
            gameState.activeTreeIndex == 0
        ) {
            gameManager.moveNow()
        }
        else {
            gameManager.stepForward()
        }
        refresh(errorMessage = null)
    }

    /**
     * The backward counterpart. On the main tree of a match it takes the last move back with
     * matta; otherwise it moves one node back.
     */
    fun onStepBackward() {
        val gameState = gameManager.gameState.value
        if (!canStepBackward(gameState)) return
        if (
            gameState.mode == ShogiBanMode.Match &&
            gameState.activeTreeIndex == 0
        ) {
            gameManager.matta()
        }
        else {
            gameManager.stepBackward()
        }
        refresh(errorMessage = null)
    }

    /**
     * Enable check for the forward button. In a match on the main tree, forward (move now) is
     * allowed only on an engine turn, and backward (matta) only on a human turn; in any other tree
     * both are allowed. For example, with black human, white computer and white to move, forward
     * is enabled and backward is not. Normal and Review allow both whenever not busy, and every
     * other mode allows neither.
     */
    fun canStepForward(gameState: GameState): Boolean {
        if (gameState.isBusy) return false
        return when (gameState.mode) {
            ShogiBanMode.Normal,
            ShogiBanMode.Review -> true
            ShogiBanMode.Match ->
                gameState.activeTreeIndex != 0 ||
                        !isHumanTurn(gameState, SettingsManager.settings)
            else -> false
        }
    }

    /**
     * Mirrors canStepForward, with the human-turn test inverted for the main match tree.
     */
    fun canStepBackward(gameState: GameState): Boolean {
        if (gameState.isBusy) return false
        return when (gameState.mode) {
            ShogiBanMode.Normal,
            ShogiBanMode.Review -> true
            ShogiBanMode.Match ->
                gameState.activeTreeIndex != 0 ||
                        isHumanTurn(gameState, SettingsManager.settings)
            else -> false
        }
    }

    /**
     * The flip button runs the command chosen in settings, or RotateBoard when none is set. It
     * goes through commandMap, so its enable check applies just as it does for a menu item.
     */
    fun onFlipBoard() {
        val settings = SettingsManager.settings
        val actionId = if (settings.reverseButtonCommand == ShortcutCommand.None) {
            ShortcutCommand.RotateBoard
        } else {
            settings.reverseButtonCommand
        }
        val command = commandMap[actionId] ?: return
        val gameState = gameManager.gameState.value
        if (!command.enable(gameState)) return
        command.action()
        refresh(errorMessage = null)
    }

    /**
     * Starts an engine hint for the current position. Auto play is stopped even when the hint is
     * then refused. Normal and Review always allow it, Match only on a human turn, and every other
     * mode returns. When no engine is found it returns silently; otherwise the pager moves to the
     * info page.
     */
    fun onHint() {
        stopAutoPlay()
        val gameState = gameManager.gameState.value
        if (gameState.isBusy) return
        when (gameState.mode) {
            ShogiBanMode.Normal,
            ShogiBanMode.Review -> Unit

            ShogiBanMode.Match -> {
                if (!isHumanTurn(gameState, SettingsManager.settings)) return
            }

            else -> return
        }
        val settings = SettingsManager.settings
        val engine = SettingsManager.findEngine() ?: return
        gameManager.startHint(engine, settings)
        _pagerNavigateEvent.trySend(INFO_PAGE)
        refresh(errorMessage = null)
    }

    /**
     * Moves into the current node's child at index, then closes the notation panel.
     */
    fun onSelectVariation(index: Int) {
        if (!canKifuEdit(gameManager.gameState.value)) return
        gameManager.nextChild(index)
        isNotationOpen = false
        refresh(errorMessage = null)
    }

    /**
     * Switches the parent's branch to index and then steps onto that child. If either call reports
     * failure, it returns without closing the panel or refreshing.
     */
    fun onSelectMoveVariation(parentNumber: Int, index: Int) {
        if (!canKifuEdit(gameManager.gameState.value)) return
        if (!gameManager.changeBranch(parentNumber, index)) return
        if (!gameManager.stepForward()) return
        isNotationOpen = false
        refresh(errorMessage = null)
    }

    /**
     * Builds the branch menu for the first node in gameTree.moves with this number. It returns
     * null when no such node exists, when the node has no parent, or when its parent has only one
     * child. Each entry is the turn mark followed by the move text. isCurrent compares by
     * identity, so only the node found here is marked.
     */
    fun buildMoveVariationMenu(
        moveNumber: Int,
    ): NotationBranchMenu? {
        val moveStyle = SettingsManager.settings.moveStyle
        val node = gameManager.gameTree.moves.firstOrNull { it.number == moveNumber } ?: return null
        val parent = node.parent ?: return null
        val children = parent.children.toList()
        if (children.size <= 1) {
            return null
        }
        return NotationBranchMenu(
            parentNumber = parent.number,
            branches = children.mapIndexed { index, child ->
                NotationBranchItem(
                    index = index,
                    text = child.turn.toChar() + MoveString.toString(child, moveStyle),
                    isCurrent = child === node,
                )
            },
        )
    }

    /**
     * The running auto play coroutine, or null. It is reset to null both when its loop ends and in
     * stopAutoPlay.
     */
    private var autoPlayJob: Job? = null

    companion object {
        /**
         * The pager page that shows engine thinking; it is sent whenever an engine activity
         * starts.
         */
        const val INFO_PAGE = 1
    }

    fun onStopAutoPlay() {
        stopAutoPlay()
    }

    /**
     * Auto play is refused while busy and in Match and Analysis modes.
     */
    fun canAutoPlay(gameState: GameState): Boolean {
        if (gameState.isBusy) return false
        return when (gameState.mode) {
            ShogiBanMode.Match,
            ShogiBanMode.Analysis -> false

            else -> true
        }
    }

    /**
     * Chooses stop or start by whether the job is still active.
     */
    private fun toggleAutoPlay() {
        if (autoPlayJob?.isActive == true) {
            stopAutoPlay()
        }
        else {
            startAutoPlay()
        }
    }

    /**
     * Steps forward once per interval until stepForward returns false. The delay comes before each
     * step, so the first move also waits a full interval. With a 1000 ms interval and three moves
     * left, moves are played at 1 s, 2 s and 3 s, and the step tried at 4 s returns false and ends
     * the loop. On that natural end, the job clears itself and refreshes so the UI drops the auto
     * play state.
     */
    private fun startAutoPlay() {
        val gameState = gameManager.gameState.value
        if (!canKifuEdit(gameState)) return
        val intervalMs = SettingsManager.settings.playIntervalMs
        autoPlayJob = viewModelScope.launch {
            do {
                delay(intervalMs.toLong())
            }
            while (gameManager.stepForward())
            autoPlayJob = null
            refresh(errorMessage = null)
        }
        refresh(errorMessage = null)
    }

    /**
     * Returns true only when a job was stored, so callers can treat a tap that stopped auto play
     * as already used.
     */
    private fun stopAutoPlay(): Boolean {
        if (autoPlayJob == null) {
            return false
        }
        autoPlayJob?.cancel()
        autoPlayJob = null
        refresh(errorMessage = null)
        return true
    }

    /**
     * Jumps to the given move number and closes the notation panel; it is refused while kifu
     * editing is not allowed.
     */
    fun onJump(number: Int) {
        if (!canKifuEdit(gameManager.gameState.value)) return
        gameManager.jump(number)
        isNotationOpen = false
        refresh(errorMessage = null)
    }

    fun onKifuFirst() {
        if (!canKifuEdit(gameManager.gameState.value)) return
        menuCommands.kifuFirst()
        isNotationOpen = false
        refresh(errorMessage = null)
    }

    fun onKifuLast() {
        if (!canKifuEdit(gameManager.gameState.value)) return
        menuCommands.kifuLast()
        isNotationOpen = false
        refresh(errorMessage = null)
    }


    /**
     * Resumes a match paused by handleStopIfNeeded. It restores the temporary kifu saved at stop
     * time, reapplies the saved file name, goes to the last move and clears pauseGame, all before
     * looking up the engine, so a missing engine still leaves pauseGame cleared. The match
     * restarts with NowPosition, so play continues from that last position. A failed temp load
     * shows the load error and changes nothing else.
     */
    private fun continueGame() {
        if (!canContinueGame(gameManager.gameState.value)) return
        val app = getApplication<Application>()
        val loaded = gameManager.loadTemp(app)
        if (!loaded) {
            _snackbarEvent.trySend(SnackbarMessage.ResId(R.string.snackbar_kifu_load_error))
            return
        }
        gameManager.setCurrentFileName(SettingsManager.settings.fileName)
        gameManager.last()
        SettingsManager.update { it.copy(pauseGame = false) }
        val settings = SettingsManager.settings
        val engine = SettingsManager.findEngine() ?: run {
            _snackbarEvent.trySend(SnackbarMessage.ResId(R.string.MessageInitializeError_Text))
            return
        }
        gameManager.startMatch(
            engineInfo = engine,
            blackIsEngine = settings.blackNo == PlayerNo.Computer,
            whiteIsEngine = settings.whiteNo == PlayerNo.Computer,
            movetimeMs = settings.countdownMs,
            appSettings = settings.copy(startPosition = GameStartPosition.NowPosition),
        )
        // 人間が後手のみなら反転、それ以外は「反転」設定(reverse)に従う
        boardOrientation = if (settings.blackNo != PlayerNo.Human && settings.whiteNo == PlayerNo.Human) {
            BoardOrientation.REVERSED
        } else {
            if (settings.reverse) BoardOrientation.REVERSED else BoardOrientation.NORMAL
        }
        _pagerNavigateEvent.trySend(INFO_PAGE)
        refresh(errorMessage = null)
    }

    /**
     * Clears the file name and pauseGame first, so they are reset even when no engine is found and
     * no match starts. Unlike continueGame, it passes the settings unchanged, so the configured
     * start position applies.
     */
    private fun startNewGame() {
        if (gameManager.gameState.value.isBusy) return
        SettingsManager.update {
            it.copy(
                fileName = "",
                pauseGame = false,
            )
        }
        val settings = SettingsManager.settings
        val engine = SettingsManager.findEngine() ?: run {
            _snackbarEvent.trySend(SnackbarMessage.ResId(R.string.MessageInitializeError_Text))
            return
        }
        gameManager.startMatch(
            engineInfo = engine,
            blackIsEngine = settings.blackNo == PlayerNo.Computer,
            whiteIsEngine = settings.whiteNo == PlayerNo.Computer,
            movetimeMs = settings.countdownMs,
            appSettings = settings,
        )
        // 人間が後手のみなら反転、それ以外は「反転」設定(reverse)に従う
        boardOrientation = if (settings.blackNo != PlayerNo.Human && settings.whiteNo == PlayerNo.Human) {
            BoardOrientation.REVERSED
        } else {
            if (settings.reverse) BoardOrientation.REVERSED else BoardOrientation.NORMAL
        }
        _pagerNavigateEvent.trySend(INFO_PAGE)
        refresh(errorMessage = null)
    }

    /**
     * Pauses or stops whatever is running and saves the temp kifu before releasing the manager. If
     * a screen stop already did this, handleStopIfNeeded skips it.
     */
    override fun onCleared() {
        handleStopIfNeeded()
        gameManager.release()
        super.onCleared()
    }

    /**
     * A start that follows a configuration-change stop is swallowed. Any other start marks the
     * screen active and re-arms handleStopIfNeeded for the next stop.
     */
    fun onScreenStart() {
        if (ignoreNextScreenStart) {
            ignoreNextScreenStart = false
            return
        }

        isScreenActive = true
        hasHandledStop = false
        if (hasInactiveGameTreeEvent) {
            boardMoveInput.clear()
            consumeCurrentAnimation()
            hasInactiveGameTreeEvent = false
        }
        refresh(errorMessage = null)
    }

    /**
     * A configuration change returns before the screen is marked inactive, so game tree events
     * keep updating the board and the game keeps running.
     */
    fun onScreenStop(isChangingConfiguration: Boolean) {
        if (isChangingConfiguration) {
            ignoreNextScreenStart = true
            return
        }

        isScreenActive = false
        handleStopIfNeeded()
    }

    fun onBack() {
        handleStopIfNeeded()
        _navigationEvent.trySend(ShogiBanNavigationEvent.NavigateBack)
    }

    /**
     * Runs once per stop. It consumes the current animation so that it will not replay, and stops
     * auto play. A match is then marked paused in settings and interrupted, an analysis is
     * interrupted, and any other mode is stopped. Finally the kifu is saved as the temp copy that
     * continueGame and loadLastKifu read back with loadTemp. The pauseGame flag set here is what
     * enables canContinueGame.
     */
    private fun handleStopIfNeeded() {
        if (hasHandledStop) return
        hasHandledStop = true
        consumeCurrentAnimation()

        stopAutoPlay()

        when (gameManager.gameState.value.mode) {
            ShogiBanMode.Match ->{
                SettingsManager.update {
                    it.copy(pauseGame = true)
                }
                gameManager.interruptGame()
            }
            ShogiBanMode.Analysis -> {
                gameManager.interruptGame()
            }
            else -> {
                gameManager.stop()
            }
        }
        gameManager.saveTemp(getApplication())
        refresh(errorMessage = null)
    }

    /**
     * Raises lastConsumedAnimationId to the current animation's id and never lowers it, so an
     * older state cannot come back. Without a current animation it does nothing.
     */
    private fun consumeCurrentAnimation() {
        val animationId = moveAnimationState?.animationId ?: return
        if (animationId > lastConsumedAnimationId) {
            lastConsumedAnimationId = animationId
        }
    }

    // ==================== メニュー ====================
    private var isMenuOpen = false
    /**
     * Open flags for the board menu (isMenuOpen, above) and the function menu. They change only
     * through the toggle, dismiss and action methods below.
     */
    private var isFunctionMenuOpen = false

    /**
     * While auto play is running, a tap only stops it and the menu stays as it was.
     */
    fun onMenuToggle() {
        if(stopAutoPlay()) return
        isMenuOpen = !isMenuOpen
        refresh(errorMessage = null)
    }

    fun onMenuDismiss() {
        if (!isMenuOpen) return
        isMenuOpen = false
        refresh(errorMessage = null)
    }

    fun onFunctionMenu() {
        if(stopAutoPlay()) return
        isFunctionMenuOpen = !isFunctionMenuOpen
        refresh(errorMessage = null)
    }

    fun onFunctionMenuDismiss() {
        if (!isFunctionMenuOpen) return
        isFunctionMenuOpen = false
        refresh(errorMessage = null)
    }

    /**
     * Dismisses first, so a disabled or unknown command still closes the menu. FunctionMenu itself
     * is skipped, because its action toggles this same menu and would reopen it.
     */
    fun onFunctionMenuAction(actionId: ShortcutCommand) {
        onFunctionMenuDismiss()
        if (actionId == ShortcutCommand.FunctionMenu) return
        val command = commandMap[actionId] ?: return
        val gameState = gameManager.gameState.value
        if (!command.enable(gameState)) return
        command.action()
        refresh(errorMessage = null)
    }


    /**
     * Whether the notation panel is shown. mapToUiState builds its state only while it is open,
     * and jumps and branch choices close it.
     */
    private var isNotationOpen = false

    fun onOpenNotation() {
        isNotationOpen = true
        refresh(errorMessage = null)
    }

    fun onCloseNotation() {
        isNotationOpen = false
        refresh(errorMessage = null)
    }

    /**
     * Opens a PV as a separate analysis tree. The line must have moves, and the analysis state's
     * Zobrist key must equal the current position's, otherwise the PV would start from a different
     * position. The comment is the score text, the rank text when there is no score, or null when
     * there is neither.
     */
    fun onPvLineSelected(line: com.zalrezo.sdroid2.data.parser.AnalysisLine) {
        val gameState = gameManager.gameState.value
        if (!canOpenJointBoard(gameState)) return
        if (line.pvMoves.isEmpty()) return
        val analysisState = gameManager.analysisState.value
        if (analysisState.positionZobristKey != gameState.position.zobristKey) return
        gameManager.stop()
        val comment = line.score?.toString() ?: line.rank?.toString()
        gameManager.createAnalysisTreeFromCurrent(line.pvMoves, comment)
    }



    /**
     * Stops engine work and switches back to tree 0, the index that isAnalysisTreeActive treats as
     * the non-analysis tree.
     */
    fun onClosePvTree() {
        gameManager.stop()
        gameManager.switchTree(0)
    }

    /**
     * Same as opening a PV tree but with no moves, so the analysis tree starts at the current
     * position.
     */
    fun openJointBoard() {
        if (!canOpenJointBoard(gameManager.gameState.value)) return
        gameManager.stop()
        gameManager.createAnalysisTreeFromCurrent(emptyList())
    }

    /**
     * In a match only on a human turn; never in Analysis mode or while busy.
     */
    fun canOpenJointBoard(gameState: GameState): Boolean {
        if (gameState.isBusy) return false
        return when (gameState.mode) {
            ShogiBanMode.Match -> isHumanTurn(gameState, SettingsManager.settings)
            ShogiBanMode.Analysis -> false
            else -> true
        }
    }


    private var isCommentEditOpen = false

    fun openCommentEdit() {
        if (!canFileEdit(gameManager.gameState.value)) return
        isCommentEditOpen = true
        refresh(errorMessage = null)
    }

    /**
     * Replaces the current node's comment with the text, then closes the dialog.
     */
    fun onCommentEditConfirm(text: String) {
        gameManager.setComment(text)
        isCommentEditOpen = false
        refresh(errorMessage = null)
    }

    fun onCommentEditDismiss() {
        isCommentEditOpen = false
        refresh(errorMessage = null)
    }

    /**
     * Appends a think-info line to the current node's comment. The engine name comes from the
     * manager's analysis engine or, when that is empty, from the tree's engine entry for the
     * line's engineNo; addEngine then gives that engine's number in the tree. The comment is "*",
     * the Consider label, a space and the number when known, then the line text, and the whole is
     * trimmed. A blank line text adds nothing.
     */
    fun onThinkInfoAddComment(line: AnalysisLine) {
        if (!canKifuEdit(gameManager.gameState.value)) return
        val text = line.toKifuCommentString(SettingsManager.settings.moveStyle)
        if (text.isBlank()) return
        val headerLabel = getApplication<Application>().getString(R.string.Consider_Text)
        val gameTree = gameManager.gameTree
        val engineName = gameManager.getAnalysisEngineName().ifEmpty { gameTree.getEngine(line.engineNo) }
        val engineNo = engineName?.let { gameTree.addEngine(it) }
        val comment = buildString {
            append("*")
            append(headerLabel)
            if (engineNo != null) {
                append(" ").append(engineNo)
            }
            append(text)
        }
        gameManager.addComment(comment.trim())
        refresh(errorMessage = null)
    }

    /**
     * Enabled only when not busy, on a human turn (any turn outside Match and Analysis counts),
     * and when the analysis key is 0L or equals the current position's key.
     */
    fun isThinkInfoMenuEnabled(): Boolean {
        val gameState = gameManager.gameState.value
        if (gameState.isBusy) return false
        val isHumanTurn = when (gameState.mode) {
            ShogiBanMode.Match -> isHumanTurn(gameState, SettingsManager.settings)
            ShogiBanMode.Analysis -> false
            else -> true
        }
        if (!isHumanTurn) return false
        val analysisState = gameManager.analysisState.value
        val positionZobristKey = gameManager.gameState.value.position.zobristKey
        val sourceZobristKey = analysisState.positionZobristKey
        return sourceZobristKey == 0L || sourceZobristKey == positionZobristKey
    }

    /**
     * Adds the PV as a new branch from the current node; empty PVs are ignored.
     */
    fun onThinkInfoAddBranch(line: AnalysisLine) {
        if (!canKifuEdit(gameManager.gameState.value)) return
        if (line.pvMoves.isEmpty()) return
        gameManager.addBranchFromPv(line.pvMoves)
        refresh(errorMessage = null)
    }

    /**
     * Unlike the function menu, an unknown id still closes the menu and refreshes; a disabled
     * command returns right after the dismiss.
     */
    fun onMenuAction(actionId: ShortcutCommand) {
        onMenuDismiss()
        val command = commandMap[actionId]
        val gameState = gameManager.gameState.value
        if (command != null) {
            if (!command.enable(gameState)) return
            command.action()
        }
        isMenuOpen = false
        refresh(errorMessage = null)
    }

    private var isAnalysisDialogOpen = false

    /**
     * Only saves the setting; the new factor reaches the UI on the next refresh.
     */
    fun onEvalGraphScaleChange(scale: Float) {
        SettingsManager.update { it.copy(evalGraphScaleFactor = scale) }
    }

    /**
     * The edited SFEN is trimmed. Blank text or a SFEN the manager rejects leaves the position and
     * the UI unchanged.
     */
    fun applyEditResult(sfen: String) {
        val trimmedSfen = sfen.trim()
        if (trimmedSfen.isNotBlank() && gameManager.setPositionFromSfen(trimmedSfen)) {
            refresh(errorMessage = null)
        }
    }

    /**
     * Stops engine work before the dialog opens.
     */
    private fun openAnalysisDialog() {
        gameManager.stop()
        isAnalysisDialogOpen = true
        refresh(errorMessage = null)
    }

    fun onAnalysisDialogDismiss() {
        isAnalysisDialogOpen = false
        refresh(errorMessage = null)
    }

    /**
     * The index picks the time per move from the list: index 3 gives 5000 ms, and an index outside
     * 0..7 also gives 5000 ms. All analyzes from the initial position and Current from the present
     * one. Both choices are saved before the engine lookup, so they stay even when no engine is
     * found.
     */
    fun onAnalysisDialogConfirm(timeIndex: Int, range: AnalyzeRange) {
        isAnalysisDialogOpen = false
        val analyzeTimeMs = listOf(1000, 2000, 3000, 5000, 10000, 15000, 20000, 30000)
            .getOrElse(timeIndex) { 5000 }
        val settingsPosition = when (range) {
            AnalyzeRange.All -> GameStartPosition.InitialPosition
            AnalyzeRange.Current -> GameStartPosition.NowPosition
        }
        SettingsManager.update {
            it.copy(
                analyzeTimeMs = analyzeTimeMs,
                analyzePosition = settingsPosition,
            )
        }
        val settings = SettingsManager.settings
        val engine = SettingsManager.findEngine() ?: run {
            _snackbarEvent.trySend(SnackbarMessage.ResId(R.string.MessageInitializeError_Text))
            refresh(errorMessage = null)
            return
        }
        gameManager.startKifuAnalysis(engine, settings)
        _pagerNavigateEvent.trySend(INFO_PAGE)
        refresh(errorMessage = null)
    }

    /**
     * Builds the whole screen state from a GameState, this ViewModel's fields and the current
     * settings. Every caller after construction goes through refresh, which passes the live
     * gameState.value.
     */
    private fun mapToUiState(
        gameState: GameState,
        errorMessage: String?,
    ): ShogiBanUiState {
        // A selection held by boardMoveInput wins over the one in GameState.
        val displayedSelection = boardMoveInput.selection ?: gameState.selection
        val currentNode = gameState.currentNode
        // The child currently followed from this node, that is, the next move in the line. The
        // next-move arrow that matches it on from, to, piece and flag is marked current.
        val currentMove = currentNode?.childCurrent
        val settings = SettingsManager.settings
        // True when a match is waiting on a human-controlled side; it is passed on as isHumanTurn.
        val showArrowsHumanTurn = gameState.mode == ShogiBanMode.Match && when (gameState.position.side) {
            Color.BLACK -> settings.blackNo == PlayerNo.Human
            Color.WHITE -> settings.whiteNo == PlayerNo.Human
            else -> false
        }
        val nextMoveArrows = if (settings.showNextMoveArrow) {
            gameState.nextMoves.map { move ->
                BoardArrow(
                    from = move.from,
                    to = move.to,
                    isCurrent = currentMove != null &&
                        currentMove.from == move.from &&
                        currentMove.to == move.to &&
                        currentMove.piece == move.piece &&
                        currentMove.moveFlag == move.moveFlag,
                    isDrop = move.moveFlag.isDrop,
                    piece = move.piece,
                )
            }
        } else {
            emptyList()
        }
        // In a match with computer thinking hidden, analysis that comes from the match itself
        // produces no hint arrows and an empty think panel; hints from other sources still show.
        val hideThinking = gameState.mode == ShogiBanMode.Match &&
            !settings.showComputerThinking &&
            gameState.analysisSource == AnalysisSource.MATCH
        val hintState = gameManager.analysisState.value
        // Hint arrows are drawn only when the analysis key is 0L or equals the position's key, so
        // arrows left from an earlier position are not shown.
        val hintStateMatchesPosition = hintState.positionZobristKey == 0L ||
            hintState.positionZobristKey == gameState.position.zobristKey
        val hintArrows = if (
            settings.showHintArrow &&
            !hideThinking &&
            hintStateMatchesPosition
        ) {
            // One arrow per analysis line, taken from its first PV move. Lines without moves, or
            // whose first move is not a board move, are skipped, and the top line (rank 1 or
            // unranked) is marked current.
            hintState.values.mapNotNull { line ->
                val move = line.pvMoves.firstOrNull() ?: return@mapNotNull null
                if (!move.isMove) return@mapNotNull null
                BoardArrow(
                    from = move.from,
                    to = move.to,
                    isCurrent = line.rank == null || line.rank == 1,
                    isDrop = move.moveFlag.isDrop,
                    piece = move.piece,
                )
            }
        } else {
            emptyList()
        }
        val position = gameState.position
        // The move animation is passed on only when animations are on, its origin is not USER_MOVE
        // and its id is newer than the last consumed one. The OFF branch of the duration when
        // below is therefore never reached and only keeps the when exhaustive.
        val boardUiState = ShogiBoardUiState(
            position = position,
            selectedCell = displayedSelection?.selectedSquare?.let {
                SelectedBoardCell(square = it)
            },
            selectedHand = displayedSelection?.selectedHand?.let {
                SelectedHandPiece(
                    color = it.color,
                    hand = it.hand,
                )
            },
            orientation = boardOrientation,
            showCoordinates = true,
            highlightLastMove = true,
            nextMoveArrows = nextMoveArrows,
            hintArrows = hintArrows,
            moveAnimation = moveAnimationState?.takeIf { animationState ->
                settings.animationSpeed != AnimationSpeed.OFF &&
                    animationState.origin != MoveAnimationOrigin.USER_MOVE &&
                    animationState.animationId > lastConsumedAnimationId
            }?.let { animationState ->
                BoardMoveAnimation(
                    animationId = animationState.animationId,
                    piece = animationState.piece,
                    from = animationState.from,
                    to = animationState.to,
                    isDrop = animationState.isDrop,
                    isReturnToHand = animationState.isReturnToHand,
                    durationMillis = when (settings.animationSpeed) {
                        // Durations (ms) double with each slower setting: FAST 120, NORMAL 240, SLOW
                        // 480.
                        AnimationSpeed.SLOW -> 480
                        AnimationSpeed.FAST -> 120
                        AnimationSpeed.OFF,
                        AnimationSpeed.NORMAL -> 240
                    },
                )
            },
        )
        // Notation rows are built only while the panel is open.
        val notation = if (isNotationOpen) buildNotationPanelState(gameState) else null
        val moveStyle = SettingsManager.settings.moveStyle
        // The position counts as the root when the current node is missing, has no parent, or has
        // number 0.
        val isInitialNode = gameState.currentNode == null ||
                gameState.currentNode?.parent == null ||
                gameState.currentNode?.number == 0
        // Formats the current move as the right-aligned number, a space, the turn mark and the
        // move text: move 7 gives "  7 " followed by the mark and the move, and numbers above 999
        // are not cut. The root, or a missing node, shows the start-position text.
        val currentMoveText = gameState.currentNode?.let { current ->
            if (current.parent == null || current.number == 0) {
                MoveString.startPosition(moveStyle)
            } else {
                "${current.number.toString().padStart(3, ' ')} ${current.turn.toChar()}${
                    MoveString.toString(
                        current,
                        moveStyle
                    )
                }"
            }
        } ?: MoveString.startPosition(moveStyle)
        val isMatch = gameState.mode == ShogiBanMode.Match
        val reversed = boardOrientation == BoardOrientation.REVERSED
        val gameTree = gameManager.gameTree
        // Blank names show as "Player". The top label belongs to the side drawn at the top, so
        // reversing the board swaps names and clocks together.
        val blackName = gameTree.blackName.ifBlank { "Player" }
        val whiteName = gameTree.whiteName.ifBlank { "Player" }
        val playerNameTop = if (!reversed) "☖: $whiteName" else "☗: $blackName"
        val playerNameBottom = if (!reversed) "☗: $blackName" else "☖: $whiteName"
        // During a match the live clock totals from GameState are shown; otherwise the totals come
        // from the game tree.
        val blackTotalSec = if (isMatch) gameState.blackTotalTimeSec else gameTree.getTotalTimeSec(Color.BLACK)
        val whiteTotalSec = if (isMatch) gameState.whiteTotalTimeSec else gameTree.getTotalTimeSec(Color.WHITE)
        val totalTimeTop = if (reversed) blackTotalSec else whiteTotalSec
        val totalTimeBottom = if (reversed) whiteTotalSec else blackTotalSec
        // Menu items are enabled by the same commandMap checks that guard their actions; an id
        // missing from the map is shown as disabled.
        val boardMenuState = buildBoardMenuState(
            gameState = gameState,
            isOpen = isMenuOpen,
            isActionEnabled = { actionId ->
                val command = commandMap[actionId] ?: return@buildBoardMenuState false
                command.enable(gameState)
            },
        )
        // The function menu offers the six shortcut slots from settings, each enabled by its
        // commandMap check.
        val functionMenuState = buildFunctionMenuState(
            shortcuts = listOf(
                settings.shortcut1, settings.shortcut2, settings.shortcut3,
                settings.shortcut4, settings.shortcut5, settings.shortcut6
            ),
            isOpen = isFunctionMenuOpen,
            isActionEnabled = { actionId ->
                val command = commandMap[actionId] ?: return@buildFunctionMenuState false
                command.enable(gameState)
            },
        )
        val progressPly = gameState.currentNode?.number ?: 0
        // promotionDialog prefers boardMoveInput's pending promotion over the GameState's.
        // keepScreenOn is set during a match or an analysis, while busy, during auto play, or
        // while an engine thinks or searches for mate.
        return ShogiBanUiState(
            mode = gameState.mode,
            board = boardUiState,
            menuState = boardMenuState,
            functionMenuState = functionMenuState,
            canStepForward = gameState.canStepForward,
            canStepBackward = gameState.canStepBackward,
            currentMoveNumber = progressPly,
            isBusy = gameState.isBusy,
            engineStatusText = buildEngineStatusText(gameState),
            mateEngineStatusText = buildMateEngineStatusText(gameState),
            promotionDialog = boardMoveInput.pendingPromotion?.toUiState() ?: gameState.pendingPromotion?.toUiState(),
            notationPanel = notation,
            lastMoveText = currentMoveText,
            isRootPosition = isInitialNode,
            isHinting = gameState.isHinting,
            isMateSearching = gameState.isMateSearching,
            isHumanTurn = showArrowsHumanTurn,
            thinkInfo = if (hideThinking) {
                // With match thinking hidden, an empty panel state is shown.
                ThinkInfoPanelUiState()
            } else {
                buildThinkInfoPanelUiState(
                    analysisState = hintState,
                    pvDisplayMode = settings.pvDisplayMode,
                    moveStyle = moveStyle,
                )
            },
            gameTree = gameTree,
            topPlayerText = playerNameTop,
            bottomPlayerText = playerNameBottom,
            topTimeSec = totalTimeTop,
            bottomTimeSec = totalTimeBottom,
            evalGraphLinear = SettingsManager.settings.evalGraphLinear,
            evalGraphScaleFactor = SettingsManager.settings.evalGraphScaleFactor,
            showComputerThinking = settings.showComputerThinking,
            showAnalysisDialog = isAnalysisDialogOpen,
            analyzeTimeMs = SettingsManager.settings.analyzeTimeMs,
            analyzePosition = SettingsManager.settings.analyzePosition,
            nodeComment = gameState.currentNode?.comment ?: "",
            showCommentEdit = isCommentEditOpen,
            isAutoPlaying = autoPlayJob?.isActive == true,
            isAnalysisTreeActive = gameState.activeTreeIndex != 0,
            reverseButtonCommand = settings.reverseButtonCommand,
            isWebLoading = isWebLoading,
            keepScreenOn = gameState.mode == ShogiBanMode.Match ||
                    gameState.mode == ShogiBanMode.Analysis ||
                    gameState.isBusy ||
                    autoPlayJob?.isActive == true ||
                    gameState.isEngineThinking ||
                    gameState.isMateSearching,
        )
    }

    /**
     * Busy takes precedence over the engine state. THINKING or STOP_REQUESTED reads "Thinking"
     * only in a match on an engine-controlled turn; hints and other searches read "Analyzing".
     * States other than these and PONDERING give an empty text.
     */
    private fun buildEngineStatusText(gameState: GameState): String {
        if (gameState.isBusy) return "busy.."
        return when (gameState.engineState) {
            EngineState.THINKING,
            EngineState.STOP_REQUESTED -> {
                if (
                    gameState.mode == ShogiBanMode.Match &&
                    isCurrentTurnEngine(gameState)
                ) {
                    "Thinking"
                } else {
                    "Analyzing"
                }
            }

            EngineState.PONDERING -> "ponder"
            else -> ""
        }
    }

    /**
     * Shows "Analyzing" while the mate engine is thinking or stopping, and nothing otherwise.
     */
    private fun buildMateEngineStatusText(gameState: GameState): String {
        return when (gameState.mateEngineState) {
            EngineState.THINKING,
            EngineState.STOP_REQUESTED -> "Analyzing"
            else -> ""
        }
    }

    /**
     * Uses the sides recorded for the running match in GameState, not the player settings.
     */
    private fun isCurrentTurnEngine(gameState: GameState): Boolean {
        return when (gameState.position.side) {
            Color.BLACK -> gameState.matchBlackIsEngine
            Color.WHITE -> gameState.matchWhiteIsEngine
            else -> false
        }
    }

    /**
     * Builds one row per node in gameTree.moves, plus the branch list of the current node.
     */
    private fun buildNotationPanelState(
        gameState: GameState,
    ): NotationPanelUiState {
        val moveStyle = SettingsManager.settings.moveStyle
        val currentNumber = gameState.currentNode?.number ?: 0
        val items = gameManager.gameTree.moves.map { move ->
            val baseLabel = if (move.number == 0) {
                MoveString.startPosition(moveStyle)
            } else {
                move.turn.toChar() + MoveString.toString(move, moveStyle)
            }
            val times = if (move.isMove) {
                // Time per move as minutes and zero-padded seconds: 125 s gives " 2:05". Nodes
                // that are not moves show no time.
                String.format("%2d:%02d", move.time / 60, move.time % 60)
            } else {
                ""
            }
            val siblings = move.parent?.children?.toList()
            // The node's score is preferred over its eval; when both are missing the text is
            // empty.
            val score = move.score ?: move.eval
            val bestText = score?.let { MoveString.toEvalString(it, moveStyle) }.orEmpty()
            val evalColor = computeEvalColor(move)
            // Row marks: "*" when the node has comments, "i" when it has think info, and "+" when
            // its parent has more than one child.
            val commentMark = if (move.commentCount > 0) "*" else ""
            val thinkMark = if (move.thinkCount > 0) "i" else ""
            val branchMark = if ((siblings?.size ?: 0) > 1) "+" else ""
            // A node that is not its parent's first child starts a side branch; the root, having
            // no parent, never does.
            val isBranchEntry = siblings != null && siblings.firstOrNull() !== move
            val isBlack = move.turn == Color.BLACK
            NotationMoveItem(
                number = move.number,
                text = baseLabel,
                isCurrent = move.number == currentNumber,
                timeText = times,
                evalText = bestText,
                evalColor = evalColor,
                commentMark = commentMark,
                thinkMark = thinkMark,
                branchMark = branchMark,
                isBranchNode = isBranchEntry,
                turnIsBlack = isBlack,
            )
        }.toList()
        // The branch choices are the current node's children, with the manager's
        // currentBranchIndex marked; a null index marks none.
        val branchNodes = gameState.currentNode?.children?.toList().orEmpty()
        val selectedBranchIndex = gameState.currentBranchIndex
        val branches = branchNodes.mapIndexed { index, node ->
            NotationBranchItem(
                index = index,
                text = node.turn.toChar() + MoveString.toString(node, moveStyle),
                isCurrent = selectedBranchIndex != null && index == selectedBranchIndex,
            )
        }
        return NotationPanelUiState(
            moves = items,
            branches = branches,
        )
    }


    private fun branchLabel(node: Node): String {
        if (node.isMove) {
            return "${node.from.suji}${node.from.dan}→${node.to.suji}${node.to.dan}"
        }
        return node.moveFlag.toString()
    }

    /**
     * Colors a move by the score change from its parent. A missing parent, a missing score on
     * either node, or both scores below -1500 or both at or above 1500 give NORMAL. The change is
     * negated for WHITE moves. For example, a BLACK move with parent 200 and move -400 has gain
     * -600, below -500, so BLUNDER. A WHITE move with parent -100 and move 300 has gain 400,
     * negated to -400, so BAD. A normalized gain above 300 gives BEST unless the move's bestmove
     * is MoveMatche.BEST.
     */
    private fun computeEvalColor(move: com.zalrezo.sdroid2.domain.game.Node): NotationEvalColor {
        val prev = move.parent ?: return NotationEvalColor.NORMAL
        val currentScore = move.score ?: return NotationEvalColor.NORMAL
        val prevEval = prev.score ?: return NotationEvalColor.NORMAL
        if ((currentScore < -1500 && prevEval < -1500) ||
            (currentScore >= 1500 && prevEval >= 1500)
        ) {
            return NotationEvalColor.NORMAL
        }
        val gain = currentScore - prevEval
        val normalizedGain = if (move.turn == Color.WHITE) -gain else gain
        return when {
            normalizedGain < -500 -> NotationEvalColor.BLUNDER
            normalizedGain < -300 -> NotationEvalColor.BAD
            normalizedGain > 300 && move.bestmove != MoveMatche.BEST -> NotationEvalColor.BEST
            else -> NotationEvalColor.NORMAL
        }
    }

    private fun PromotionCandidate.toUiState(): PromotionDialogUiState {
        return PromotionDialogUiState(
            from = from,
            to = to,
            piece = piece,
        )
    }

    /**
     * Decided by the side to move and that side's player setting; any side other than BLACK or
     * WHITE is not a human turn.
     */
    private fun isHumanTurn(
        gameState: GameState,
        settings: AppSettings,
    ): Boolean {
        return when (gameState.position.side) {
            Color.BLACK -> settings.blackNo == PlayerNo.Human
            Color.WHITE -> settings.whiteNo == PlayerNo.Human
            else -> false
        }
    }

    /**
     * While the screen is stopped, events are only noted. Otherwise every event except a comment
     * drops the pending selection and replaces the animation state, possibly with null.
     */
    private fun handleGameTreeEvent(event: GameTreeEvent) {
        if (!isScreenActive) {
            hasInactiveGameTreeEvent = true
            return
        }
        if (shouldClearBoardMoveInput(event)) {
            boardMoveInput.clear()
        }
        if (shouldUpdateMoveAnimationState(event)) {
            moveAnimationState = buildMoveAnimationState(event)
        }
    }

    private fun shouldClearBoardMoveInput(event: GameTreeEvent): Boolean {
        return when (event) {
            is GameTreeEvent.Comment -> false

            else -> true
        }
    }

    private fun shouldUpdateMoveAnimationState(event: GameTreeEvent): Boolean {
        return when (event) {
            is GameTreeEvent.Comment -> false

            else -> true
        }
    }

    /**
     * Only engine and other non-user moves and history steps animate. User moves, and passes or
     * other non-moves, give null, which clears the previous animation. The sequence counter
     * advances only when a state is actually built.
     */
    private fun buildMoveAnimationState(event: GameTreeEvent): MoveAnimationState? {
        return when (event) {
            is GameTreeEvent.MakeMove -> {
                val move = event.move
                if (event.source == MoveSource.USER || !move.isMoveWithoutPass) {
                    return null
                }
                moveAnimationSequence += 1L
                MoveAnimationState(
                    animationId = moveAnimationSequence,
                    origin = MoveAnimationOrigin.ENGINE_MOVE,
                    piece = move.piece,
                    from = move.from,
                    to = move.to,
                    isDrop = move.isDrop,
                )
            }

            is GameTreeEvent.Next -> {
                val node = event.node
                if (!node.isMoveWithoutPass) {
                    return null
                }
                moveAnimationSequence += 1L
                MoveAnimationState(
                    animationId = moveAnimationSequence,
                    origin = MoveAnimationOrigin.HISTORY_NAVIGATION,
                    piece = node.piece,
                    from = node.from,
                    to = node.to,
                    isDrop = node.isDrop,
                )
            }

            is GameTreeEvent.Prev -> {
                // A step back plays the move in reverse: from and to are swapped, and a dropped
                // piece goes back to the hand instead of being dropped.
                val node = event.node
                if (!node.isMoveWithoutPass) {
                    return null
                }
                moveAnimationSequence += 1L
                MoveAnimationState(
                    animationId = moveAnimationSequence,
                    origin = MoveAnimationOrigin.HISTORY_NAVIGATION,
                    piece = node.piece,
                    from = node.to,
                    to = node.from,
                    isReturnToHand = node.isDrop,
                )
            }

            else -> null
        }
    }

    /**
     * Maps each move result to a refresh; only the invalid and illegal cases carry an error
     * message.
     */
    private fun handleMoveResult(result: MoveResult) {
        when (result) {
            is MoveResult.Success -> refresh(errorMessage = null)
            MoveResult.PendingSelection -> refresh(errorMessage = null)
            is MoveResult.InvalidSelection -> refresh(errorMessage = result.message)
            is MoveResult.IllegalMove -> refresh(errorMessage = result.message)
            is MoveResult.PromotionRequired -> refresh(errorMessage = null)
        }
    }

    /**
     * Rebuilds the UI state from the manager's current GameState. The plain fields of this class
     * are not observed, so any method that changes one must call this afterwards.
     */
    internal fun refresh(errorMessage: String?) {
        _uiState.value = mapToUiState(
            gameState = gameManager.gameState.value,
            errorMessage = errorMessage
        )
    }


    /**
     * Feeds the promotion answer to boardMoveInput; a resulting MoveReady is played as a user
     * move.
     */
    fun onPromotionChoice(promote: Boolean) {
        handleBoardMoveInputResult(boardMoveInput.commitPromotion(promote))
    }

    fun onPromotionDialogDismiss() {
        boardMoveInput.clear()
        refresh(errorMessage = null)
    }

    /**
     * Flips the board and saves the result as the reverse setting, which the next ViewModel starts
     * from.
     */
    fun boardReverse(){
        boardOrientation = if (boardOrientation == BoardOrientation.REVERSED) BoardOrientation.NORMAL else BoardOrientation.REVERSED
        SettingsManager.update { it.copy(reverse = boardOrientation == BoardOrientation.REVERSED) }
        refresh(errorMessage = null)
    }

    /**
     * Allowed only in Normal mode while not busy.
     */
    fun setupNewGame() {
        if (!canSetupNewGame(gameManager.gameState.value)) return
        // The game setup selects the normal engine too, so it is released as for engine select.
        gameManager.releaseEngine(EngineSlot.NORMAL)
        _navigationEvent.trySend(ShogiBanNavigationEvent.GameSetup)
    }

    fun canSetupNewGame(gameState: GameState): Boolean {
        if (gameState.isBusy) return false
        return gameState.mode == ShogiBanMode.Normal
    }

    /**
     * Offered only while a match is paused (pauseGame set by handleStopIfNeeded), not busy, and in
     * Normal mode.
     */
    fun canContinueGame(gameState: GameState): Boolean {
        if (gameState.isBusy) return false
        if (!SettingsManager.settings.pauseGame) return false
        return gameState.mode == ShogiBanMode.Normal
    }

    /**
     * Returns silently when no engine is found, and does not refresh here.
     */
    fun startConsiderMode() {
        if (!menuCommands.canStartConsiderMode(gameManager.gameState.value)) return
        val settings = SettingsManager.settings
        val engine = SettingsManager.findEngine() ?: return
        gameManager.startConsider(
            engineInfo = engine,
            appSettings = settings,
        )
        _pagerNavigateEvent.trySend(INFO_PAGE)
    }

    /**
     * Clears the file name and pauseGame, then sends the current position as SFEN to the board
     * editor.
     */
    fun boardEdit() {
        if (!canBoardEdit(gameManager.gameState.value)) return
        SettingsManager.update { it.copy(fileName = "", pauseGame = false) }
        val sfen = Sfen.toString(gameManager.gameState.value.position, 1)
        _navigationEvent.trySend(ShogiBanNavigationEvent.NavigateToBoardEdit(sfen))
    }

    fun canBoardEdit(gameState: GameState): Boolean {
        return canKifuEdit(gameState)
    }

    fun fileLoad() {
        if (!canFileEdit(gameManager.gameState.value)) return
        _navigationEvent.trySend(ShogiBanNavigationEvent.LaunchKifuFile(KifuFileActivityMode.Open))
    }

    // インポート画面を開く
    fun fileImport() {
        if (!canFileEdit(gameManager.gameState.value)) return
        _navigationEvent.trySend(ShogiBanNavigationEvent.LaunchFileImport)
    }

    fun fileSave() {
        if (!canFileEdit(gameManager.gameState.value)) return
        // 現在のファイル名が空なら既定のファイル名を使う
        val kifuMeta = gameManager.gameState.value.kifuMeta
        val sourceFileName = kifuMeta.currentFileName.ifBlank { kifuMeta.defaultFileName }
        _navigationEvent.trySend(
            ShogiBanNavigationEvent.LaunchKifuFile(KifuFileActivityMode.Save, sourceFileName),
        )
    }

    /**
     * Shares the kifu text under the current file name, or the default name when that is blank,
     * sanitized with ".kifu".
     */
    fun fileSend() {
        if (!canFileEdit(gameManager.gameState.value)) return
        val text = gameManager.toKifuText()
        val kifuMeta = gameManager.gameState.value.kifuMeta
        val fileName = KifuFileName.sanitize(
            kifuMeta.currentFileName.ifBlank { kifuMeta.defaultFileName },
            ".kifu",
        )
        _navigationEvent.trySend(ShogiBanNavigationEvent.ShareKifuFile(text, fileName))
    }

    /**
     * Replaces the tree with an empty GameTree; the saved file name in settings is left as it was.
     */
    fun fileNew() {
        if (!canFileEdit(gameManager.gameState.value)) return
        gameManager.loadGameTree(GameTree())
    }

    /**
     * Each settings or select navigation first releases the engine of the slot being changed
     * (NORMAL for the main engine, TSUME for mate), then sends the event.
     */
    fun navigateToAppSettings() {
        gameManager.releaseEngine(EngineSlot.NORMAL)
        _navigationEvent.trySend(ShogiBanNavigationEvent.NavigateToAppSettings)
    }

    fun navigateToEngineSettings() {
        gameManager.releaseEngine(EngineSlot.NORMAL)
        _navigationEvent.trySend(ShogiBanNavigationEvent.NavigateToEngineSettings(
            slot = EngineSlot.NORMAL
        ))
    }

    fun navigateToMateEngineSettings() {
        gameManager.releaseEngine(EngineSlot.TSUME)
        _navigationEvent.trySend(ShogiBanNavigationEvent.NavigateToEngineSettings(
            slot = EngineSlot.TSUME
        ))
    }

    fun navigateToEngineSelect() {
        gameManager.releaseEngine(EngineSlot.NORMAL)
        _navigationEvent.trySend(ShogiBanNavigationEvent.NavigateToEngineSelect(
            slot = EngineSlot.NORMAL
        ))
    }

    fun navigateToMateEngineSelect() {
        gameManager.releaseEngine(EngineSlot.TSUME)
        _navigationEvent.trySend(ShogiBanNavigationEvent.NavigateToEngineSelect(
            slot = EngineSlot.TSUME
        ))
    }

    /**
     * Restores the temp kifu saved by handleStopIfNeeded. The snackbar appears only on success,
     * and a failure is silent.
     */
    fun loadLastKifu() {
        if (!canFileEdit(gameManager.gameState.value)) return
        val app = getApplication<Application>()
        if (gameManager.loadTemp(app)) loadfileSnackBar()
    }

    fun canFileEdit(gameState: GameState): Boolean {
        if (gameState.isBusy) return false
        return when (gameState.mode) {
            ShogiBanMode.Match -> false
            ShogiBanMode.Analysis -> false
            else -> true
        }
    }

    /**
     * Builds the loaded-kifu snackbar from the tree's header info, player names and move count.
     */
    private fun loadfileSnackBar() {
        val gameTree = gameManager.gameTree
        _snackbarEvent.trySend(
            SnackbarMessage.KifuLoaded(
                kisen     = gameTree.info["棋戦"],
                blackName = gameTree.blackName,
                whiteName = gameTree.whiteName,
                totalNumber = gameTree.totalNumber,
            )
        )
    }

    /**
     * Does nothing unless autoSaveKifu is on. The name is the saved file name or, when that is
     * blank, the manager's default name. It runs on Dispatchers.IO with the settings snapshot
     * taken before the launch, and reports only success.
     */
    internal fun autoSaveIfNeeded() {
        val settings = SettingsManager.settings
        if (!settings.autoSaveKifu) return
        val rawName = settings.fileName.trim().ifBlank { gameManager.buildDefaultFileName() }
        if (rawName.isBlank()) return

        viewModelScope.launch(Dispatchers.IO) {
            val app = getApplication<MyApp>()
            // Tries the last used folder first. An unparsable URI, or a folder that cannot be
            // opened as a document tree, falls back to the app's kif directory. A file that cannot
            // be created in a valid folder fails without that fallback.
            val result = if (settings.lastKifuFolderUri.isNotBlank()) {
                val uri = runCatching { Uri.parse(settings.lastKifuFolderUri) }.getOrNull()
                if (uri != null) {
                    val dir = DocumentFile.fromTreeUri(app, uri)
                    if (dir != null) {
                        // Reuses a file of the same name, so repeated auto saves overwrite it.
                        val file = dir.findFile(rawName) ?: dir.createFile("*/*", rawName)
                        if (file != null) gameManager.saveKifu(StorageId.UriPath(file.uri), rawName)
                        else Result.failure(Exception("Cannot create file"))
                    } else {
                        saveToKifDir(app, rawName)
                    }
                } else {
                    saveToKifDir(app, rawName)
                }
            } else {
                saveToKifDir(app, rawName)
            }
            if (result.isSuccess) {
                _snackbarEvent.trySend(SnackbarMessage.ResId(R.string.Saved_Text))
            }
        }
    }

    private fun saveToKifDir(app: MyApp, fileName: String) =
        gameManager.saveKifu(StorageId.FilePath(File(app.directories.kifDir, fileName).absolutePath), fileName)

    fun canKifuEdit(gameState: GameState): Boolean {
        if (gameState.isBusy) return false
        return when (gameState.mode) {
            ShogiBanMode.Match -> false
            ShogiBanMode.Analysis -> false
            else -> true
        }
    }

    /**
     * Helpers for posting a snackbar resource or a pager page from outside this class.
     */
    fun snackbar(resId: Int) { _snackbarEvent.trySend(SnackbarMessage.ResId(resId)) }

    fun pageNavigation(page: Int){ _pagerNavigateEvent.trySend(page) }

    /**
     * Dispatches a board input result. MoveReady plays the move with MoveSource.USER. The
     * selection is cleared only when the move succeeds, so a failed move keeps it while the
     * message is passed to refresh.
     */
    private fun handleBoardMoveInputResult(
        result: BoardMoveInputResult,
    ) {
        when (result) {
            BoardMoveInputResult.SelectionChanged -> {
                refresh(errorMessage = null)
            }

            is BoardMoveInputResult.InvalidSelection -> {
                refresh(errorMessage = result.message)
            }

            is BoardMoveInputResult.PromotionRequired -> {
                refresh(errorMessage = null)
            }

            is BoardMoveInputResult.MoveReady -> {
                val moveResult = gameManager.makeMove(
                    move = result.move,
                    source = MoveSource.USER,
                )
                if (moveResult is MoveResult.Success) {
                    boardMoveInput.clear()
                }
                handleMoveResult(moveResult)
            }

            BoardMoveInputResult.PendingSelection -> {
                refresh(errorMessage = null)
            }
        }
    }

}
