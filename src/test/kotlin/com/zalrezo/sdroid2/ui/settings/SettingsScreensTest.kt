package com.zalrezo.sdroid2.ui.settings

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.toSize
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zalrezo.sdroid2.MainActivity
import com.zalrezo.sdroid2.MyApp
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.MoveStyle
import com.zalrezo.sdroid2.domain.game.Square
import com.zalrezo.sdroid2.settings.AppSettings
import com.zalrezo.sdroid2.settings.PlayerNo
import com.zalrezo.sdroid2.settings.SettingsManager
import com.zalrezo.sdroid2.ui.board.BoardLayoutMetrics
import com.zalrezo.sdroid2.ui.board.BoardOrientation
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Game setup and app settings, reached from the start screen as a user reaches them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsScreensTest {
    val compose = createAndroidComposeRule<MainActivity>()

    /** The settings live in a process-wide object: once the activity has closed, they go back to the defaults. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun after() = SettingsManager.update { AppSettings() }
    }).around(compose)

    private val app = ApplicationProvider.getApplicationContext<MyApp>()

    private fun text(id: Int) = app.getString(id)

    private fun click(label: String) = compose.onNodeWithText(label).performClick()

    /** A row of a long settings list, which composes only the rows on screen. */
    private fun clickRow(label: String) {
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(label))
        click(label)
    }

    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    /** A user move on the board screen: a tap on the piece, then one on its target. */
    private fun move(fromFile: Int, fromRank: Int, toFile: Int, toRank: Int) {
        val board = compose.onNodeWithTag("shogi-board")
        val metrics = BoardLayoutMetrics.calculate(board.fetchSemanticsNode().size.toSize(), BoardOrientation.NORMAL, true)!!
        for (square in listOf(Square(fromFile - 1, fromRank - 1), Square(toFile - 1, toRank - 1))) {
            board.performTouchInput { click(metrics.squareRect(square).center) }
            compose.mainClock.advanceTimeBy(1_000)
        }
    }

    @Before
    fun installBuiltInEngines() {
        app.applicationInfo.nativeLibraryDir = File("stubs").absolutePath
    }

    @After
    fun releaseEngines() {
        // Engine calls resume on the main thread, which therefore keeps running while they quit.
        val quit = CoroutineScope(Dispatchers.IO).launch { app.engineOrchestrator.shutdownAll() }
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); quit.isCompleted }
    }

    @Test
    fun gameSetUpWithTheComputerAsWhiteRepliesToTheUsersMove() {
        // The normal engine's settings leave YaneuraOu running for the normal slot.
        compose.onAllNodesWithText(text(R.string.engine_settings))[0].performClick()
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Debug Log File").fetchSemanticsNodes().isNotEmpty() }
        back()
        SettingsManager.update { it.copy(whiteNo = PlayerNo.Human) }
        click(text(R.string.game_setup))
        click(text(R.string.game_setup_white_computer))
        click(text(R.string.EngineOptionsEngineId_Text))
        click("ZigJig")
        click(text(R.string.game_setup_countdown))
        click(app.getString(R.string.game_setup_seconds, 1))
        assertEquals(PlayerNo.Computer, SettingsManager.settings.whiteNo)
        assertEquals(1_000, SettingsManager.settings.countdownMs)
        click(text(R.string.GameStartDialogTitle_Text))

        compose.onNodeWithText("☖: ZigJig").assertIsDisplayed()
        // The board takes moves once the engine has started.
        compose.waitUntil(30_000) { compose.onAllNodesWithText("busy..").fetchSemanticsNodes().isEmpty() }
        assertTrue(ProcessHandle.current().descendants().anyMatch { "libzigjig.so" in it.info().commandLine().orElse("") })
        move(7, 7, 7, 6)
        compose.onNodeWithText(text(R.string.white_turn)).assertIsDisplayed()
        // The computer's reply gives the turn back to black.
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text(R.string.black_turn)).fetchSemanticsNodes().isNotEmpty() }
        val tree = app.gameTreeManager.mainTree()
        assertEquals(2, tree.currentNode.number)
        assertEquals(Color.WHITE, tree.currentNode.turn)
    }

    @Test
    fun changedSettingIsKeptAndAppliedOnTheBoard() {
        val english = app.resources.getStringArray(R.array.SettingsMoveStyle_Texts)[2]
        click(text(R.string.app_settings))
        clickRow(text(R.string.SettingsMoveStyle_Text))
        click(english)
        // Leaving the screen saves; the next app start reads what was saved.
        back()
        compose.waitUntil(5_000) {
            runBlocking { SettingsManager.loadSettings(app, AppSettings()) }.moveStyle == MoveStyle.ENGLISH
        }
        click(text(R.string.app_settings))
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(english))
        compose.onNodeWithText(english).assertIsDisplayed()
        back()

        click(text(R.string.start_game))
        move(7, 7, 7, 6)
        compose.onNodeWithText("P-76", substring = true).assertIsDisplayed()
    }
}
