/*
 * Emits one lazy-list row per kifu file entry, each followed by a divider.
 */
package com.zalrezo.sdroid2.ui.kifu

import android.net.Uri
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider

/**
 * 棋譜ファイル一覧の各行。行ごとにメタデータを取得し、行の下に区切り線を置く。
 */
internal fun LazyListScope.kifuFileItems(
    entries: List<KifuFileEntry>,
    metadataProvider: (Uri) -> KifuFileMetadata?,
    onFileClick: (KifuFileEntry) -> Unit,
) {
    // Keys rows by uri, so each entry's uri must be unique within the list.
    items(entries, key = { it.uri }) { entry ->
        val metadata = metadataProvider(entry.uri)
        val onClick = { onFileClick(entry) }
        // A null from the provider falls back to default, empty metadata.
        KifuFileListItem(entry, metadata ?: KifuFileMetadata(), onClick)
        HorizontalDivider()
    }
}
