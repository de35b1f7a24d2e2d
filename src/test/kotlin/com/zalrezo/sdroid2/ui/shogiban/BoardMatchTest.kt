/*
 * Plays games against the built-in engine on the board screen, using the open, menu, move and wait
 * helpers inherited from BoardScreenTest. Each test starts a game from free play's menu or from
 * game setup, plays black's moves by taps, then waits for text to appear: the engine's white reply
 * as the next numbered move, clock digits, a snackbar. Whether a game runs is read from the screen
 * through inMatch; pause and countdown go through the process-wide SettingsManager.
 */
package com.zalrezo.sdroid2.ui.shogiban

import android.view.ViewGroup
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.domain.game.Square
import com.zalrezo.sdroid2.settings.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Games against the built-in engine: the user is black, the engine white. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BoardMatchTest : BoardScreenTest() {
    /**
     * True while the Game_Text label is on screen, which these tests take to mean a game is
     * running.
     */
    private val inMatch get() = shown(text(R.string.Game_Text))

    /** Waits until the game runs and the engine is ready. */
    private fun waitForMatch() = waitFor { inMatch && !shown("busy..") }

    /** Waits for the engine's reply as move [number]. */
    private fun engineReplies(number: Int) = waitForText(lastMove(number, "△"), substring = true)

    /**
     * Takes the first child of android.R.id.content as the Compose root and reads keepScreenOn
     * from that root's first child; another view layout makes the casts or the non-null assertion
     * fail.
     */
    private fun keepsScreenOn(): Boolean {
        val composeView = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        return composeView.getChildAt(0).keepScreenOn
    }

    @Test
    fun engineAnswersClocksCountAndTheGameStopsPausesAndGoesOn() {
        openFreePlay()
        openMenuAndPick("GameStart")
        waitForText(text(R.string.MessageGameStart_Text))
        assertTrue(inMatch)
        assertTrue(keepsScreenOn())
        move(Square.sq77, Square.sq76)
        engineReplies(2)
        // The clock of the side to move counts.
        waitForText("00:01", timeoutMs = 5_000)

        openMenuAndPick("GameStop")
        waitForText(text(R.string.snackbar_match_stopped))
        waitForText("中断", substring = true)
        assertFalse(inMatch)
        assertFalse(keepsScreenOn())
        // Out of the game: a pass, then input cancel takes it back.
        openMenuAndPick("Pass")
        waitForText("パス", substring = true)
        openMenuAndPick("InputCancel")
        waitForText("中断", substring = true)

        // The game goes on from the stopped position, so black's next move is move 3 and the
        // engine replies as move 4.
        openMenuAndPick("GameContinue")
        waitForMatch()
        move(Square.sq27, Square.sq26)
        engineReplies(4)

        // Leaving the screen pauses the game and saves it; continue game resumes it.
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        // Stopping the activity must already have marked the game as paused in the shared
        // settings.
        assertTrue(SettingsManager.settings.pauseGame)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        // Back leaves the board for the start screen, where continue game has to be enabled for
        // the paused game.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText(text(R.string.continue_game)).assertIsEnabled().performClick()
        waitForMatch()
        waitForText(lastMove(4, "△"), substring = true)
        move(Square.sq26, Square.sq25)
        engineReplies(6)
    }

    @Test
    fun takeBackReturnsTheUserMoveAndTheReplyAndMoveNowMakesTheEngineMove() {
        // A long think: only move now brings the reply in time.
        SettingsManager.update { it.copy(countdownMs = 60_000) }
        click(R.string.game_setup)
        compose.onNodeWithText(text(R.string.GameStartDialogTitle_Text)).performScrollTo().performClick()
        waitForText(text(R.string.MessageGameStart_Text))
        move(Square.sq77, Square.sq76)
        waitForText(lastMove(1, "▲７六歩(77)"))
        // During the game the forward button acts as move now; with the 60-second countdown, the
        // reply as move 2 is awaited straight after it.
        button(R.string.move_forward).performClick()
        engineReplies(2)
        // One step back removes both the reply and black's move, leaving the start position with
        // black to move and the game still running.
        button(R.string.move_back).performClick()
        waitForText("開始局面")
        assertTrue(inMatch)
        compose.onNodeWithText(text(R.string.black_turn)).assertExists()
    }

    @Test
    fun resignEndsTheGameAndAutosaveWritesTheKifu() {
        openFreePlay()
        openMenuAndPick("GameStart")
        waitForText(text(R.string.MessageGameStart_Text))
        openMenuAndPick("GameResign")
        waitForText(lastMove(1, "▲投了"))
        assertFalse(inMatch)
        waitForText(text(R.string.Saved_Text))
        // Autosave must have written exactly one kifu file, read as MS932 and holding the
        // resignation.
        val saved = app.directories.kifDir.listFiles().orEmpty()
        assertEquals(1, saved.size)
        assertTrue(saved[0].readText(charset("MS932")).contains("投了"))
    }
}
