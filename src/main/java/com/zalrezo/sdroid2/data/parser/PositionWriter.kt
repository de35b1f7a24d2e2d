/*
 * Declares a single operation that renders a game tree as a position string and may throw
 * IOException.
 */
package com.zalrezo.sdroid2.data.parser

import com.zalrezo.sdroid2.domain.game.GameTree
import java.io.IOException

/**
 * 盤面文字列を出力する.
 *
 */
interface PositionWriter {

    @Throws(IOException::class)
    fun positionToString(gameTree: GameTree): String
}
