/*
 * Guards a one-time hand-off of route.startAction to the board view model with a Boolean flag in
 * the entry's SavedStateHandle.
 */
package com.zalrezo.sdroid2.ui.navigation

import androidx.navigation.NavBackStackEntry
import com.zalrezo.sdroid2.ui.shogiban.ShogiBanViewModel

/**
 * ルートの起動アクションを盤面へ転送する。
 * SavedStateHandle に消費済みフラグを立て、同じエントリーでは一度だけ行う。
 */
internal class StartActionConsumer(
    private val entry: NavBackStackEntry,
    private val viewModel: ShogiBanViewModel,
    private val route: MainRoute.ShogiBan,
) {
    suspend operator fun invoke() {
        if (entry.savedStateHandle.get<Boolean>("startActionConsumed") == true) return
        // Set before forwarding, so a failed onStartAction is not retried here.
        entry.savedStateHandle["startActionConsumed"] = true

        viewModel.onStartAction(route.startAction)
    }
}
