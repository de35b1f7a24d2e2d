/*
 * Launches MainActivity under Robolectric on a 411x891 dp screen and drives the start screen
 * through its buttons. Labels are looked up from the app's string resources, so the tests follow
 * whatever those resources hold. Before each test the app's nativeLibraryDir points at a local
 * stubs folder, from which the engine screens start their engines. After each test every engine is
 * shut down on an IO coroutine while waitUntil keeps the main thread turning. click picks among
 * buttons sharing a label by index, as the engine buttons appear once per engine slot.
 */
package com.zalrezo.sdroid2.ui

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.zalrezo.sdroid2.MainActivity
import com.zalrezo.sdroid2.MyApp
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.ui.kifu.KifuFileActivity
import com.zalrezo.sdroid2.ui.kifu.KifuFileActivityMode
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The app as Android starts it: MainActivity from the launcher intent (the rule's launch), MyApp as
 * the Application, and each start-screen button reaching its destination.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppStartTest {
    /**
     * The rule launches MainActivity before each test and exposes it as compose.activity.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<MyApp>()

    private fun text(id: Int) = app.getString(id)

    /**
     * index counts nodes with the same text in semantics-tree order; 0 is the first.
     */
    private fun click(id: Int, index: Int = 0) = compose.onAllNodesWithText(text(id))[index].performClick()

    /**
     * Dispatching on the UI thread sends back through the same callbacks a system back press would
     * reach.
     */
    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    @Before
    fun installBuiltInEngines() {
        // On a device the package installer puts the built-in engines here.
        app.applicationInfo.nativeLibraryDir = File("stubs").absolutePath
    }

    @After
    fun releaseEngines() {
        // Engine calls resume on the main thread, which therefore keeps running while they quit.
        val quit = CoroutineScope(Dispatchers.IO).launch { app.engineOrchestrator.shutdownAll() }
        // Polls for up to 30 seconds and fails with a timeout if shutdown has not completed.
        compose.waitUntil(30_000) { quit.isCompleted }
    }

    @Test
    fun startsOnTheStartScreenWithItsButtonsAndVersion() {
        compose.onNodeWithText(text(R.string.app_name)).assertIsDisplayed()
        // A literal, so it must change whenever the app's version name or code changes.
        compose.onNodeWithText("Version: 1.0.3 (11)").assertIsDisplayed()
        for (id in listOf(R.string.game_setup, R.string.start_game, R.string.open_kifu, R.string.load_last_kifu,
                R.string.paste_from_clipboard, R.string.app_settings)) {
            compose.onNodeWithText(text(id)).assertIsEnabled()
        }
        // Nothing was paused, so there is no game to continue.
        compose.onNodeWithText(text(R.string.continue_game)).assertIsNotEnabled()
        // Two of each: one per engine slot, the normal engine and the one labelled by
        // EditBoardMateButton_Text, which the slot test walks in that order.
        compose.onAllNodesWithText(text(R.string.engine_select)).assertCountEquals(2)
        compose.onAllNodesWithText(text(R.string.engine_settings)).assertCountEquals(2)
    }

    @Test
    fun freePlayOpensTheBoardAndBackReturnsToStart() {
        click(R.string.start_game)
        compose.onNodeWithText(text(R.string.Menu_Text)).assertIsDisplayed()
        compose.onNodeWithText(text(R.string.black_turn)).assertIsDisplayed()
        compose.onNodeWithText("☗: Player").assertIsDisplayed()
        // Back goes through the board's navigation event.
        back()
        compose.onNodeWithText(text(R.string.start_game)).assertIsDisplayed()
    }

    @Test
    fun gameSetupAndAppSettingsOpenTheirScreens() {
        click(R.string.game_setup)
        compose.onNodeWithText(text(R.string.game_setup_black_computer)).assertIsDisplayed()
        back()
        click(R.string.app_settings)
        compose.onNodeWithText(text(R.string.SettingsEngineHashTable_Text)).assertIsDisplayed()
    }

    @Test
    fun engineSelectAndSettingsOpenForBothSlots() {
        // Pairs each slot's label resource with the engine name its settings screen should show.
        // The order must match the on-screen order of the duplicate buttons, because index picks
        // them.
        val slots = listOf(R.string.normal_engine to "YaneuraOu", R.string.EditBoardMateButton_Text to "ZigJig")
        slots.forEachIndexed { index, (slotLabel, engineName) ->
            click(R.string.engine_select, index)
            // The select screen's title is Menu_EngineSelect_Text followed by the slot label in
            // parentheses.
            compose.onNodeWithText(text(R.string.Menu_EngineSelect_Text) + "(${text(slotLabel)})").assertIsDisplayed()
            back()
            click(R.string.engine_settings, index)
            compose.onNodeWithText(engineName).assertIsDisplayed()
            // The slot's engine starts and answers the USI handshake with its name.
            compose.waitUntil(30_000) {
                // fetchSemanticsNodes is used instead of an assert so that waitUntil keeps polling
                // until the engine id row appears.
                compose.onAllNodesWithText(text(R.string.EngineOptionsEngineId_Text)).fetchSemanticsNodes().isNotEmpty()
            }
            back()
        }
    }

    @Test
    fun openKifuLaunchesTheKifuFileActivity() {
        click(R.string.open_kifu)
        // Robolectric records the start instead of running the activity, so only the intent is
        // checked here.
        val started = shadowOf(compose.activity).nextStartedActivity
        assertEquals(KifuFileActivity::class.java.name, started.component?.className)
        // The mode extra must carry Open's value as a string for the activity to open, not save.
        assertEquals(KifuFileActivityMode.Open.value, started.getStringExtra(KifuFileActivity.EXTRA_MODE))
    }
}
