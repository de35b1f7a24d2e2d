/*
 * Lists the handicap setups and maps each one to its Japanese kifu header text through a single
 * table used in both directions. fromString looks text up and falls back to OTHER for unknown
 * strings. toKifuString searches the entries for a matching value.
 */
package com.zalrezo.sdroid2.domain.game

/**
 * 手合割
 */
enum class Handicap {
    HIRATE,
    KYO,
    RIGHT_KYO,
    KAKU,
    HISYA,
    HIKYO,
    H2,
    H3,
    H4,
    H5,
    LEFT5,
    H6,
    H8,
    H10,
    OTHER;

    /** 先手で始まるかどうか */
    fun isSenGo(): Boolean = this == HIRATE || this == OTHER

    /** 棋譜ファイルの "手合割：" 文字列に変換 */
    fun toKifuString(): String {
        // This is a linear search over the 15 entries. Every constant appears in the table, so the
        // empty-string fallback is not reached.
        return HANDICAP_MAP.entries.find { it.value == this }?.key ?: ""
    }

    companion object {
        /**
         * 手合割文字列のマッピング
         */
        private val HANDICAP_MAP = mapOf(
            "平手" to HIRATE,
            "香落ち" to KYO,
            "右香落ち" to RIGHT_KYO,
            "角落ち" to KAKU,
            "飛車落ち" to HISYA,
            "飛香落ち" to HIKYO,
            "二枚落ち" to H2,
            "三枚落ち" to H3,
            "四枚落ち" to H4,
            "五枚落ち" to H5,
            "左五枚落ち" to LEFT5,
            "六枚落ち" to H6,
            "八枚落ち" to H8,
            "十枚落ち" to H10,
            "その他" to OTHER
        )

        /**
         * 文字列から手合割を取得
         */
        fun fromString(str: String): Handicap = HANDICAP_MAP[str] ?: OTHER
    }
}
