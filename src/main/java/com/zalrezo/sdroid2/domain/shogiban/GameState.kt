/*
 * Holds one immutable snapshot of a shogi board screen: the position and mode, engine and
 * mate-search status, the active game tree and branch with step flags, kifu metadata and
 * unsaved-change status, the current selection, next moves, move animation and pending promotion,
 * and each side's total thinking time.
 */
package com.zalrezo.sdroid2.domain.shogiban

import com.zalrezo.sdroid2.data.parser.AnalysisSource
import com.zalrezo.sdroid2.domain.game.Move
import com.zalrezo.sdroid2.domain.game.Node
import com.zalrezo.sdroid2.domain.game.Position
import com.zalrezo.sdroid2.engine.EngineState

/**
 * Every field is a val, so a change means building a new instance, for example with copy(); the
 * trailing parameters have defaults, so callers may omit them, giving analysis source NONE, no
 * mate engine, no hint or search running, and both time totals at zero.
 */
data class GameState(
    val position: Position,
    val mode: ShogiBanMode,
    val isBusy: Boolean,
    val engineState: EngineState?,
    val matchBlackIsEngine: Boolean,
    val matchWhiteIsEngine: Boolean,
    val activeTreeIndex: Int,
    val treeSummaries: List<TreeSummary>,
    val kifuMeta: KifuMetaState,
    val hasUnsavedChanges: Boolean,
    val lastError: String?,
    val currentNode: Node?,
    val branchCount: Int,
    val currentBranchIndex: Int?,
    val canStepForward: Boolean,
    val canStepBackward: Boolean,
    val selection: DomainSelection?,
    val nextMoves: List<Move>,
    val moveAnimation: MoveAnimationState?,
    val pendingPromotion: PromotionCandidate?,
    val isHinting: Boolean = false,
    /** Whether the engine is currently thinking. */
    val isEngineThinking: Boolean = false,
    val isMateSearching: Boolean = false,
    /** 棋譜解析データの出所。既定値は NONE。 */
    val analysisSource: AnalysisSource = AnalysisSource.NONE,
    /** 詰み探索用エンジンの状態。 */
    val mateEngineState: EngineState? = null,
    /** 先手（▲）の累計思考時間（秒）。 */
    val blackTotalTimeSec: Int = 0,
    /** 後手（△）の累計思考時間（秒）。 */
    val whiteTotalTimeSec: Int = 0
)
