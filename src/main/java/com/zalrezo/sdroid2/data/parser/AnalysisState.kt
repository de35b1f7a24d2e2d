/*
 * Holds an engine's ranked PV lines and latest search counters as an immutable value; each
 * received AnalysisLine goes through updated, which returns a new state and leaves this one
 * unchanged. Lines that carry only depth, nodes, time or nps refresh the counters. Lines with
 * moves, a moves string or a message also replace the entry for their rank and are put at the
 * front of a bounded history. cleared starts over for a new position and keeps the current engine
 * name unless a new one is passed. Callers read ranks through get, containsKey, values and count.
 */
package com.zalrezo.sdroid2.data.parser

import java.util.TreeMap

/**
 * エンジンの解析行（PV）と現在の探索情報をまとめて保持する不変の data class。
 *
 * - [get] / [containsKey] / [values] / [count] で Map 風に参照できる。
 * - ランク定数は [RANK_BEST]/[RANK_SECOND]/[RANK_THIRD]。
 */
data class AnalysisState(
    // ── 解析元 ────────────────────────────────────────────
    val source: AnalysisSource = AnalysisSource.NONE,
    val engineName: String? = null,

    // ── 現在の深さ・速度 ──────────────────────────────────
    val currentDepth: Int = 0,
    val currentSelDepth: Int = 0,
    val currentNodes: Long = 0L,
    val currentTimeMs: Int = 0,
    val currentNps: Int = 0,

    // ── 局面識別 ──────────────────────────────────────────
    val positionZobristKey: Long = 0L,

    // ── PV 行（rank をキー / 1 始まり） ──────────────────
    /** 順位付き PV 行。rank=1が最善。 */
    private val pvLines: Map<Int, AnalysisLine> = emptyMap(),

    // ── 履歴 ─────────────────────────────────────────
    /** 直近10件の受信履歴（新しい順）。 */
    private val lineHistory: List<AnalysisLine> = emptyList(),

) {
    // ── Map 風の参照 API ─────────────────────────────
    val count: Int get() = pvLines.size
    /**
     * Returns null for a rank that has not arrived yet, e.g. get(RANK_SECOND) right after only a
     * rank-1 line was applied.
     */
    operator fun get(pvNum: Int): AnalysisLine? = pvLines[pvNum]
    fun containsKey(pvNum: Int): Boolean = pvLines.containsKey(pvNum)
    val values: Collection<AnalysisLine> get() = pvLines.values

    /** 受信履歴を返す。 */
    val historySnapshot: List<AnalysisLine> get() = lineHistory

    /**
     * SUB_RANKS covers only ranks 2 and 3, but updated stores any rank it is given, so a rank-4
     * line is kept in pvLines without being in this range.
     */
    companion object {
        const val RANK_BEST: Int = 1
        const val RANK_SECOND: Int = 2
        const val RANK_THIRD: Int = 3

        /** 最善以外の候補行のランク範囲。 */
        val SUB_RANKS: IntRange = RANK_SECOND..RANK_THIRD
    }

    // ── 状態操作 ────────────────
    fun cleared(
        source: AnalysisSource = AnalysisSource.NONE,
        engineName: String? = null,
        positionZobristKey: Long = 0L
    ): AnalysisState = AnalysisState(
        source = source,
        engineName = engineName ?: this.engineName,
        positionZobristKey = positionZobristKey
    )

    /** 解析行1件を反映した新しい不変状態を返す（pvLinesはTreeMapでランク昇順）。 */
    fun updated(line: AnalysisLine): AnalysisState {
        // A null field in the incoming line keeps the previous value, so a line with only nodes
        // leaves depth, time and nps as they were.
        val newDepth    = line.depth    ?: currentDepth
        val newSelDepth = line.selDepth ?: currentSelDepth
        val newNodes    = line.nodes    ?: currentNodes
        val newTimeMs   = line.timeMs   ?: currentTimeMs
        val newNps      = line.nps      ?: currentNps

        // 指し手も読み筋の文字列もメッセージも無い行は探索情報だけを更新する
        if (line.pvMoves.isEmpty() && line.moves.isNullOrBlank() && line.message.isNullOrBlank()) {
            // This path leaves pvLines and lineHistory as they were, so counter-only lines never
            // push real PV lines out of the history.
            return copy(
                currentDepth = newDepth, currentSelDepth = newSelDepth,
                currentNodes = newNodes, currentTimeMs = newTimeMs, currentNps = newNps
            )
        }
        // rank 未指定または 0 の行は最善行として扱う
        val rank = line.rank.takeIf { it != 0 } ?: RANK_BEST

        // rank 別 Map を最新行で上書き（TreeMap で rank 昇順）
        val updatedMap = TreeMap(pvLines).apply { put(rank, line) }

        // 履歴: 新しい順に最大10件を保持
        val newHistory = (listOf(line) + lineHistory).take(10)

        // A second line for the same rank replaces the first in pvLines, but both stay in the
        // history until ten newer lines have arrived.
        return copy(
            currentDepth = newDepth, currentSelDepth = newSelDepth,
            currentNodes = newNodes, currentTimeMs = newTimeMs, currentNps = newNps,
            pvLines = updatedMap,
            lineHistory = newHistory
        )
    }
}
