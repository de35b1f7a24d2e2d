/*
 * Drives a USI engine through an EngineTransport: one reader coroutine parses every output line,
 * completes the deferreds that suspending calls await, updates readiness, and forwards info lines
 * to a flow and bestmove or checkmate results to callbacks tagged with the current position ID.
 * Protocol work (the usi handshake, option diffs, isready and usinewgame) is serialized by
 * protocolMutex, and the handshake runs lazily from any locked entry point. During the handshake a
 * collector captures id and option lines, which are frozen into a snapshot. quit resets the cached
 * protocol state so the next call restarts the engine and handshakes again.
 */
package com.zalrezo.sdroid2.engine

import com.zalrezo.sdroid2.data.parser.UsiCheckmateResult
import com.zalrezo.sdroid2.data.parser.UsiMessage
import com.zalrezo.sdroid2.data.parser.UsiOutputParser
import com.zalrezo.sdroid2.engine.usi.OptionResolver
import com.zalrezo.sdroid2.engine.usi.USIOptions
import com.zalrezo.sdroid2.engine.usi.UsiOptionLineParser
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * USIプロトコルをラップし、エンジン状態の制御を担うコントローラー。
 * 内部で [scope] に紐づいたリーダーコルーチンを起動し入力を解析する。
 * 詰み・bestmoveイベントは `onCheckmate` / `onBestMove` コールバックで通知する。
 */
