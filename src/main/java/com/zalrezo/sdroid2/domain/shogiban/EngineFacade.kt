package com.zalrezo.sdroid2.domain.shogiban

import com.zalrezo.sdroid2.data.parser.UsiCheckmateResult
import com.zalrezo.sdroid2.engine.EngineEvent
import com.zalrezo.sdroid2.engine.EngineInfoEvent
import com.zalrezo.sdroid2.engine.EngineManager
import com.zalrezo.sdroid2.engine.EngineOrchestrator
import com.zalrezo.sdroid2.engine.EngineSlot
import com.zalrezo.sdroid2.engine.EngineState
import com.zalrezo.sdroid2.engine.EngineTransientSettings
import com.zalrezo.sdroid2.settings.EngineInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * EngineFacade - エンジン制御を担当するファサードクラス
 *
 * @param engineOrchestrator エンジンリソース管理
 * @param slot 使用するエンジンスロット
 * @param onEngineStateChanged エンジン状態変化時のコールバック
 * @param onBestMove bestmove受信時のコールバック (bestMove, positionId)
 * @param onInfo info受信時のコールバック
 * @param onInitializing エンジン初期化開始時のコールバック
 * @param onMateSearchResult 詰み探索結果受信時のコールバック (result, positionId)
 */
class EngineFacade(
    private val engineOrchestrator: EngineOrchestrator,
    private val slot: EngineSlot = EngineSlot.NORMAL,
    private val onEngineStateChanged: () -> Unit,
    private val onBestMove: (String, Long) -> Unit,
    private val onInfo: (EngineInfoEvent) -> Unit,
    private val onInitializing: () -> Unit,
    private val onMateSearchResult: (UsiCheckmateResult, Long) -> Unit = { _, _ -> }
) {
    private var engineManager: EngineManager? = null
    private var engineJob: Job? = null
    private var engineStateJob: Job? = null
    private var engineScope: CoroutineScope? = null

    /**
     * 現在のエンジン状態
     */
    val currentState: EngineState?
        get() = engineManager?.state?.value

    /**
     * エンジンが存在するかどうか
     */
    val hasEngine: Boolean
        get() = engineManager != null

    /**
     * engineScope を取得（既存または新規作成）
     *
     * @return 有効な engineScope
     */
    private fun acquireScope(): CoroutineScope {
        // When a manager exists its scope must exist too, since both are cleared together;
        // requireNotNull throws IllegalStateException if that rule is broken.
        return if (engineManager != null) {
            requireNotNull(engineScope)
        } else {
            // With no manager, any leftover scope, such as one from a failed start, is cancelled
            // so its collectors stop before a fresh scope replaces it.
            engineScope?.cancel()
            CoroutineScope(SupervisorJob() + Dispatchers.Main).also {
                engineScope = it
            }
        }
    }

    /**
     * エンジンを初期化し、必要な協調ジョブを開始
     *
     * 既に manager が存在する場合は何もしない（べき等性）。
     *
     * @param engineInfo 使用するエンジン情報
     * @throws EngineStartupException 初期化またはエンジン起動に失敗した場合
     */
    suspend fun initEngineIfNeeded(engineInfo: EngineInfo) {
        // onInitializing fires only when a new manager is actually created.
        if (engineManager != null) return
        onInitializing()
        try {
            // scope はこの時点で launch 内で acquireScope() により確定している前提で再取得
            val scope = engineScope ?: throw IllegalStateException("engineScope is null in initEngineIfNeeded")

            // EngineOrchestrator から取得
            val manager = engineOrchestrator.getEngine(slot, engineInfo)
            // The manager is stored and its collectors are launched before startEngine, so they
            // are already in place when it runs.
            engineManager = manager

            engineStateJob?.cancel()
            engineStateJob = scope.launch {
                manager.state.collect {
                    // The state value is dropped; callers read it back through currentState.
                    onEngineStateChanged()
                }
            }

            engineJob?.cancel()
            engineJob = scope.launch {
                manager.events.collect { event ->
                    when (event) {
                        is EngineEvent.BestMove ->
                            onBestMove(event.move, event.positionId)
                        is EngineEvent.MateSearchResult ->
                            onMateSearchResult(event.result, event.positionId)
                    }
                }
            }
            // This info collector is not kept in a field, so only cancelling engineScope stops it.
            scope.launch {
                manager.infoFlow.collect { event ->
                    onInfo(event)
                }
            }

            // 起動完了まで待機
            manager.startEngine()

        } catch (e: kotlinx.coroutines.CancellationException) {
            // CancellationException is itself an Exception, so this catch must stay first;
            // otherwise cancelling the scope would surface as EngineStartupException.
            throw e
        } catch (e: Exception) {
            engineManager = null
            throw EngineStartupException(e)
        }
    }

    /**
     * engineScope内でエンジン初期化を実行し、完了後に handler.onStart を呼び出し
     *
     * 失敗は handler.onError で受ける。
     *
     * @param handler 成功・失敗時の処理ハンドラ
     * @param engineInfo 使用するエンジン情報
     */
    fun launch(handler: EngineModeHandler, engineInfo: EngineInfo) {
        acquireScope().launch {
            try {
                initEngineIfNeeded(engineInfo)
                handler.onStart()
            } catch (e: kotlinx.coroutines.CancellationException) {
                // A cancelled start ends quietly and never reaches handler.onError.
                throw e
            } catch (e: Exception) {
                handler.onError(e)
            }
        }
    }

    /**
     * 新規対局開始を送信
     */
    suspend fun sendNewGame(settings: EngineTransientSettings) {
        engineManager?.newGame(settings)
    }

    /**
     * go コマンドを送信
     *
     * engineStrength 指定時は、ノード数制限を変更があった場合のみ送信する
     */
    fun sendGo(positionCommand: String, positionId: Long, timeMs: Int, engineStrength: Int? = null) {
        // Before launch or after abort or release, these send calls do nothing.
        val manager = engineManager ?: return
        val scope = engineScope ?: return
        scope.launch {
            if (engineStrength != null) {
                // The nodes limit is sent in the same coroutine before go, so it applies to this
                // search.
                manager.sendNodesLimitIfChanged(engineStrength)
            }
            manager.go(positionCommand, positionId, timeMs)
        }
    }

    /**
     * go mate 送信（詰み探索）
     *
     * @param positionCommand ポジションコマンド
     * @param positionId ポジションID
     * @param mateTimeMs 探索時間制限（null=制限なし）
     */
    fun sendGoMate(positionCommand: String, positionId: Long, mateTimeMs: Int?) {
        val manager = engineManager ?: return
        val scope = engineScope ?: return
        scope.launch {
            manager.goMate(positionCommand, positionId, mateTimeMs)
        }
    }

    /**
     * 思考停止を送信
     */
    fun sendStop() {
        val manager = engineManager ?: return
        val scope = engineScope ?: return
        scope.launch {
            manager.stopThinking()
        }
    }

    /**
     * gameover を送信
     */
    fun sendGameover(result: String) {
        val manager = engineManager ?: return
        val scope = engineScope ?: return
        scope.launch {
            manager.sendGameover(result)
        }
    }

    /**
     * 即座に中断し、エンジンの解放を非同期で依頼する。
     */
    fun abort() {
        // Cancelling engineScope stops all three collectors, including the unstored info one.
        engineScope?.cancel()
        engineScope = null
        engineJob = null
        engineStateJob = null
        engineManager = null
        // EngineOrchestrator へ解放を依頼
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.Main).launch {
            try {
                // Release failures are swallowed.
                engineOrchestrator.releaseEngine(slot)
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    /**
     * engineScope 内でサスペンド処理を実行
     *
     * @param block 実行するサスペンド処理
     * @return 起動した Job、engineScope が null の場合は null
     */
    fun launchInScope(block: suspend () -> Unit): Job? {
        // This returns null before launch and after abort or release.
        return engineScope?.launch { block() }
    }

    /**
     * 非サスペンドで参照を解除（同期文脈用）。
     */
    fun releaseReference() {
        // runBlocking holds the calling thread until stopThinking returns, so the stop is sent
        // before the scope is cancelled. Only a thinking engine gets it: while the engine starts
        // or prepares, its lock is held until a reply that this (main) thread would deliver.
        engineManager?.takeIf { it.state.value == EngineState.THINKING }?.let { manager ->
            runBlocking {
                // manager と scope の参照を失う前に停止指示だけ出す
                manager.stopThinking()
            }
        }
        engineScope?.cancel()
        engineScope = null
        engineJob = null
        engineStateJob = null
        engineManager = null
    }

    /**
     * 参照を解除し、EngineOrchestrator へ解放要求を送る。
     */
    fun release() {
        // The stop goes out synchronously first, then the release is requested without waiting.
        releaseReference()
        // 非同期でorchestratorに解放を依頼（クリーンアップ完了を待たない）
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.Main).launch {
            try {
                engineOrchestrator.releaseEngine(slot)
            } catch (e: Exception) {
                // ignore release failures
            }
        }
    }
}
