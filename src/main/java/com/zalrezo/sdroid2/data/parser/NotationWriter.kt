/*
 * Contract for serializers that write a GameTree to a stream or a path, or return it as a String.
 * Both saves default encoding to null, leaving its meaning to each implementation.
 */
package com.zalrezo.sdroid2.data.parser

import com.zalrezo.sdroid2.domain.game.GameTree
import java.io.FileNotFoundException
import java.io.OutputStream

interface NotationWriter {
    fun save(gametree: GameTree, stream: OutputStream, encoding: KifuEncoding? = null)
    @Throws(FileNotFoundException::class)
    fun save(gametree: GameTree, filename: String, encoding: KifuEncoding? = null)
    fun toString(gametree: GameTree): String
}
