/*
 * A stub reader and writer with fixed results. Every load returns a new empty GameTree, toString
 * gives "test", positionToString gives "pos", and canRead accepts any string. It lets code that
 * needs a NotationReader, NotationWriter or PositionWriter run without real notation data.
 */
package com.zalrezo.sdroid2.data.parser

import com.zalrezo.sdroid2.domain.game.GameTree
import java.io.InputStream
import java.io.OutputStream

class MockNotationReaderWriter :NotationReader, NotationWriter, PositionWriter {
    override fun load(filename: String, encode: KifuEncoding): GameTree {
        return GameTree()
    }

    override fun load(stream: InputStream, encode: KifuEncoding): GameTree {
        return GameTree()
    }

    override fun loadFromString(kifu: String): GameTree {
        return GameTree()
    }

    override fun toString(gametree: GameTree): String {
        return "test"
    }

    override fun positionToString(gametree: GameTree): String {
        return "pos"
    }

    override fun canRead(str: String): Boolean {
        return true
    }

    /**
     * Neither save touches its stream or path, so nothing is written, created or closed.
     */
    override fun save(gametree: GameTree, stream: OutputStream, encoding: KifuEncoding?) {
    }

    override fun save(gametree: GameTree, filename: String, encoding: KifuEncoding?) {
    }
}
