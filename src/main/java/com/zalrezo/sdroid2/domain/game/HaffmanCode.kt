package com.zalrezo.sdroid2.domain.game

/**
 * Huffman code and its bit length
 */
data class HaffmanCode(val code: UInt, val bits: Int)
