/*
 * Routes kifu requests from three sources into state that the Compose app collects: the kifu file
 * screen, the system content picker, and VIEW/SEND intents from other apps. An open request sets
 * `openKifuUri` or `openKifuText` and raises `navigateToShogiBan`. Each of these stays set until
 * the UI calls the matching handled callback, which resets it, so a collector that starts later
 * still sees it. Save results go through a buffered channel instead, so each one is received once.
 * The activity also shares kifu text through the system chooser, shows or hides the system bars,
 * and saves the settings when it stops.
 */
package com.zalrezo.sdroid2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.documentfile.provider.DocumentFile
import com.zalrezo.sdroid2.settings.SettingsManager
import com.zalrezo.sdroid2.ui.SDroid2App
import com.zalrezo.sdroid2.ui.kifu.KifuFileActivity
import com.zalrezo.sdroid2.ui.kifu.KifuFileActivityMode
import com.zalrezo.sdroid2.ui.kifu.KifuLoadSource
import com.zalrezo.sdroid2.ui.kifu.OpenKifuData
import com.zalrezo.sdroid2.ui.kifu.OpenKifuTextData
import com.zalrezo.sdroid2.ui.kifu.SaveKifuData
import com.zalrezo.sdroid2.ui.theme.SDroid2Theme
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Hosts the app's screens. Kifu files picked in [KifuFileActivity] or the document picker, and
 * kifu files or text sent by other apps (VIEW/SEND), are held as pending requests until the board
 * screen reports them handled.
 */
class MainActivity : ComponentActivity() {
    /**
     * True while a move to the board screen is pending; the UI sees only true values and sets it
     * back to false once it has navigated. A StateFlow emits nothing new when true is set again
     * while it is already true.
     */
    private val navigateToShogiBan = MutableStateFlow(false)
    /**
     * The newest pending file to open. A StateFlow keeps only the latest value, so a second
     * request made before the board handles the first one replaces it.
     */
    private val openKifuUri = MutableStateFlow<OpenKifuData?>(null)
    private val openKifuText = MutableStateFlow<OpenKifuTextData?>(null)
    /**
     * Buffered so that `trySend` from the result callback never suspends; unlike the state flows
     * above, each queued save is taken by one receiver only once.
     */
    private val saveKifu = Channel<SaveKifuData>(Channel.BUFFERED)

    /**
     * Registered while the activity is being constructed, which is when
     * `registerForActivityResult` must run. A cancelled result, a result with no data, or a result
     * with no selected URI does nothing.
     */
    private val kifuFileLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            if (result.resultCode != RESULT_OK || data == null) return@registerForActivityResult
            val uri = data.getStringExtra(KifuFileActivity.EXTRA_SELECTED_URI)?.toUri()
                ?: return@registerForActivityResult
            val fileName = data.getStringExtra(KifuFileActivity.EXTRA_FILE_NAME)
            // The result carries the mode back, and that mode chooses saving or opening. Any mode
            // other than `Save`, including one that is missing or unknown, opens the file.
            if (KifuFileActivityMode.fromValue(data.getStringExtra(KifuFileActivity.EXTRA_MODE)) == KifuFileActivityMode.Save) {
                saveKifu.trySend(SaveKifuData(uri, fileName ?: ""))
            } else {
                // The file name from the kifu screen wins; without one, the provider's display
                // name is used.
                openKifu(OpenKifuData(uri, fileName ?: displayName(uri), KifuLoadSource.FILE))
            }
        }

    private val fileImportLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) openKifu(OpenKifuData(uri, displayName(uri), KifuLoadSource.IMPORT))
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Only on first creation. After a recreation such as rotation, the launching intent has
        // already been handled, and handling it again would reload its kifu over the board.
        if (savedInstanceState == null) handleIntent(intent)
        setContent {
            // The theme and the visibility of the bars are read from the settings that
            // `MyApp.onCreate` loaded.
            SDroid2Theme(SettingsManager.settings.theme) {
                SDroid2App(
                    onLaunchKifuFile = ::launchKifuFile,
                    onLaunchFileImport = { fileImportLauncher.launch("*/*") },
                    onShareKifuFile = ::shareKifuFile,
                    shogiBanSystemBarsVisible = SettingsManager.settings.showNavigation,
                    onSystemBarsVisibilityChanged = ::setSystemBarsVisible,
                    navigateToShogiBanEvents = navigateToShogiBan.filter { it }.map { },
                    onNavigateToShogiBanHandled = { navigateToShogiBan.value = false },
                    openKifuUriEvents = openKifuUri.filterNotNull(),
                    onOpenKifuHandled = { openKifuUri.value = null },
                    openKifuTextEvents = openKifuText.filterNotNull(),
                    onOpenKifuTextHandled = { openKifuText.value = null },
                    saveKifuEvents = saveKifu.receiveAsFlow(),
                )
            }
        }
    }

    /**
     * Intents that arrive while this activity already exists go through the same handling as the
     * one that launched it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onStop() {
        super.onStop()
        // The board screen changes settings such as pauseGame and fileName without saving them.
        SettingsManager.save(this)
    }

    /** A kifu file (VIEW) or kifu text (SEND) from another app opens on the board. */
    private fun handleIntent(intent: Intent?) {
        // Any other action, a null intent, a VIEW with no data and a SEND with no `EXTRA_TEXT` are
        // all ignored.
        when (intent?.action) {
            Intent.ACTION_VIEW -> intent.data?.let { openKifu(OpenKifuData(it, displayName(it), KifuLoadSource.INTENT)) }
            // The shared text is parsed later by the board; the subject serves as its name and is
            // empty when absent.
            Intent.ACTION_SEND -> intent.getStringExtra(Intent.EXTRA_TEXT)?.let { text ->
                openKifuText.value = OpenKifuTextData(text, intent.getStringExtra(Intent.EXTRA_SUBJECT) ?: "", KifuLoadSource.INTENT)
                navigateToShogiBan.value = true
            }
        }
    }

    /**
     * The request is stored before the navigation flag is raised, so the board already has it
     * waiting when it opens.
     */
    private fun openKifu(data: OpenKifuData) {
        openKifuUri.value = data
        navigateToShogiBan.value = true
    }

    /**
     * The provider's display name is tried first, then the last URI path segment, then an empty
     * string.
     */
    private fun displayName(uri: Uri): String =
        DocumentFile.fromSingleUri(this, uri)?.name ?: uri.lastPathSegment ?: ""

    /**
     * The mode and the initial name go to the kifu screen; its answer returns through
     * `kifuFileLauncher`.
     */
    private fun launchKifuFile(mode: KifuFileActivityMode, fileName: String) {
        kifuFileLauncher.launch(
            Intent(this, KifuFileActivity::class.java)
                .putExtra(KifuFileActivity.EXTRA_MODE, mode.value)
                .putExtra(KifuFileActivity.EXTRA_INITIAL_FILE_NAME, fileName)
        )
    }

    private fun shareKifuFile(text: String, subject: String) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
        // A null chooser title leaves the system's default heading.
        startActivity(Intent.createChooser(send, null))
    }

    /**
     * Each bar is controlled on its own, so the navigation bar can be hidden while the status bar
     * stays visible.
     */
    private fun setSystemBarsVisible(navigationBarVisible: Boolean, statusBarVisible: Boolean) {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        if (navigationBarVisible) controller.show(WindowInsetsCompat.Type.navigationBars())
        else controller.hide(WindowInsetsCompat.Type.navigationBars())
        if (statusBarVisible) controller.show(WindowInsetsCompat.Type.statusBars())
        else controller.hide(WindowInsetsCompat.Type.statusBars())
    }
}
