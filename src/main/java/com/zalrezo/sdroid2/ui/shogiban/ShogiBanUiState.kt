/*
 * Holds one immutable snapshot of what the shogi board screen shows: the board, both menus, move
 * navigation, engine and mate-search status, thinking info, player names and clocks, dialogs and
 * display options.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.domain.game.GameTree
import com.zalrezo.sdroid2.domain.shogiban.ShogiBanMode
import com.zalrezo.sdroid2.settings.GameStartPosition
import com.zalrezo.sdroid2.settings.ShortcutCommand
import com.zalrezo.sdroid2.ui.board.ShogiBoardUiState
import com.zalrezo.sdroid2.ui.controls.NotationPanelUiState
import com.zalrezo.sdroid2.ui.controls.ThinkInfoPanelUiState

/**
 * Being a data class, it has generated equals and copy, so a changed screen state is made by
 * copying with new values. Only the promotion dialog, notation panel, game tree and both clock
 * times may be null; every other field has no default and must be passed.
 */
data class ShogiBanUiState(
    val mode: ShogiBanMode,
    val board: ShogiBoardUiState,
    val menuState: BoardMenuUiState,
    val functionMenuState: BoardMenuUiState,
    val canStepForward: Boolean,
    val canStepBackward: Boolean,
    val currentMoveNumber: Int,
    val isBusy: Boolean,
    val engineStatusText: String,
    val mateEngineStatusText: String,
    val promotionDialog: PromotionDialogUiState?,
    val notationPanel: NotationPanelUiState?,
    val lastMoveText: String,
    val isRootPosition: Boolean,
    val isHinting: Boolean,
    val isMateSearching: Boolean,
    val isHumanTurn: Boolean,
    val thinkInfo: ThinkInfoPanelUiState,
    val gameTree: GameTree?,
    val topPlayerText: String,
    val bottomPlayerText: String,
    val topTimeSec: Int?,
    val bottomTimeSec: Int?,
    val evalGraphLinear: Boolean,
    val evalGraphScaleFactor: Float,
    val showComputerThinking: Boolean,
    val showAnalysisDialog: Boolean,
    val analyzeTimeMs: Int,
    val analyzePosition: GameStartPosition,
    val nodeComment: String,
    val showCommentEdit: Boolean,
    val isAutoPlaying: Boolean,
    val isAnalysisTreeActive: Boolean,
    val reverseButtonCommand: ShortcutCommand,
    val isWebLoading: Boolean,
    val keepScreenOn: Boolean,
)
