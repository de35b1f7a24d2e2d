/*
 * Builds the app's navigation graph in Compose and connects each destination's screen to the
 * navController, the host's callbacks and the event flows passed in. Route arguments travel as
 * typed MainRoute objects, and ShogiBanStartAction is carried through a custom NavType. Results
 * going back to the board screen are written to its back stack entry's SavedStateHandle under
 * "pendingStartAction" and "editedSfen", and the board destination observes those keys as state
 * flows. navigateToShogiBan and the GameSetup handler decide whether to reuse an existing board
 * entry or push a new one. collectNavigationEvents turns the board ViewModel's events into
 * navController calls or host callbacks, while system bar visibility is recomputed from the
 * current destination and orientation and reported upward.
 */
package com.zalrezo.sdroid2.ui.navigation

import android.app.Activity
import android.content.res.Configuration
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.zalrezo.sdroid2.settings.SettingsManager
import com.zalrezo.sdroid2.ui.boardedit.BoardEditScreen
import com.zalrezo.sdroid2.ui.game.setup.GameSetupScreen
import com.zalrezo.sdroid2.ui.kifu.KifuFileActivityMode
import com.zalrezo.sdroid2.ui.kifu.OpenKifuData
import com.zalrezo.sdroid2.ui.kifu.OpenKifuTextData
import com.zalrezo.sdroid2.ui.kifu.SaveKifuData
import com.zalrezo.sdroid2.ui.settings.app.AppSettingsScreen
import com.zalrezo.sdroid2.ui.settings.engine.EngineSelectScreen
import com.zalrezo.sdroid2.ui.settings.engine.EngineSettingsScreen
import com.zalrezo.sdroid2.ui.shogiban.ShogiBanNavigationEvent
import com.zalrezo.sdroid2.ui.shogiban.ShogiBanScreen
import com.zalrezo.sdroid2.ui.shogiban.ShogiBanViewModel
import com.zalrezo.sdroid2.ui.start.StartScreen
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json

/**
 * アプリのナビゲーショングラフを定義するComposable。
 *
 * 現在の画面と画面の向きに応じて、system barsの可視状態を通知する。
 */
