package com.zalrezo.sdroid2.ui.shogiban

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.zalrezo.sdroid2.MainActivity
import com.zalrezo.sdroid2.MyApp
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.domain.game.PieceHand
import com.zalrezo.sdroid2.domain.game.Square
import com.zalrezo.sdroid2.settings.AnimationSpeed
import com.zalrezo.sdroid2.settings.AppSettings
import com.zalrezo.sdroid2.settings.SettingsManager
import com.zalrezo.sdroid2.ui.board.BoardLayoutMetrics
import com.zalrezo.sdroid2.ui.board.BoardOrientation
import com.zalrezo.sdroid2.ui.board.boardPieceCountKey
import com.zalrezo.sdroid2.ui.board.bottomStandHands
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Before
import org.junit.Rule

/**
 * The app from MainActivity with the built-in engines of stubs/, short engine times, and what a
 * user does on the board screen: tap squares and stands, press buttons, pick menu entries.
 */
abstract class BoardScreenTest {
    @get:Rule
    val compose: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity> =
        createAndroidComposeRule<MainActivity>()

    protected val app = ApplicationProvider.getApplicationContext<MyApp>()

    /** Quick searches and a small hash keep each engine job short. */
    protected open val settings = AppSettings(
        countdownMs = 300, considerTimeMs = 300, analyzeTimeMs = 1000, mateTimeMs = 1000,
        engineHashMb = 16, animationSpeed = AnimationSpeed.OFF,
    )

    @Before
    fun installBuiltInEnginesAndSettings() {
        // On a device the package installer puts the built-in engines here.
        app.applicationInfo.nativeLibraryDir = File("stubs").absolutePath
        SettingsManager.update { settings }
    }

    @After
    fun releaseEngines() {
        // Engine calls resume on the main thread, which therefore keeps running while they quit.
        val quit = CoroutineScope(Dispatchers.IO).launch { app.engineOrchestrator.shutdownAll() }
        waitFor { quit.isCompleted }
    }

    protected fun text(id: Int, vararg args: Any): String = app.getString(id, *args)

    protected fun click(id: Int) = compose.onAllNodesWithText(text(id))[0].performClick()

    protected fun waitFor(timeoutMs: Long = 30_000, condition: () -> Boolean) = compose.waitUntil(timeoutMs, condition)

    protected fun shown(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    /** Fails with the texts on screen when [text] doesn't show in time. */
    protected fun waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 30_000) {
        try {
            waitFor(timeoutMs) { shown(text, substring) }
        } catch (e: ComposeTimeoutException) {
            val texts = compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes()
                .map { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
            throw AssertionError("'$text' not shown; shown: $texts", e)
        }
    }

    protected val board: SemanticsNodeInteraction get() = compose.onNodeWithTag("shogi-board")

    protected val pieceCount: Int get() = board.fetchSemanticsNode().config[boardPieceCountKey]

    private fun metrics(): BoardLayoutMetrics {
        val size = board.fetchSemanticsNode().size
        return BoardLayoutMetrics.calculate(Size(size.width.toFloat(), size.height.toFloat()), BoardOrientation.NORMAL, true)!!
    }

    /** A tap as the user makes it: press, then release on the same spot. */
    protected fun tap(square: Square) {
        val center = metrics().squareRect(square).center
        board.performTouchInput { down(center); up() }
        compose.waitForIdle()
    }

    /** Taps [from] then [to]: a board move. */
    protected fun move(from: Square, to: Square) {
        tap(from)
        tap(to)
    }

    /** Taps a piece kind on black's stand (at the bottom). */
    protected fun tapBlackHand(hand: PieceHand) {
        val center = metrics().standSlotRect(false, bottomStandHands.indexOf(hand)).center
        board.performTouchInput { down(center); up() }
        compose.waitForIdle()
    }

    /** The current move as the notation combo under the board shows it, e.g. "  1 ▲７六歩(77)". */
    protected fun lastMove(number: Int, move: String) = "${number.toString().padStart(3)} $move"

    protected fun openMenuAndPick(action: String) {
        click(R.string.Menu_Text)
        compose.onNodeWithTag("board-menu-action-$action").performScrollTo().performClick()
        compose.waitForIdle()
    }

    protected fun button(descriptionId: Int) = compose.onNodeWithContentDescription(text(descriptionId))

    /** The pager under the board: page 0 comment, 1 think info, 2 eval graph. */
    protected val pager: SemanticsNodeInteraction
        get() = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))

    protected val clipboard get() = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    /** The start screen's paste button with [kifu] on the clipboard. */
    protected fun pasteAtStart(kifu: String) {
        clipboard.setPrimaryClip(ClipData.newPlainText("kifu", kifu))
        click(R.string.paste_from_clipboard)
    }

    protected fun openFreePlay() {
        click(R.string.start_game)
        compose.onNodeWithText(text(R.string.Menu_Text)).assertExists()
    }
}
