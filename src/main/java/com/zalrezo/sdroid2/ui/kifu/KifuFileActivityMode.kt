/*
 * Parses a stored mode string into one of three file screen modes.
 */
package com.zalrezo.sdroid2.ui.kifu

/**
 * 棋譜ファイル画面の動作モード。
 */
enum class KifuFileActivityMode(val value: String) {
    Open("open"),
    Save("save"),
    Share("share");

    /**
     * The match is exact, so "save" gives Save, while "Save" or null gives Open.
     */
    companion object {
        /** 一致する値が無い場合は Open を返す。 */
        fun fromValue(value: String?): KifuFileActivityMode =
            entries.firstOrNull { it.value == value } ?: Open
    }
}