@Composable
internal fun SDroid2NavHost(
    paddingValues: PaddingValues,
    onLaunchKifuFile: (KifuFileActivityMode, String) -> Unit,
    onLaunchFileImport: () -> Unit,
    onShareKifuFile: (String, String) -> Unit,
    shogiBanSystemBarsVisible: Boolean,
    onSystemBarsVisibilityChanged: (navBarsVisible: Boolean, statusBarsVisible: Boolean) -> Unit,
    navigateToShogiBanEvents: Flow<Unit>,
    onNavigateToShogiBanHandled: () -> Unit,
    openKifuUriEvents: Flow<OpenKifuData>,
    onOpenKifuHandled: () -> Unit,
    openKifuTextEvents: Flow<OpenKifuTextData>,
    onOpenKifuTextHandled: () -> Unit,
    saveKifuEvents: Flow<SaveKifuData>,
    navController: NavHostController = rememberNavController(),
) {
    // This is read as state, so a change of the top entry recomposes this function and re-keys the
    // system-bar effect below.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val isShogiBanScreen = navBackStackEntry?.destination
        ?.hasRoute<MainRoute.ShogiBan>() == true
    val isBoardEditScreen = navBackStackEntry?.destination
        ?.hasRoute<MainRoute.BoardEdit>() == true
    val isLandscape = LocalConfiguration.current.orientation ==
        Configuration.ORIENTATION_LANDSCAPE
    // 横向きの将棋盤画面・局面編集画面ではステータスバーを隠す。
    // 将棋盤画面のsystem barsの可視状態はshogiBanSystemBarsVisibleに従う。
    LaunchedEffect(
        isShogiBanScreen,
        isBoardEditScreen,
        isLandscape,
        shogiBanSystemBarsVisible,
    ) {
        val isFullScreen = isLandscape && (isShogiBanScreen || isBoardEditScreen)
        // Example: landscape on the board screen with shogiBanSystemBarsVisible false reports
        // navigation bars false and status bars false. Portrait on the edit screen reports true
        // and true, because only the board screen reads the passed-in flag.
        val systemBarsVisible = if (isShogiBanScreen) shogiBanSystemBarsVisible else true
        // The first argument is the navigation-bar flag and the second is the status-bar flag,
        // matching the callback's parameter labels.
        onSystemBarsVisibilityChanged(systemBarsVisible, !isFullScreen)
    }
    // 将棋盤画面へ遷移するイベントを収集する
    LaunchedEffect(navigateToShogiBanEvents, navController) {
        navigateToShogiBanEvents.collect {
            // With inclusive false, popBackStack keeps the board entry and returns false when no
            // board entry is on the stack. Only then is a new entry pushed, and launchSingleTop
            // prevents a duplicate if one is already on top.
            if (!navController.popBackStack(MainRoute.ShogiBan::class, false)) {
                navController.navigate(MainRoute.ShogiBan()) {
                    launchSingleTop = true
                }
            }
            // This is called after every event, whichever branch was taken.
            onNavigateToShogiBanHandled()
        }
    }
    // 設定に応じて開始画面を切り替える
    // 設定は初回のコンポジション時にだけ読み取る
    val startDestination = remember {
        // Because remember has no keys, a later change of useStartMenu does not move the start
        // destination of the existing graph.
        if (SettingsManager.settings.useStartMenu) MainRoute.Start else MainRoute.ShogiBan()
    }
    NavHost(
        navController = navController,
        startDestination = startDestination,
        typeMap = mapOf(typeOf<ShogiBanStartAction>() to ShogiBanStartActionNavType),
    ) {
        composable<MainRoute.Start> {
            // The lambda is remembered per navController so the screen receives the same instance
            // across recompositions. Board routes go through navigateToShogiBan so an existing
            // board entry can be reused.
            val navigate = remember(navController) {
                { route: MainRoute ->
                    if (route is MainRoute.ShogiBan) {
                        navController.navigateToShogiBan(route)
                    } else {
                        navController.navigate(route)
                    }
                }
            }
            StartScreen(
                contentPadding = paddingValues,
                onNavigate = navigate,
                onLaunchKifuFile = onLaunchKifuFile,
            )
        }
        composable<MainRoute.ShogiBan>(
            typeMap = mapOf(typeOf<ShogiBanStartAction>() to ShogiBanStartActionNavType),
        ) { backStackEntry ->
            // startAction（開始アクション）はtoRouteで取り出す
            val route = backStackEntry.toRoute<MainRoute.ShogiBan>()
            // This can be null, and collectNavigationEvents then has nothing to finish.
            val activity = LocalActivity.current
            // Scoping the ViewModel to the back stack entry keeps one instance for as long as this
            // board entry stays on the stack, and all the effects below share it.
            val viewModel = viewModel<ShogiBanViewModel>(viewModelStoreOwner = backStackEntry)
            // 初回のコンポジション時にルートの開始アクションを処理する
            LaunchedEffect(Unit) {
                StartActionConsumer(backStackEntry, viewModel, route)()
            }
            // pendingStartAction（保留中の開始アクション）の変更を購読する。
            // 初期状態のnullは無視する。
            val pendingStartActionJson = backStackEntry.savedStateHandle
                .getStateFlow<String?>("pendingStartAction", null)
                .collectAsStateWithLifecycle()
            // The value is kept as a JSON String so SavedStateHandle can store it. Removing it
            // resets the state to null, so an identical action sent later still changes the key
            // and runs again.
            LaunchedEffect(pendingStartActionJson.value) {
                PendingStartActionConsumer(backStackEntry, viewModel, pendingStartActionJson)()
            }
            // 局面編集画面で編集した局面のSFENを受け取って盤面へ反映する
            val editedSfen = backStackEntry.savedStateHandle
                .getStateFlow<String?>("editedSfen", null)
                .collectAsStateWithLifecycle()
            // This re-runs each time BoardEdit writes a new SFEN into this entry under the same
            // key.
            LaunchedEffect(editedSfen.value) {
                EditedSfenConsumer(viewModel, backStackEntry, editedSfen)()
            }
            // 受け取った棋譜ファイルを読み込む
            LaunchedEffect(openKifuUriEvents) {
                OpenKifuCollectingEffect(openKifuUriEvents, viewModel, onOpenKifuHandled)()
            }
            // 受け取った棋譜テキストを読み込む
            LaunchedEffect(openKifuTextEvents) {
                OpenKifuTextCollectingEffect(openKifuTextEvents, viewModel, onOpenKifuTextHandled)()
            }
            // 棋譜の保存イベントを受け取って保存する
            LaunchedEffect(saveKifuEvents) {
                SaveKifuCollectingEffect(saveKifuEvents, viewModel)()
            }
            // ViewModelからの画面遷移・ファイル操作・終了の要求を処理する
            LaunchedEffect(Unit) {
                // Collected again on each entry into composition, so events use this
                // composition's navController and activity.
                collectNavigationEvents(viewModel, navController, activity, onLaunchKifuFile, onLaunchFileImport, onShareKifuFile)
            }
            ShogiBanScreen(
                contentPadding = paddingValues,
                viewModel = viewModel,
            )
        }
        composable<MainRoute.BoardEdit> { backStackEntry ->
            // initialSfenはtoRouteで取り出す
            val route = backStackEntry.toRoute<MainRoute.BoardEdit>()
            // initialSfen comes from the route that collectNavigationEvents built from the board's
            // NavigateToBoardEdit event.
            BoardEditScreen(
                contentPadding = paddingValues,
                initialSfen = route.initialSfen,
                onBack = { navController.popBackStack() },
                onOk = { sfen ->
                    // 編集結果を一つ前のエントリへ受け渡してから編集画面を閉じる
                    navController.previousBackStackEntry?.savedStateHandle?.set(
                        "editedSfen",
                        sfen,
                    )
                    navController.popBackStack()
                },
            )
        }
        composable<MainRoute.GameSetup> {
            val navigate: (MainRoute) -> Unit = remember(navController) {
                { route: MainRoute ->
                    if (route is MainRoute.ShogiBan) {
                        // When setup was opened from the board, the board entry sits just below
                        // it. That entry receives the start action as JSON under the key its
                        // composable observes, and popping then returns to it.
                        val shogiBanEntry = navController.previousBackStackEntry
                        if (
                            shogiBanEntry?.destination
                                ?.hasRoute<MainRoute.ShogiBan>() == true
                        ) {
                            shogiBanEntry.savedStateHandle.set(
                                "pendingStartAction",
                                Json.encodeToString(
                                    ShogiBanStartAction.serializer(),
                                    route.startAction,
                                ),
                            )
                            navController.popBackStack()
                        } else {
                            // Otherwise setup is removed first, so navigateToShogiBan examines the
                            // stack beneath it and setup does not remain under the board.
                            navController.popBackStack()
                            navController.navigateToShogiBan(route)
                        }
                    } else {
                        // Other targets replace setup: popUpTo with inclusive true removes the
                        // GameSetup entry, so going back from the target skips it.
                        navController.navigate(route) {
                            popUpTo(MainRoute.GameSetup) { inclusive = true }
                        }
                    }
                }
            }
            GameSetupScreen(
                contentPadding = paddingValues,
                onNavigate = navigate,
                onBack = { navController.popBackStack() },
            )
        }
        composable<MainRoute.AppSettings> {
            val navigate = remember(navController) {
                { route: MainRoute -> navController.navigate(route) }
            }
            AppSettingsScreen(
                contentPadding = paddingValues,
                onNavigate = navigate,
                onBack = { navController.popBackStack() },
            )
        }
        composable<MainRoute.EngineSettings> { backStackEntry ->
            val route = backStackEntry.toRoute<MainRoute.EngineSettings>()
            val navigate = remember(navController) {
                { r: MainRoute -> navController.navigate(r) }
            }
            // slot is the value that collectNavigationEvents took from the event's slot when
            // building this route.
            EngineSettingsScreen(
                contentPadding = paddingValues,
                slot = route.slot,
                onNavigate = navigate,
                onBack = { navController.popBackStack() },
            )
        }
        composable<MainRoute.EngineSelect> { backStackEntry ->
            val route = backStackEntry.toRoute<MainRoute.EngineSelect>()
            EngineSelectScreen(
                contentPadding = paddingValues,
                slot = route.slot,
                onBack = { navController.popBackStack() },
            )
        }
    }
}

