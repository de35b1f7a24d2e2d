/*
 * Applies an edited SFEN from a Compose State to the board view model, then clears it from the
 * entry's SavedStateHandle.
 */
package com.zalrezo.sdroid2.ui.navigation

import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.zalrezo.sdroid2.ui.shogiban.ShogiBanViewModel

/**
 * 編集画面の確定 SFEN を盤面へ適用し、SavedStateHandle から取り除く。
 */
internal class EditedSfenConsumer(
    private val viewModel: ShogiBanViewModel,
    private val entry: NavBackStackEntry,
    private val editedSfen: State<String?>,
) {
    suspend operator fun invoke() {
        // A null state skips both applying and removal.
        val sfen = editedSfen.value ?: return
        viewModel.applyEditResult(sfen)
        entry.savedStateHandle.remove<String>("editedSfen")
    }
}
