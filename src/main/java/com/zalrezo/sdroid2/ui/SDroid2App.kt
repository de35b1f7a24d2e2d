/*
 * Root composable that lays out a full-screen Scaffold and passes every callback and event flow
 * unchanged to SDroid2NavHost, along with the Scaffold's inner padding. It keeps no state of its
 * own. The caller supplies the launch, import and share actions, the system-bar visibility flag
 * with its change callback, and the event flows. The navigate, open-URI and open-text flows each
 * come paired with a handled callback. saveKifuEvents is passed alone.
 */
package com.zalrezo.sdroid2.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zalrezo.sdroid2.ui.kifu.KifuFileActivityMode
import com.zalrezo.sdroid2.ui.kifu.OpenKifuData
import com.zalrezo.sdroid2.ui.kifu.OpenKifuTextData
import com.zalrezo.sdroid2.ui.kifu.SaveKifuData
import com.zalrezo.sdroid2.ui.navigation.SDroid2NavHost
import kotlinx.coroutines.flow.Flow

@Composable
fun SDroid2App(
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
) {
    // innerPadding is forwarded as paddingValues so the hosted screens can keep their content
    // clear of the Scaffold's insets.
    Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
        SDroid2NavHost(
            paddingValues = innerPadding,
            onLaunchKifuFile = onLaunchKifuFile,
            onLaunchFileImport = onLaunchFileImport,
            onShareKifuFile = onShareKifuFile,
            shogiBanSystemBarsVisible = shogiBanSystemBarsVisible,
            onSystemBarsVisibilityChanged = onSystemBarsVisibilityChanged,
            navigateToShogiBanEvents = navigateToShogiBanEvents,
            onNavigateToShogiBanHandled = onNavigateToShogiBanHandled,
            openKifuUriEvents = openKifuUriEvents,
            onOpenKifuHandled = onOpenKifuHandled,
            openKifuTextEvents = openKifuTextEvents,
            onOpenKifuTextHandled = onOpenKifuTextHandled,
            saveKifuEvents = saveKifuEvents
        )
    }
}