/**
 * 将棋盤画面へ遷移する。将棋盤画面がすでにバックスタックにある場合は、
 * そのエントリへ開始アクションを保留として渡す。
 */
private fun NavHostController.navigateToShogiBan(
    route: MainRoute.ShogiBan,
) {
    // The action is encoded once up front because two of the three branches deliver it as a
    // SavedStateHandle string.
    val startActionJson = Json.encodeToString(
        ShogiBanStartAction.serializer(),
        route.startAction,
    )
    val currentEntry = currentBackStackEntry
    // Case one: the board is already on top, so only the pending key is set and no navigation
    // happens.
    if (currentEntry?.destination?.hasRoute<MainRoute.ShogiBan>() == true) {
        currentEntry.savedStateHandle["pendingStartAction"] = startActionJson
        return
    }
    // Case two: a board entry is deeper in the stack. The entries above it are popped, and the
    // value is set on the entry that is now current, which is that board entry.
    if (popBackStack(MainRoute.ShogiBan::class, false)) {
        currentBackStackEntry?.savedStateHandle
            ?.set("pendingStartAction", startActionJson)
        return
    }
    // Case three: no board entry exists, so the action travels inside the route argument instead
    // of the pending key.
    navigate(route) { launchSingleTop = true }
}

/** ViewModelのナビゲーションイベントを受け取り、画面遷移や外部処理に振り分ける。 */
private suspend fun collectNavigationEvents(
    viewModel: ShogiBanViewModel,
    navController: NavHostController,
    activity: Activity?,
    onLaunchKifuFile: (KifuFileActivityMode, String) -> Unit,
    onLaunchFileImport: () -> Unit,
    onShareKifuFile: (String, String) -> Unit
) {
    // collect suspends for as long as the calling LaunchedEffect lives and handles one event at a
    // time, in arrival order.
    viewModel.navigationEvent.collect { event ->
        when (event) {
            is ShogiBanNavigationEvent.NavigateBack -> {
                // The setting is read when each event arrives, not when collection started.
                if (SettingsManager.settings.useStartMenu) {
                    // This returns to an existing Start entry without recreating it.
                    val popped = navController.popBackStack(MainRoute.Start, false)
                    if (!popped) {
                        // Start is missing when the graph began on the board, for example when
                        // useStartMenu was off at launch. Popping up to the graph id inclusively
                        // clears the whole stack, so Start becomes its only entry.
                        navController.navigate(MainRoute.Start) {
                            popUpTo(navController.graph.id) { inclusive = true }
                        }
                    }
                } else {
                    // Without the start menu, going back closes the activity; a null activity
                    // leaves the event with no effect.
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
