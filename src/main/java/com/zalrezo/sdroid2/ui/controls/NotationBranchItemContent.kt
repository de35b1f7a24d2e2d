/*
 * Draws one row of the branch list: the instance holds the whole item list and a click callback,
 * and each invoke call picks the item at the given index and shows its text as a full-width
 * clickable row, tinted and bold when it is the current one.
 */
package com.zalrezo.sdroid2.ui.controls

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 変化一覧の各アイテムを描画するラムダ。
 */
class NotationBranchItemContent(
    private val items: List<NotationBranchItem>,
    private val onBranchClick: (NotationBranchItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val item = items[index]
        // The current row gets the secondary colour at 25% opacity; other rows stay transparent.
        val bg = if (item.isCurrent) MaterialTheme.colorScheme.secondary.copy(alpha = 0.25f) else Color.Transparent
        val fw = if (item.isCurrent) FontWeight.Bold else FontWeight.Normal
        val name = item.text
        // Keyed on the callback and item, so the same click lambda survives recomposition until
        // either changes.
        val onClick = remember(onBranchClick, item) { { onBranchClick(item) } }

        Text(
            text = name,
            modifier = Modifier
                .fillMaxWidth()
                .background(bg)
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            fontSize = 14.sp,
            fontWeight = fw
        )
    }
}
