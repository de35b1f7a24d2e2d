package com.zalrezo.sdroid2.ui.navigation

import android.app.Activity
import androidx.navigation.NavHostController
import com.zalrezo.sdroid2.settings.SettingsManager
import com.zalrezo.sdroid2.ui.kifu.KifuFileActivityMode
import com.zalrezo.sdroid2.ui.shogiban.ShogiBanNavigationEvent
import com.zalrezo.sdroid2.ui.shogiban.ShogiBanViewModel

/** ViewModelのナビゲーションイベントを受け取り、画面遷移や外部処理に振り分ける。 */
private suspend fun collectNavigationEvents(
    viewModel: ShogiBanViewModel,
    navController: NavHostController,
    activity: Activity?,
    onLaunchKifuFile: (KifuFileActivityMode, String) -> Unit,
    onLaunchFileImport: () -> Unit,
    onShareKifuFile: (String, String) -> Unit
) {
    // Suspends for as long as the calling coroutine runs, and handles events one at a time in the
    // order they are emitted.
    viewModel.navigationEvent.collect { event ->
        when (event) {
            is ShogiBanNavigationEvent.NavigateBack -> {
                // The setting is read on each event, so a change applies to the next back action
                // without restarting collection.
                if (SettingsManager.settings.useStartMenu) {
                    // Returns false when Start is not on the back stack, for example when the
                    // board was the first destination.
                    val popped = navController.popBackStack(MainRoute.Start, false)
                    if (!popped) {
                        navController.navigate(MainRoute.Start) {
                            // Clears the whole graph so that Start becomes the only back stack
                            // entry.
                            popUpTo(navController.graph.id) { inclusive = true }
                        }
                    }
                } else {
                    // With no activity, the event is dropped.
                    activity?.finish()
                }
            }
            is ShogiBanNavigationEvent.GameSetup ->
                navController.navigate(MainRoute.GameSetup)
            is ShogiBanNavigationEvent.NavigateToBoardEdit ->
                navController.navigate(MainRoute.BoardEdit(event.sfen))
            is ShogiBanNavigationEvent.LaunchKifuFile ->
                onLaunchKifuFile(event.mode, event.fileName)
            is ShogiBanNavigationEvent.LaunchFileImport ->
                onLaunchFileImport()
            is ShogiBanNavigationEvent.NavigateToEngineSettings ->
                navController.navigate(MainRoute.EngineSettings(event.slot))
            is ShogiBanNavigationEvent.NavigateToEngineSelect ->
                navController.navigate(MainRoute.EngineSelect(event.slot))
            is ShogiBanNavigationEvent.NavigateToAppSettings ->
                navController.navigate(MainRoute.AppSettings)
            is ShogiBanNavigationEvent.ShareKifuFile ->
                onShareKifuFile(event.kifuText, event.fileName)
        }
    }
}
