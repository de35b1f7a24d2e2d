/*
 * Draws the start menu in Compose: a header with the app name and installed version, then a
 * scrolling block of buttons that lead elsewhere. Each button only hands a route, or a kifu file
 * mode, to the caller's onNavigate or onLaunchKifuFile callback, so the navigation itself happens
 * outside this screen. LaunchButton gives every entry the same shape and zero inner padding.
 * getAppVersion builds the version label from the package manager, using whichever API the running
 * Android release supports.
 */
package com.zalrezo.sdroid2.ui.start

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.engine.EngineSlot
import com.zalrezo.sdroid2.settings.SettingsManager
import com.zalrezo.sdroid2.ui.kifu.KifuFileActivityMode
import com.zalrezo.sdroid2.ui.navigation.MainRoute
import com.zalrezo.sdroid2.ui.navigation.ShogiBanStartAction

/**
 * Lays out the menu; the caller's contentPadding is applied first and the extra 8 dp margin is
 * added inside it.
 */
@Composable
fun StartScreen(
    contentPadding: PaddingValues,
    onNavigate: (MainRoute) -> Unit,
    onLaunchKifuFile: (KifuFileActivityMode, String) -> Unit,
    viewModel: StartViewModel = viewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The context is used only so getAppVersion can reach the package manager.
    val context = LocalContext.current

    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Bottom alignment keeps the small version text level with the bottom edge of the larger
        // title.
        Row(modifier = Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.Bottom) {
            Text(
                text = stringResource(R.string.app_name),
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = getAppVersion(context),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Spacer(Modifier.height(20.dp))
        // weight(1f) gives this column all the height left after the header, and only this column
        // scrolls, so the title stays fixed while the buttons move on a short screen.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Each two-button row splits its width into 4 + 1 + 4 + 2 = 11 shares: each button
            // gets 4/11, the gap between them 1/11, and the trailing spacer 2/11, which leaves the
            // right edge empty. The rows below repeat this pattern.
            Row(modifier = Modifier.padding(horizontal = 10.dp), verticalAlignment = Alignment.Top) {
                LaunchButton(
                    onClick = { onNavigate(MainRoute.GameSetup) },
                    modifier = Modifier.weight(4f),
                ) {
                    Text(stringResource(R.string.game_setup))
                }
                Spacer(Modifier.weight(1f))
                // Continue is enabled only while the pauseGame setting read from SettingsManager
                // is true.
                LaunchButton(
                    onClick = { onNavigate(MainRoute.ShogiBan(ShogiBanStartAction.ContinueGame)) },
                    modifier = Modifier.weight(4f),
                    enabled = SettingsManager.settings.pauseGame,
                ) {
                    Text(stringResource(R.string.continue_game))
                }
                Spacer(Modifier.weight(2f))
            }
            Row(modifier = Modifier.padding(horizontal = 10.dp), verticalAlignment = Alignment.Top) {
                LaunchButton(
                    onClick = { onNavigate(MainRoute.ShogiBan(ShogiBanStartAction.None)) },
                    modifier = Modifier.weight(4f),
                ) {
                    Text(stringResource(R.string.start_game))
                }
                Spacer(Modifier.weight(1f))
                // Opening a kifu goes through the separate onLaunchKifuFile callback rather than a
                // MainRoute, passing KifuFileActivityMode.Open.
                LaunchButton(
                    onClick = { onLaunchKifuFile(KifuFileActivityMode.Open, "") },
                    modifier = Modifier.weight(4f),
                ) {
                    Text(stringResource(R.string.open_kifu))
                }
                Spacer(Modifier.weight(2f))
            }
            Row(modifier = Modifier.padding(horizontal = 10.dp), verticalAlignment = Alignment.Top) {
                // Load-last and paste open the same board route as start game and differ only in
                // the ShogiBanStartAction they carry; start game uses None.
                LaunchButton(
                    onClick = { onNavigate(MainRoute.ShogiBan(ShogiBanStartAction.LoadLastKifu)) },
                    modifier = Modifier.weight(4f),
                ) {
                    Text(stringResource(R.string.load_last_kifu))
                }
                Spacer(Modifier.weight(1f))
                LaunchButton(
                    onClick = { onNavigate(MainRoute.ShogiBan(ShogiBanStartAction.PasteFromClipboard)) },
                    modifier = Modifier.weight(4f),
                ) {
                    Text(stringResource(R.string.paste_from_clipboard))
                }
                Spacer(Modifier.weight(2f))
            }
            Spacer(Modifier.height(20.dp))
            Text(text = stringResource(R.string.normal_engine), modifier = Modifier.padding(horizontal = 10.dp))
            Row(modifier = Modifier.padding(horizontal = 10.dp), verticalAlignment = Alignment.Top) {
                // With no argument, these routes use their default slot argument; the row below
                // passes EngineSlot.TSUME to reach the same select and settings screens for that
                // slot.
                LaunchButton(
                    onClick = { onNavigate(MainRoute.EngineSelect()) },
                    modifier = Modifier.weight(4f),
                ) {
                    Text(stringResource(R.string.engine_select))
                }
                Spacer(Modifier.weight(1f))
                LaunchButton(
                    onClick = { onNavigate(MainRoute.EngineSettings()) },
                    modifier = Modifier.weight(4f),
                ) {
                    Text(stringResource(R.string.engine_settings))
                }
                Spacer(Modifier.weight(2f))
            }
            Text(text = stringResource(R.string.EditBoardMateButton_Text), modifier = Modifier.padding(horizontal = 10.dp))
            Row(modifier = Modifier.padding(horizontal = 10.dp), verticalAlignment = Alignment.Top) {
                LaunchButton(
                    onClick = { onNavigate(MainRoute.EngineSelect(EngineSlot.TSUME)) },
                    modifier = Modifier.weight(4f),
                ) {
                    Text(stringResource(R.string.engine_select))
                }
                Spacer(Modifier.weight(1f))
                LaunchButton(
                    onClick = { onNavigate(MainRoute.EngineSettings(EngineSlot.TSUME)) },
                    modifier = Modifier.weight(4f),
                ) {
                    Text(stringResource(R.string.engine_settings))
                }
                Spacer(Modifier.weight(2f))
            }
            Spacer(Modifier.height(20.dp))
            // The lone settings button keeps the 4-of-11 width share (4 + 7 = 11), so it lines up
            // with the left button of each row above.
            Row(modifier = Modifier.padding(horizontal = 10.dp), verticalAlignment = Alignment.Top) {
                LaunchButton(
                    onClick = { onNavigate(MainRoute.AppSettings) },
                    modifier = Modifier.weight(4f),
                ) {
                    Text(stringResource(R.string.app_settings))
                }
                Spacer(Modifier.weight(7f))
            }
            Spacer(Modifier.height(20.dp))
            // fromHtml turns the anchor markup into an AnnotatedString that carries a link, with
            // the localized about text as its visible label.
            Text(
                text =
                    AnnotatedString.fromHtml(
                        htmlString = "<a href='https://app.example/'>${stringResource(R.string.Menu_About_Text)}</a>",
                    ),
            )
        }
    }
}

/**
 * Wraps the Material3 Button so every menu entry uses the theme's medium shape; zero
 * contentPadding lets the label use the full weighted width instead of losing the default side
 * padding.
 */
@Composable
fun LaunchButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = MaterialTheme.shapes.medium,
        contentPadding = PaddingValues(0.dp),
        content = content,
    )
}

/**
 * Builds the version label from the app's own PackageInfo; for example, versionName 1.2 with code
 * 5 gives Version: 1.2 (5).
 */
fun getAppVersion(context: Context): String {
    val pm = context.packageManager
    val pi: PackageInfo
    // From API 33 the PackageInfoFlags overload replaces the deprecated int-flags form; both
    // branches pass flags 0, so no extra package data is requested.
    if (Build.VERSION.SDK_INT >= 33) {
        pi = pm.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
    } else {
        @Suppress("DEPRECATION")
        pi =
            pm.getPackageInfo(context.packageName, 0)
    }

    // longVersionCode exists only from API 28, so older releases fall back to the int versionCode;
    // a null versionName would be concatenated as the text null.
    return "Version: " +
        pi.versionName +
        " (" +
        (if (Build.VERSION.SDK_INT >= 28) pi.longVersionCode else pi.versionCode) +
        ")"
}
