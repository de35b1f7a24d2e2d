/*
 * Decodes a pending ShogiBanStartAction from JSON held in a Compose State and forwards it to the
 * board view model, clearing the saved key first.
 */
package com.zalrezo.sdroid2.ui.navigation

import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.zalrezo.sdroid2.ui.shogiban.ShogiBanViewModel
import kotlinx.serialization.json.Json

/**
 * SavedStateHandle に JSON で渡された待機中アクションを取り出して盤面へ転送する。
 * 解析できない場合は何もしない。
 */
internal class PendingStartActionConsumer(
    private val entry: NavBackStackEntry,
    private val viewModel: ShogiBanViewModel,
    private val pendingStartActionJson: State<String?>,
) {
    suspend operator fun invoke() {
        val json = pendingStartActionJson.value ?: return
        // 読み取れた時点で消す
        entry.savedStateHandle.remove<String>("pendingStartAction")
        val action =
            runCatching {
                // Removal happens before decoding, so malformed JSON is discarded from the handle
                // as well; runCatching turns any decode exception into null.
                Json.decodeFromString(ShogiBanStartAction.serializer(), json)
            }.getOrNull()
                ?: return

        viewModel.onStartAction(action)
    }
}
