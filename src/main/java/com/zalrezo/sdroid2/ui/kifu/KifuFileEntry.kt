package com.zalrezo.sdroid2.ui.kifu

import android.net.Uri

/**
 * 棋譜ファイル一覧のエントリ。
 */
data class KifuFileEntry(
    val uri: Uri,
    val name: String,
    val modifiedAt: Long,
)
