package com.zalrezo.sdroid2.ui.game.setup

import com.zalrezo.sdroid2.domain.game.Handicap
import com.zalrezo.sdroid2.settings.GameStartPosition

/** UI state for the Game Setup screen. */
data class GameSetupUiState(
    val blackIsComputer: Boolean = false,
    val whiteIsComputer: Boolean = true,
    val handicap: Handicap = Handicap.HIRATE,
    val startPosition: GameStartPosition = GameStartPosition.InitialPosition,
    val engineId: String = "engine1",
    /** Selectable engines as (engineId, displayName) pairs. */
    val engineItems: List<Pair<String, String>> = emptyList(),
    val engineStrength: Int = 11,
    val countdownMs: Int = 10_000,
    val engineOwnBook: Boolean = true,
)
