package com.zalrezo.sdroid2.data.web

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.zalrezo.sdroid2.MainActivity
import com.zalrezo.sdroid2.MyApp
import com.zalrezo.sdroid2.R
import java.io.File
import java.nio.charset.Charset
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A URL copied to the clipboard and pasted on the board (the start screen's paste button, then the
 * board menu's paste entry) loads the kifu that a local server serves there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class WebKifuFileTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<MyApp>()

    private val server = WebKifuServer()

    private fun text(id: Int) = app.getString(id)

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Before
    fun installBuiltInEngines() {
        app.applicationInfo.nativeLibraryDir = File("stubs").absolutePath
    }

    @After
    fun stop() {
        server.close()
        runBlocking { app.engineOrchestrator.shutdownAll() }
    }

    private fun clipboard() = app.getSystemService(ClipboardManager::class.java)!!

    private fun menu(id: Int) {
        compose.onNodeWithText(text(R.string.Menu_Text)).performClick()
        compose.onNodeWithText(text(id)).performScrollTo().performClick()
    }

    /** Copies [url] and pastes it: from the start screen first, then from the board menu. */
    private fun paste(url: String) {
        clipboard().setPrimaryClip(ClipData.newPlainText("", "  $url  "))
        if (shows(text(R.string.paste_from_clipboard))) {
            compose.onNodeWithText(text(R.string.paste_from_clipboard)).performClick()
        } else {
            menu(R.string.Menu_NotaitonPaste_Text)
        }
    }

    /**
     * Pastes [url] and waits for its players; then, at the last move, checks each side's total
     * time, the moves in the notation, and the [header] that the menu's kifu copy starts with.
     */
    private fun assertLoads(url: String, black: String, white: String, times: List<String>, header: String) {
        paste(url)
        // A loaded finished game opens at its start, while the previous one was left at its end.
        compose.waitUntil(10_000) { shows("☗: $black") && shows("☖: $white") && shows("開始局面") }
        menu(R.string.MenuLast_Text)
        assertTrue(url, times.all(::shows))
        compose.onNodeWithText("  5 ▲投了").performClick()
        for (move in listOf("▲７六歩(77)", "△３四歩(33)", "▲２二角成(88)", "△同　銀(31)", "▲投了")) {
            assertTrue("$url $move", shows(move))
        }
        compose.onNodeWithText(text(R.string.Close_Text)).performClick()
        menu(R.string.Menu_NotaitonCopy_Text)
        val copied = clipboard().primaryClip!!.getItemAt(0).text.toString().replace("\r", "")
        assertTrue("$url\n$copied", copied.startsWith(header + "\n手合割：平手"))
    }

    @Test
    fun kifFilesAndPagesLinkingThemLoad() {
        val kif = WebKifuPages.kif.toByteArray(Charset.forName("Shift_JIS"))
        val sjis = server.serve("/games/sjis.kif", kif)
        server.serve("/games/sub/g.kif", kif)
        val relative = server.serve("/games/index.html", WebKifuPages.page("""<a href="sub/g.kif">game</a>"""))
        val absolute = server.serve("/viewer/applet.html", WebKifuPages.page("""<PARAM NAME=KIFU VALUE="/games/sub/g.kif">"""))
        val fullAddress = server.serve("/viewer/full.html", WebKifuPages.page("""<a href="$sjis">game</a>"""))
        for (url in listOf(sjis, relative, absolute, fullAddress)) {
            assertLoads(url, "佐藤", "鈴木", listOf("00:08", "01:12"), "開始日時：2024/01/02 10:00:00\n棋戦：ウェブ棋戦")
        }
    }

    @Test
    fun scrapedPagesLoadAsCsa() {
        // data-react-class="Show" is read as JSON (getWarsKifu4); other props by regexes (getWarsKifu2).
        assertTrue(WebKifuFile.getWarsKifu4(WebKifuPages.warsPropsPage("sb", "Show")).endsWith("\n%TORYO\n"))
        for (reactClass in listOf("Show", "Other")) {
            assertLoads(server.serve("/games/$reactClass", WebKifuPages.warsPropsPage("sb", reactClass)),
                "alice 三", "bob 3", listOf("00:08", "00:11"),
                "開始日時：2024/01/02 10:30:45\n棋戦：将棋ウォーズ(3分切れ負け)")
        }
        assertLoads(server.serve("/games/old", WebKifuPages.warsReceiveMovePage("s1")), "alice", "bob", listOf("00:00"),
            "開始日時：2024/01/02 10:30:45\n棋戦：将棋ウォーズ(10秒将棋)\n持ち時間：00:00+10")
        assertLoads(server.serve("/games/quest", WebKifuPages.questNuxtPage("shogi5")),
            "alice(1500)", "bob(1499)", listOf("00:03", "00:05"),
            "開始日時：2024/01/02 01:30:45\n棋戦：Shogi Quest(5分切れ負け)\n持ち時間：00:05+00")
    }

    @Test
    fun unreachableUrlShowsTheNetworkErrorSnackbar() {
        paste(WebKifuServer.closedUrl())
        compose.waitUntil(10_000) { shows(text(R.string.snackbar_cannot_connect_network)) }
    }
}

/** Pasted text is fetched only when it is one line and no comment; any other is loaded as kifu. */
class WebKifuUrlTextTest {
    @Test
    fun textThatIsNoSingleUrlLineIsNotFetched() {
        assertFalse(WebKifuFile.isUrl("# http://127.0.0.1/game.kif"))
        assertFalse(WebKifuFile.isUrl("場所：http://127.0.0.1/a.kif\n手合割：平手"))
    }
}
