/*
 * Builds a new Position for board previews on each call, filling it from an SFEN string through
 * Sfen.load except in hirate.
 */
package com.zalrezo.sdroid2.ui.board.preview

import com.zalrezo.sdroid2.domain.game.Position
import com.zalrezo.sdroid2.domain.game.Sfen

internal object BoardPreviewData {

    fun hirate(): Position {
        // No SFEN is loaded, so the result is whatever a freshly constructed Position holds.
        val position = Position()
        return position
    }

    fun middleGame(): Position {
        val position = Position()
        // Sfen.load fills the passed position in place, and that same object is returned.
        Sfen.load(position, "ln1gk3l/1r3gs2/pppp1n1pp/4p1p2/2P1P4/2N1S1P2/PP1P1P1PP/1B3GSR1/L2GK1N1L b Pp 47")
        return position
    }

    fun withHands(): Position {
        val position = Position()
        Sfen.load(position, "lnsgk1snl/1r5b1/p1pppp1pp/1p4p2/9/2P3P2/PP1PP1PPP/1B5R1/LNSGKGSNL w 2P2p2r 28")
        return position
    }
}
