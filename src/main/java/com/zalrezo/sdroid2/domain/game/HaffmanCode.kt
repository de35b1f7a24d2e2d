package com.zalrezo.sdroid2.domain.game

/**
 * Huffman code and its bit length
 */
data class HaffmanCode private constructor(val code: UInt, val bits: Int)
