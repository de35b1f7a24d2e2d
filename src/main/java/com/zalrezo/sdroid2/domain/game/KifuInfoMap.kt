/*
 * Wraps a header map in which missing keys read as empty strings. Writes go into the wrapped map,
 * and the secondary constructor works on a copy.
 */
package com.zalrezo.sdroid2.domain.game

/**
 * 棋譜情報マップ（ヘッダ項目）。
 */
class KifuInfoMap(private val map: MutableMap<String, String>) {
    constructor(other: KifuInfoMap) : this(other.map.toMutableMap())

    operator fun get(key: String): String = map[key] ?: ""

    operator fun set(key: String, value: String) {
        map[key] = value
    }

    fun getEntries(): Set<Map.Entry<String, String>> = map.entries
}
