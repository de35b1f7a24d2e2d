/*
 * Contract for notation parsers. They build a GameTree from a path or a stream in a given
 * KifuEncoding, or from a string, and canRead tests text. The @Throws annotations declare
 * NotationException for all three loads and IOException only for the path and stream forms.
 */
package com.zalrezo.sdroid2.data.parser

import com.zalrezo.sdroid2.domain.game.GameTree
import java.io.IOException
import java.io.InputStream

interface NotationReader {
    @Throws(NotationException::class, IOException::class)
    fun load(filename: String, encode: KifuEncoding): GameTree
    @Throws(NotationException::class, IOException::class)
    fun load(stream: InputStream, encode: KifuEncoding): GameTree
    @Throws(NotationException::class)
    fun loadFromString(kifu: String): GameTree
    fun canRead(str: String): Boolean
}
