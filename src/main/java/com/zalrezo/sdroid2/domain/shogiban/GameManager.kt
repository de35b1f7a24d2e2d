/*
 * Owns the board position, several game record trees, engine matches and analysis. Lasting state
 * is read from two StateFlows, while match, tree and load outcomes arrive on SharedFlows.
 * Navigation acts on the active tree, chosen by switchTree, and each engine mode has its own start
 * call, with stop, abort and releaseEngine to end work.
 */
package com.zalrezo.sdroid2.domain.shogiban

import android.content.Context

import com.zalrezo.sdroid2.data.parser.AnalysisState
import com.zalrezo.sdroid2.domain.game.GameTree
import com.zalrezo.sdroid2.domain.game.Move
import com.zalrezo.sdroid2.engine.EngineSlot
import com.zalrezo.sdroid2.settings.AppSettings
import com.zalrezo.sdroid2.settings.EngineInfo
import com.zalrezo.sdroid2.storage.StorageId

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 局面・棋譜・対局・解析を統括する。フラグはすべて GameState で公開する。
 */
interface GameManager {

    val gameState: StateFlow<GameState>
    val analysisState: StateFlow<AnalysisState>

    val matchEvents: SharedFlow<MatchEvent>
    val gameTreeEvents: SharedFlow<GameTreeEvent>
    /**
     * Carries load outcomes as a Result with a String payload, separate from the Result<Unit> the
     * load methods return.
     */
    val loadResultEvent: SharedFlow<Result<String>>

    /** 現在アクティブな手筋ツリーの index（複数棋譜管理用） */
    val activeTreeIndex: Int
    /** 現在アクティブな手筋ツリーの読み取り専用参照（複数棋譜管理用） */
    val gameTree: com.zalrezo.sdroid2.domain.game.GameTree

    fun release()

    fun matta(): Boolean
    fun addComment(text: String)
    fun toKifuText(): String
    fun buildDefaultFileName(): String
    /**
     * File and text loads report failure through Result, unlike the Boolean-returning temp and
     * SFEN calls.
     */
    fun loadKifu(id: StorageId, displayName: String): Result<Unit>
    fun loadKifuFromText(text: String, displayName: String): Result<Unit>
    fun saveKifu(id: StorageId, fileName: String): Result<Unit>
    fun setPositionFromSfen(sfen: String): Boolean
    fun loadTemp(context: Context, originalFileName: String? = null): Boolean

    fun saveTemp(context: Context): Boolean

    /**
     * Moves made without a source are treated as USER moves; the outcome comes back as a
     * MoveResult.
     */
    fun makeMove(move: Move, source: MoveSource = MoveSource.USER): MoveResult

    /**
     * Unlike makeMove, returns nothing, so callers get no outcome.
     */
    fun addMove(move: Move)

    fun changeBranch(number: Int, child: Int): Boolean

    fun setCurrentFileName(fileName: String)

    fun nextChild(child: Int): Boolean

    fun setComment(multiline: String)

    fun last()

    fun first()

    fun jump(number: Int)

    /** アクティブツリーの主幹を進む */
    fun stepForward(): Boolean

    /** アクティブツリーの主幹を戻る */
    fun stepBackward(): Boolean

    /** 指定インデックスのツリーをアクティブツリーに設定する。成功時 true */
    fun switchTree(index: Int): Boolean

    /**
     * Each side can be engine-controlled independently; movetimeMs is passed as a plain Int.
     */
    fun startMatch(
        engineInfo: EngineInfo,
        blackIsEngine: Boolean,
        whiteIsEngine: Boolean,
        movetimeMs: Int,
        appSettings: AppSettings
    )

    fun startHint(engineInfo: EngineInfo, appSettings: AppSettings)

    fun startMateSearch(engineInfo: EngineInfo, appSettings: AppSettings)

    /**
     * Only this start call takes a nullable EngineInfo.
     */
    fun startKifuAnalysis(engineInfo: EngineInfo?, appSettings: AppSettings)

    fun stop()

    fun interruptGame()

    fun moveNow()

    fun resignGame()

    fun releaseEngine(slot: EngineSlot)

    fun abort()

    fun createAnalysisTreeFromCurrent(pvMoves: List<Move>, label: String? = null): Int

    fun addBranchFromPv(moves: List<Move>)

    fun inputCancel(): Boolean

    fun startConsider(engineInfo: EngineInfo, appSettings: AppSettings)

    fun loadGameTree(tree: com.zalrezo.sdroid2.domain.game.GameTree)

    fun getAnalysisEngineName(): String
}
