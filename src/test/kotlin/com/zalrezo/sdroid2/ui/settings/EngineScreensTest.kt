package com.zalrezo.sdroid2.ui.settings

import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.zalrezo.sdroid2.MainActivity
import com.zalrezo.sdroid2.MyApp
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.engine.EngineSettingsRepository
import com.zalrezo.sdroid2.settings.AppSettings
import com.zalrezo.sdroid2.settings.EngineInfo
import com.zalrezo.sdroid2.settings.SettingsManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Engine select and engine settings, reached from the start screen for a slot. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class EngineScreensTest {
    val compose = createAndroidComposeRule<MainActivity>()

    /** The settings live in a process-wide object: once the activity has closed, they go back to the defaults. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun after() = SettingsManager.update { AppSettings() }
    }).around(compose)

    private val app = ApplicationProvider.getApplicationContext<MyApp>()

    private fun text(id: Int) = app.getString(id)

    /** Slot 0 is the normal engine's button, slot 1 the mate engine's. */
    private fun clickStart(id: Int, slot: Int = 0) = compose.onAllNodesWithText(text(id))[slot].performClick()

    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    /** Engine replies reach the app on the main thread, which runs while waiting. */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    private fun savedOptions() = EngineSettingsRepository(app.directories.engineDir).load("engine1")

    /** Opens the normal engine's settings and waits for its options. */
    private fun openEngineSettings() {
        clickStart(R.string.engine_settings)
        waitFor { compose.onAllNodesWithText("Debug Log File").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun typeOption(name: String, value: String) {
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(name))
        compose.onNode(hasSetTextAction() and hasText(name)).performTextReplacement(value)
    }

    /** Starts a game as set up, and waits until its engine has started. */
    private fun startGame() {
        clickStart(R.string.game_setup)
        compose.onNodeWithText(text(R.string.GameStartDialogTitle_Text)).performClick()
        waitFor { compose.onAllNodesWithText("busy..").fetchSemanticsNodes().isEmpty() }
    }

    @Before
    fun installBuiltInEngines() {
        app.applicationInfo.nativeLibraryDir = File("stubs").absolutePath
    }

    @After
    fun releaseEngines() {
        // Engine calls resume on the main thread, which therefore keeps running while they quit.
        val quit = CoroutineScope(Dispatchers.IO).launch { app.engineOrchestrator.shutdownAll() }
        waitFor { quit.isCompleted }
    }

    @Test
    fun selectedEngineIsTheOneTheNextGameRuns() {
        // The normal slot runs YaneuraOu until another engine is selected for it.
        openEngineSettings()
        back()
        clickStart(R.string.engine_select)
        compose.onNodeWithText("ZigJig").performClick()
        assertEquals("engine0", SettingsManager.settings.engineId)
        back()

        startGame()
        compose.onNodeWithText("☖: ZigJig").assertIsDisplayed()
        waitFor {
            ProcessHandle.current().descendants().anyMatch { "libzigjig.so" in it.info().commandLine().orElse("") }
        }
    }

    @Test
    fun changedOptionIsSavedAndSentByTheNextGame() {
        val log = File(app.filesDir, "engine.log")
        openEngineSettings()
        typeOption("Debug Log File", log.path)
        compose.onNodeWithContentDescription("Save").performClick()
        compose.onNodeWithText(text(R.string.game_setup)).assertIsDisplayed()
        assertEquals(log.path, savedOptions().getOption("Debug Log File")?.value)

        startGame()
        // The engine writes its log once the game has set the option.
        waitFor { log.exists() && ">> usinewgame" in log.readText() }
    }

    @Test
    fun outOfRangeSpinValueIsRefused() {
        openEngineSettings()
        typeOption("Skill Level", "21")
        compose.onNodeWithText("Invalid range (-20..20)").assertIsDisplayed()
        compose.onNodeWithContentDescription("Save").performClick()
        // The screen stays, with its message above the options.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text(R.string.engine_options_validation_error)))
        compose.onNodeWithText(text(R.string.engine_options_validation_error)).assertIsDisplayed()
        assertNull(savedOptions().getOption("Skill Level"))
    }

    @Test
    fun deletingTheSelectedExternalEngineFallsBackToTheBuiltInOne() {
        val oex = EngineInfo(packageName = "com.example.oexengine", displayName = "Oex", fileName = "libfoo.so",
            evalData = "eval", libDir = "/nonexistent")
        SettingsManager.update { it.copy(externalEngines = listOf(oex), mateEngineId = "com.example.oexengine/foo") }
        clickStart(R.string.engine_select, 1)
        compose.onNodeWithText(text(R.string.engine_action_delete)).performClick()
        waitFor { SettingsManager.settings.externalEngines.isEmpty() }
        assertEquals("engine0", SettingsManager.settings.mateEngineId)
        waitFor { compose.onAllNodesWithText("Oex").fetchSemanticsNodes().isEmpty() }
        // The normal slot keeps its engine.
        assertEquals("engine1", SettingsManager.settings.engineId)
    }
}