class EngineController(
    private val engine: EngineTransport,
    scope: CoroutineScope,
    internal val onBestMove: (String, Long) -> Unit = { _, _ -> },
    internal val onCheckmate: (UsiCheckmateResult, Long) -> Unit = { _, _ -> },
) {

    /** 各種 `info` 行の文字列を、対応する局面IDとともに配信するフロー。 */
    val infoFlow: SharedFlow<EngineInfoEvent> get() = _infoFlow

    /** エンジンの低レベルな入出力を直接観測するためのフロー。 */
    val rawFlow get() = engine.rawFlow
    // tryEmit never suspends the reader; if subscribers fall behind and 128 events are buffered,
    // further info events are dropped.
    private val _infoFlow = MutableSharedFlow<EngineInfoEvent>(extraBufferCapacity = 128)
    private val _isReady = MutableStateFlow(false)
    val isReady: StateFlow<Boolean> = _isReady.asStateFlow()
    private val _protocolSnapshot = MutableStateFlow<EngineProtocolSnapshot?>(null)
    val protocolSnapshot: StateFlow<EngineProtocolSnapshot?> = _protocolSnapshot.asStateFlow()
    private val protocolMutex = Mutex()
    // Option values taken as already sent, keyed by option name; it is compared against so that
    // only changed options produce setoption.
    private var sentOptionValues: Map<String, String> = emptyMap()
    // These deferreds are replaced per request, and the reader completes whichever instance is
    // current when the reply arrives.
    private var usiOkDeferred = CompletableDeferred<Unit>()
    private var readyOkDeferred = CompletableDeferred<Unit>()
    private var bestMoveDeferred = CompletableDeferred<String>()

    /**
     * 直近の [startThinking] / [startMateSearch] で指定された局面ID。
     * `bestmove`・`info`・`checkmate` の通知に付与する。
     */
    @Volatile
    private var inFlightPositionId: Long = -1L

    /** Number of `go` commands from [startThinking] whose `bestmove` has not yet arrived. */
    private val pendingBestMoves = AtomicInteger(0)

    // Non-null only while the handshake runs; it is written by the initializing coroutine and read
    // by the reader, hence @Volatile.
    @Volatile
    private var initializationCollector: InitializationCollector? = null

    /**
     * エンジンからの読込データをパースして各Deferredを完遂または情報をキャプチャするリーダー。
     * 失敗・キャンセル時は待機中のDeferredをすべてキャンセルする。
     */
    private val readerJob: Job = scope.launch {
        // runCatching also catches cancellation, so cancelling the reader still cancels the waits
        // before getOrThrow rethrows.
        runCatching {
            engine.rawFlow.collect { line ->
                val msg = UsiOutputParser.parse(line)
                // Recorded before dispatch, so id and option lines are already collected when
                // usiok completes the handshake wait.
                initializationCollector?.record(line, msg)
                when (msg) {
                    is UsiMessage.UsiOk -> usiOkDeferred.complete(Unit)
                    is UsiMessage.ReadyOk -> {
                        _isReady.value = true
                        readyOkDeferred.complete(Unit)
                    }
                    is UsiMessage.BestMove -> {
                        // A bestmove that answers an earlier search while a later one is pending
                        // is skipped, so only the latest search's move reaches the callback.
                        val remaining = pendingBestMoves.updateAndGet { (it - 1).coerceAtLeast(0) }
                        // Two startThinking calls raise the counter to 2; the first bestmove
                        // leaves 1 and is skipped, the second leaves 0 and is delivered. An
                        // uncounted bestmove stays at 0 and is delivered.
                        if (remaining == 0) {
                            bestMoveDeferred.complete(msg.move)
                            // The callback runs on the reader coroutine; if it throws, the reader
                            // ends and the pending waits are cancelled.
                            onBestMove(msg.move, inFlightPositionId)
                        }
                    }
                    is UsiMessage.Info -> _infoFlow.tryEmit(
                        EngineInfoEvent(inFlightPositionId, msg.line),
                    )
                    is UsiMessage.Checkmate -> onCheckmate(msg.result, inFlightPositionId)
                    else -> Unit
                }
            }
        }.onFailure {
            usiOkDeferred.cancel()
            readyOkDeferred.cancel()
            bestMoveDeferred.cancel()
        }.getOrThrow()
    }

    /**
     * [protocolMutex] 下でプロトコルを初期化し、エンジン情報のスナップショットを返す。
     * 初期化済みであれば既存のスナップショットを返す。
     */
    suspend fun initializeProtocol(): EngineProtocolSnapshot = protocolMutex.withLock {
        initializeProtocolLocked()
    }

    /**
     * USIOptions の制約に従い最適値へと自動解決し、差分のある `setoption` を送信。最後に `isready`
     * 待機と `usinewgame` の送信を完結させる。未初期化であればプロトコル初期化も行う。
     *
     * @param overrides 上書きするオプション値。
     */
    suspend fun prepareGame(overrides: EngineOptions) = protocolMutex.withLock {
        // Runs the handshake first if there is no snapshot yet.
        val snapshot = _protocolSnapshot.value ?: initializeProtocolLocked()
        val target = OptionResolver.resolveAll(snapshot.options, overrides)
        target.forEach { (key, value) ->
            if (sentOptionValues[key] != value) {
                sendCommand("setoption name $key value $value")
            }
        }
        // The whole map is replaced by target, not merged.
        sentOptionValues = target

        // isReady stays false and a fresh deferred exists before isready is sent, so an earlier
        // readyok cannot satisfy this wait.
        _isReady.value = false
        readyOkDeferred = CompletableDeferred()
        sendCommand("isready")
        // readyok を待つ。キャンセル時は Deferred を作り直してから再送出する。
        try {
            readyOkDeferred.await()
        } catch (e: CancellationException) {
            readyOkDeferred = CompletableDeferred()
            throw e
        }
        // usinewgame is sent only after readyok has arrived.
        sendCommand("usinewgame")
    }

    /** エンジンがノード数制限オプションを持ち、値が前回送信時から変わっていれば `setoption` を送信する。 */
    suspend fun sendNodesLimitIfChanged(nodesLimit: Int) = protocolMutex.withLock {
        val snapshot = _protocolSnapshot.value ?: initializeProtocolLocked()
        // NodesLimit is preferred over USI_NodesLimit; with neither option, nothing is sent.
        val option = resolveNodesLimitOptionName(snapshot.options) ?: return@withLock
        val value = nodesLimit.toString()
        if (sentOptionValues[option] == value) return@withLock
        sendCommand("setoption name $option value $value")
        // Adds or replaces only this one entry.
        sentOptionValues = sentOptionValues + mapOf(option to value)
    }

    /** 現在の局面コマンドを送信し、指定の探索モードで一手計算開始。 */
    fun startThinking(positionCommand: String, positionId: Long, movetimeMs: Int?) {
        // Raised before go is sent, so the counter is already counted when the answering bestmove
        // arrives.
        pendingBestMoves.incrementAndGet()
        inFlightPositionId = positionId
        bestMoveDeferred = CompletableDeferred()
        sendCommand(positionCommand)
        if (movetimeMs == null) {
            sendCommand("go infinite")
        } else {
            sendCommand("go movetime $movetimeMs")
        }
    }

    /** 局面コマンドを送信し、詰み探索を開始する。時間未指定なら `infinite` で探索する。 */
    fun startMateSearch(positionCommand: String, positionId: Long, mateTimeMs: Int?) {
        // Leaves pendingBestMoves untouched; results of this search come through the checkmate
        // callback.
        inFlightPositionId = positionId
        sendCommand(positionCommand)
        // mateTimeMs 5000 gives "go mate 5000"; null gives "go mate infinite".
        val option = mateTimeMs?.toString() ?: "infinite"
        sendCommand("go mate $option")
    }

    /** 実行中の思考プロセスを即時停止する。 */
    fun stopThinking() {
        sendCommand("stop")
    }

    /** USIコマンドをエンジンへ送信する。 */
    fun sendCommand(command: String) {
        engine.send(command)
    }

    /** 終了コマンドを送信し、プロトコル状態をクリアしてエンジンを停止する。 */
    suspend fun quit(): Unit = protocolMutex.withLock {
        sendCommand("quit")
        // With no snapshot, the next locked call starts the engine and repeats the handshake.
        _protocolSnapshot.value = null
        sentOptionValues = emptyMap()
        initializationCollector = null
        pendingBestMoves.set(0)
        _isReady.value = false
        engine.stop()
    }

    /** リーダーコルーチンを停止し、待機中のDeferredをすべてキャンセルする。 */
    fun close() {
        // Sends nothing to the engine and does not stop it; quit does that.
        readerJob.cancel()
        usiOkDeferred.cancel()
        readyOkDeferred.cancel()
        bestMoveDeferred.cancel()
    }

    // Callers must hold protocolMutex.
    private suspend fun initializeProtocolLocked(): EngineProtocolSnapshot {
        _protocolSnapshot.value?.let { return it }

        engine.start()
        // The collector is installed before usi is sent so the engine's first lines are recorded.
        val collector = InitializationCollector()
        initializationCollector = collector
        usiOkDeferred = CompletableDeferred()
        try {
            sendCommand("usi")
            usiOkDeferred.await()
            val snapshot = collector.toSnapshot()
            _protocolSnapshot.value = snapshot
            // Seeds the sent values with the resolved defaults (no overrides), so prepareGame
            // sends only options that differ from them.
            sentOptionValues = OptionResolver.resolveAll(snapshot.options, EngineOptions())
            initializationCollector = null
            return snapshot
        } catch (e: Throwable) {
            initializationCollector = null
            throw e
        }
    }

    private fun resolveNodesLimitOptionName(options: USIOptions): String? = when {
        options.get("NodesLimit") != null -> "NodesLimit"
        options.get("USI_NodesLimit") != null -> "USI_NodesLimit"
        else -> null
    }

    // Accumulates name, author and options from the handshake lines; "-" remains when no usable id
    // line arrives.
    private class InitializationCollector {
        private val lock = Any()
        private var engineName = "-"
        private var author = "-"
        private val options = USIOptions()

        fun record(rawLine: String, msg: UsiMessage) {
            // record runs on the reader coroutine while toSnapshot runs on the initializing one,
            // so both take the same lock.
            synchronized(lock) {
                when (msg) {
                    is UsiMessage.IdName -> if (msg.name.isNotBlank()) engineName = msg.name
                    is UsiMessage.IdAuthor -> if (msg.author.isNotBlank()) author = msg.author
                    else -> {
                        val line = rawLine.trim()
                        if (line.startsWith("option ")) {
                            // Option lines the parser returns null for are ignored.
                            UsiOptionLineParser.parse(line)?.let(options::add)
                        }
                    }
                }
            }
        }

        fun toSnapshot(): EngineProtocolSnapshot = synchronized(lock) {
            // The snapshot gets its own USIOptions filled from the collected entries.
            val copiedOptions = USIOptions()
            copiedOptions.addAll(options.all())
            EngineProtocolSnapshot(
                engineName,
                author,
                copiedOptions,
            )
        }
    }
}
