/*
 * Drives one engine through an EngineController, with an EngineStateMachine tracking its lifecycle
 * and a Mutex serializing every command. The engine files are installed on demand before the
 * protocol is first initialized. Cached settings, the protocol snapshot and the single pending
 * search request are changed only while the mutex is held. A go or goMate that arrives while the
 * engine is thinking sends stop and parks the request. When the engine's bestmove or checkmate
 * callback comes back, handleBestMove or handleCheckmate takes the lock again and either starts
 * the parked request or emits the result on events.
 */
package com.zalrezo.sdroid2.engine

import com.zalrezo.sdroid2.data.parser.UsiCheckmateResult
import com.zalrezo.sdroid2.engine.usi.OptionResolver
import com.zalrezo.sdroid2.engine.usi.USIOption
import com.zalrezo.sdroid2.settings.EngineInfo
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Node limits indexed by engine strength level.
private val strengthToNodes = listOf(
    1000,
    2000,
    4000,
    8000,
    16000,
    32000,
    64000,
    128000,
    256000,
    512000,
    1024000
)

/**
 * Works on copies of the base options marked unchanged, so only values that actually differ from
 * base end up flagged as changed. Each non-null setting is written under both "USI_<name>" and
 * "<name>". For example, hashMb 256 sets "USI_Hash" and "Hash" to "256", adding whichever is
 * missing with changed true.
 */
fun buildTransientEngineOptions(
    base: EngineOptions,
    transientSettings: EngineTransientSettings
): EngineOptions {
    val options = EngineOptions()
    for (option in base.optionList) {
        options.optionList.add(option.copy(changed = false))
    }

    fun overrideOrAdd(name: String, value: String) {
        val option = options.getOption(name)
        if (option == null) {
            options.optionList.add(EngineOption(name, value, true))
            return
        }
        // An override equal to the existing value leaves changed false, so callers can skip
        // resending it.
        if (option.value != value) {
            option.value = value
            option.changed = true
        }
    }

    // Applies the value to both the "USI_" prefixed option and the plain one.
    fun overrideWithUsiVariants(name: String, value: String) {
        overrideOrAdd("USI_$name", value)
        overrideOrAdd(name, value)
    }

    transientSettings.hashMb?.let { hashMb ->
        overrideWithUsiVariants("Hash", hashMb.toString())
    }
    transientSettings.ownBook?.let { ownBook ->
        overrideWithUsiVariants("OwnBook", ownBook.toString())
    }
    transientSettings.multiPv?.let { multiPv ->
        overrideWithUsiVariants("MultiPV", multiPv.toString())
    }
    transientSettings.nodesLimit?.let { nodesLimit ->
        overrideWithUsiVariants("NodesLimit", nodesLimit.toString())
    }

    return options
}

/**
 * Strength indexes the node table: 0 gives 1000 and 10 gives 1024000, while a negative value or
 * one of 11 and above gives 0.
 */
fun buildGameTransientSettings(engineStrength: Int, ownBook: Boolean): EngineTransientSettings {
    val nodesLimit = if (engineStrength >= 0 && engineStrength < strengthToNodes.size) {
        strengthToNodes[engineStrength]
    } else {
        0
    }
    return EngineTransientSettings(ownBook, 1, nodesLimit)
}

/**
 * The default factory builds a UsiEngine whose working directory is the package engine's install
 * folder when packageName is set, or otherwise the built-in folder, which may be null.
 */
