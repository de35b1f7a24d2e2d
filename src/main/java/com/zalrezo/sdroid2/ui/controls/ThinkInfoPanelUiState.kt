/*
 * Holds the think-info panel's display state: analysis lines, display and move style, and counters
 * such as depth and nodes.
 */
package com.zalrezo.sdroid2.ui.controls

import com.zalrezo.sdroid2.data.parser.AnalysisLine
import com.zalrezo.sdroid2.domain.game.MoveStyle
import com.zalrezo.sdroid2.settings.PvDisplayMode

/**
 * Every default gives an empty panel, with all counters zero; nodes is a Long, the other counters
 * are Int.
 */
data class ThinkInfoPanelUiState(val items:                 List<AnalysisLine> = emptyList(), val dispMode               : PvDisplayMode    = PvDisplayMode.LAST, val moveStyle              : MoveStyle        = MoveStyle.KIF, val timeMs                 : Int              = 0, val depth                  : Int              = 0, val selDepth               : Int              = 0, val nodes                  : Long             = 0, val nps                    : Int              = 0)