class EngineManager(
    private val engineInfo: EngineInfo,
    private val scope: CoroutineScope,
    private val settingsRepository: EngineSettingsRepository,
    private val installer: EngineInstaller,
    private val stateMachine: EngineStateMachine = EngineStateMachine(),
    controllerFactory: (
        onBestMove: (move: String, positionId: Long) -> Unit,
        onCheckmate: (result: UsiCheckmateResult, positionId: Long) -> Unit,
    ) -> EngineController =
        { onBestMove, onCheckmate ->
            EngineController(
                engine = UsiEngine(
                    engineCommand = listOf(engineInfo.executablePath),
                    scope = scope,
                    workingDir =
                        if (engineInfo.packageName.isNotEmpty()) {
                            installer.resolveEngineDir(engineInfo.packageName, engineInfo.id)
                        } else {
                            installer.resolveBuiltInEngineDir(engineInfo.id)
                        },
                ),
                scope = scope,
                onBestMove = onBestMove,
                onCheckmate = onCheckmate,
            )
        },
) {
    private val engineId: String get() = engineInfo.id

    // Lazily loaded, refreshed by startEngine, and replaced by saveSettings; it is read and
    // written only under mutex.
    private var _cachedSettings: EngineOptions? = null
    // Holds at most one parked search; a newer go or goMate overwrites an older one.
    private var pendingRequest: PendingRequest? = null
    // The factory runs during construction and receives callbacks that route back into this
    // manager's handlers.
    private val controller =
        controllerFactory(
            { move, positionId -> handleBestMove(move, positionId) },
            { result, positionId -> handleCheckmate(result, positionId) },
        )
    private val mutex = Mutex()
    private val _protocolSnapshot = MutableStateFlow<EngineProtocolSnapshot?>(null)
    // With no collector subscribed, an emitted event is dropped rather than stored; one slot of
    // buffer lets emit return without waiting for a slow collector.
    private val _events = MutableSharedFlow<EngineEvent>(extraBufferCapacity = 1)

    val state: StateFlow<EngineState> get() = stateMachine.state
    val events: SharedFlow<EngineEvent> get() = _events
    val protocolSnapshot: StateFlow<EngineProtocolSnapshot?> get() = _protocolSnapshot.asStateFlow()
    val infoFlow: SharedFlow<EngineInfoEvent> get() = controller.infoFlow
    val rawFlow: SharedFlow<String> get() = controller.rawFlow

    // Package engines are checked with needsUpdate, using evalData as the asset directory;
    // installBuiltIn does its own staleness check.
    private fun installEngineIfNeeded() {
        if (engineInfo.packageName.isNotEmpty()) {
            if (installer.needsUpdate(engineInfo.packageName, engineInfo.id, engineInfo.evalData)) {
                installer.install(engineInfo.packageName, engineInfo.id, engineInfo.evalData)
            }
        } else {
            installer.installBuiltIn(engineInfo.id)
        }
    }

    suspend fun startEngine() =
        mutex.withLock {
            // Does nothing unless STOPPED, so repeated calls do not start a second protocol
            // handshake.
            if (stateMachine.state.value != EngineState.STOPPED) return@withLock
            installEngineIfNeeded()
            _cachedSettings = settingsRepository.load(engineId)
            stateMachine.onStartRequested()
            try {
                val snapshot = controller.initializeProtocol()
                _protocolSnapshot.value = snapshot
                stateMachine.onProtocolInitialized()
            } catch (e: CancellationException) {
                withContext(NonCancellable) {
                    controller.quit()
                }
                _protocolSnapshot.value = null
                stateMachine.onQuit()
                throw e
            }
        }

    /**
     * 新しい対局の準備を行う。
     * @param transientSettings 対局ごとに変化する設定
     */
    suspend fun newGame(transientSettings: EngineTransientSettings) {
        // The lock is released before prepareGame because Mutex is not reentrant and prepareGame
        // takes it again.
        val base = mutex.withLock { loadCachedSettingsLocked() }
        val options = buildTransientEngineOptions(base, transientSettings)
        prepareGame(options)
    }

    suspend fun loadSettings(): EngineOptions =
        mutex.withLock { loadCachedSettingsLocked() }

    suspend fun saveSettings(settings: EngineOptions) =
        mutex.withLock {
            settingsRepository.save(engineId, settings)
            // Updating the cache lets later newGame calls use these values without reading the
            // repository.
            _cachedSettings = settings
        }

    suspend fun loadSettingsSnapshot(): EngineSettingsSnapshot =
        mutex.withLock {
            // This may start the protocol if it has not run yet, so reading settings can launch
            // the engine.
            val protocolSnapshot = ensureProtocolInitializedLocked()
            val savedOptions = loadCachedSettingsLocked()
            EngineSettingsSnapshot(
                engineId,
                protocolSnapshot,
                buildCurrentOptions(protocolSnapshot, savedOptions),
                true,
            )
        }

    suspend fun prepareGame(overrides: EngineOptions) =
        mutex.withLock {
            // Lets prepareGame run from STOPPED by performing the handshake first.
            ensureProtocolInitializedLocked()

            stateMachine.onPrepareRequested()
            try {
                controller.prepareGame(overrides)
                stateMachine.onReady()
            } catch (e: CancellationException) {
                withContext(NonCancellable) {
                    controller.quit()
                }
                _protocolSnapshot.value = null
                stateMachine.onQuit()
                throw e
            }
        }

    /**
     * 強さに対応するノード数制限を、値が変化した場合のみエンジンへ送信する。
     */
    suspend fun sendNodesLimitIfChanged(engineStrength: Int) {
        // An out-of-range strength sends 0; the controller decides whether the value differs from
        // the last one sent.
        val newLimit = strengthToNodes.getOrElse(engineStrength) { 0 }
        mutex.withLock { controller.sendNodesLimitIfChanged(newLimit) }
    }

    /**
     * position + go コマンドを送信し思考を開始する。
     * THINKING 中に呼び出された場合は stop を送信してリクエストを保留し、bestmove 受信後に自動開始する。
     * STOP_REQUESTED 中に呼び出された場合は最新リクエストを保持する。
     */
    suspend fun go(
        positionCommand: String,
        positionId: Long,
        movetimeMs: Int,
    ) = mutex.withLock {
        // 0 means no movetime, and is passed on as null.
        val effectiveMovetimeMs = if (movetimeMs == 0) null else movetimeMs
        // Any state other than IDLE, THINKING or STOP_REQUESTED ignores the request without error.
        when (stateMachine.state.value) {
            EngineState.IDLE -> fireGoLocked(positionCommand, positionId, effectiveMovetimeMs)
            EngineState.THINKING -> {
                pendingRequest = PendingRequest.Go(positionCommand, positionId, effectiveMovetimeMs)
                // The stale bestmove that answers this stop is consumed by handleBestMove, which
                // starts the parked request instead of emitting it.
                stateMachine.onStopRequested()
                controller.stopThinking()
            }
            EngineState.STOP_REQUESTED -> {
                pendingRequest = PendingRequest.Go(positionCommand, positionId, effectiveMovetimeMs)
            }
            else -> {}
        }
    }

    /**
     * go mate コマンドを送信し詰め探索を開始する。
     * mateTimeMs が 0 のときは null として扱う。
     * THINKING 中に呼び出された場合は stop を送信してリクエストを保留し、bestmove 受信後に自動開始する。
     * STOP_REQUESTED 中に呼び出された場合は最新リクエストを保持する。
     */
    suspend fun goMate(
        positionCommand: String,
        positionId: Long,
        mateTimeMs: Int?,
    ) = mutex.withLock {
        val effectiveMateTimeMs = if (mateTimeMs == 0) null else mateTimeMs
        when (stateMachine.state.value) {
            EngineState.IDLE -> fireGoMateLocked(positionCommand, positionId, effectiveMateTimeMs)
            EngineState.THINKING -> {
                pendingRequest = PendingRequest.GoMate(positionCommand, positionId, effectiveMateTimeMs)
                stateMachine.onStopRequested()
                controller.stopThinking()
            }
            EngineState.STOP_REQUESTED -> {
                pendingRequest = PendingRequest.GoMate(positionCommand, positionId, effectiveMateTimeMs)
            }
            else -> {}
        }
    }

    /** 実行中の探索を停止する。 */
    suspend fun stopThinking() =
        mutex.withLock {
            // After the pending request is cleared, the bestmove that answers this stop is emitted
            // as an event rather than starting a queued search.
            pendingRequest = null // 保留中のリクエストを破棄する
            if (stateMachine.state.value == EngineState.THINKING) {
                stateMachine.onStopRequested()
                controller.stopThinking()
            }
        }

    // Callers must hold mutex; both search kinds use the same onGoTimed transition.
    private fun fireGoLocked(
        positionCommand: String,
        positionId: Long,
        movetimeMs: Int?,
    ) {
        stateMachine.onGoTimed()
        controller.startThinking(positionCommand, positionId, movetimeMs)
    }

    private fun fireGoMateLocked(
        positionCommand: String,
        positionId: Long,
        mateTimeMs: Int?,
    ) {
        stateMachine.onGoTimed()
        controller.startMateSearch(positionCommand, positionId, mateTimeMs)
    }

    private fun firePendingRequestLocked(pending: PendingRequest) {
        when (pending) {
            is PendingRequest.Go -> fireGoLocked(pending.positionCommand, pending.positionId, pending.movetimeMs)
            is PendingRequest.GoMate -> fireGoMateLocked(pending.positionCommand, pending.positionId, pending.mateTimeMs)
        }
    }

    // bestmove 受信時、保留中のリクエストがあればそれを開始し、なければイベントとして配信する。
    private fun handleBestMove(
        move: String,
        positionId: Long,
    ) {
        // The callback cannot suspend but needs the mutex, so the work runs in a launched
        // coroutine. The emit happens after the lock is released, so waiting on a full buffer does
        // not block other commands. In STOPPED or IDLE the result is dropped, for example a
        // bestmove arriving after quit.
        scope.launch {
            var directEvent = false
            mutex.withLock {
                when (stateMachine.state.value) {
                    EngineState.STOPPED, EngineState.IDLE -> Unit
                    else -> {
                        stateMachine.onBestMoveReceived()
                        val pending = pendingRequest
                        pendingRequest = null
                        if (pending != null) {
                            firePendingRequestLocked(pending)
                        } else {
                            directEvent = true
                        }
                    }
                }
            }
            if (directEvent) {
                _events.emit(EngineEvent.BestMove(move, positionId))
            }
        }
    }

    // 詰み探索結果の受信時、保留中のリクエストがあればそれを開始し、なければイベントとして配信する。
    private fun handleCheckmate(
        result: UsiCheckmateResult,
        positionId: Long,
    ) {
        // Same flow as handleBestMove, including the onBestMoveReceived transition, but it emits a
        // MateSearchResult.
        scope.launch {
            var directEvent = false
            mutex.withLock {
                when (stateMachine.state.value) {
                    EngineState.STOPPED, EngineState.IDLE -> Unit
                    else -> {
                        stateMachine.onBestMoveReceived()
                        val pending = pendingRequest
                        pendingRequest = null
                        if (pending != null) {
                            firePendingRequestLocked(pending)
                        } else {
                            directEvent = true
                        }
                    }
                }
            }
            if (directEvent) {
                _events.emit(EngineEvent.MateSearchResult(result, positionId))
            }
        }
    }

    /** 対局終了を通知する。 */
    suspend fun sendGameover(result: String) =
        mutex.withLock {
            if (stateMachine.state.value == EngineState.STOPPED) return@withLock
            // Sends e.g. "gameover win" for result "win"; skipped when STOPPED.
            controller.sendCommand("gameover $result")
        }

    /** エンジンを停止する（quit コマンドを送信する）。 */
    suspend fun quit() =
        mutex.withLock {
            // Dropping the pending request keeps a bestmove that arrives late from starting a new
            // search.
            pendingRequest = null
            if (stateMachine.state.value == EngineState.THINKING ||
                stateMachine.state.value == EngineState.STOP_REQUESTED
            ) {
                controller.stopThinking()
            }
            controller.quit()
            // Clearing the snapshot makes the next ensureProtocolInitializedLocked redo the
            // handshake.
            _protocolSnapshot.value = null
            stateMachine.onQuit()
        }

    private fun loadCachedSettingsLocked(): EngineOptions =
        _cachedSettings ?: settingsRepository.load(engineId).also { _cachedSettings = it }

    // Must be called under mutex. It returns the cached snapshot if one is present; otherwise it
    // installs the engine and moves out of STOPPED only when needed. onProtocolInitialized is
    // skipped when the state is already IDLE.
    private suspend fun ensureProtocolInitializedLocked(): EngineProtocolSnapshot {
        _protocolSnapshot.value?.let { return it }
        installEngineIfNeeded()
        if (stateMachine.state.value == EngineState.STOPPED) {
            stateMachine.onStartRequested()
        }
        val snapshot = controller.initializeProtocol()
        _protocolSnapshot.value = snapshot
        if (stateMachine.state.value != EngineState.IDLE) {
            stateMachine.onProtocolInitialized()
        }
        return snapshot
    }

    // Lists every option the engine reported except Button options, which carry no value, with
    // each value resolved against the saved settings and marked unchanged.
    private fun buildCurrentOptions(
        protocol: EngineProtocolSnapshot,
        savedOptions: EngineOptions,
    ): EngineOptions =
        EngineOptions().apply {
            id = protocol.engineName
            auther = protocol.author
            all = true
            protocol.options.all()
                .filter { it !is USIOption.Button }
                .forEach { option ->
                    optionList.add(
                        EngineOption(
                            key = option.name,
                            value = OptionResolver.resolve(option, savedOptions),
                            changed = false,
                        ),
                    )
                }
        }

    private sealed class PendingRequest {
        data class Go(
            val positionCommand: String,
            val positionId: Long,
            val movetimeMs: Int?,
        ) : PendingRequest()

        data class GoMate(
            val positionCommand: String,
            val positionId: Long,
            val mateTimeMs: Int?,
        ) : PendingRequest()
    }
}
