package com.zalrezo.sdroid2.ui.boardedit

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.unit.toSize
import androidx.test.core.app.ApplicationProvider
import com.zalrezo.sdroid2.MainActivity
import com.zalrezo.sdroid2.MyApp
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.domain.game.Sfen
import com.zalrezo.sdroid2.domain.game.Square
import com.zalrezo.sdroid2.ui.board.BoardLayoutMetrics
import com.zalrezo.sdroid2.ui.board.BoardOrientation
import com.zalrezo.sdroid2.ui.board.boardPieceCountKey
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Board edit as the board menu opens it: the edited position comes back to the board on OK only. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BoardEditTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<MyApp>()

    private fun click(id: Int) = compose.onNodeWithText(app.getString(id)).performClick()

    private fun board() = compose.onNodeWithTag("shogi-board")

    private fun boardSfen() = Sfen.toString(app.gameTreeManager.mainTree().position, 1)

    private fun openBoardEdit() {
        click(R.string.Menu_Text)
        compose.onNodeWithTag("board-menu-action-BoardEdit").performScrollTo().performClick()
        compose.onNodeWithText(app.getString(R.string.Edit_Reset_Hirate_Text)).assertIsDisplayed()
    }

    /** Edit mode's layout, as the edit screen measures its board. */
    private fun metrics() = BoardLayoutMetrics.calculate(
        board().fetchSemanticsNode().size.toSize(), BoardOrientation.NORMAL, true, true)!!

    /** A tap, then the double-tap wait, so that the next tap stands alone. */
    private fun tap(rect: Rect) {
        board().performTouchInput { click(rect.center) }
        compose.mainClock.advanceTimeBy(1_000)
    }

    private fun square(file: Int, rank: Int) = metrics().squareRect(Square(file - 1, rank - 1))

    @Test
    fun editedPositionShowsOnTheBoardAndBackDiscards() {
        click(R.string.start_game)
        openBoardEdit()
        // Double-tap promotes the pawn on 7g.
        board().performTouchInput { doubleClick(square(7, 7).center) }
        compose.mainClock.advanceTimeBy(1_000)
        // Tap the rook on 2h, then 5e: the rook moves there.
        tap(square(2, 8))
        tap(square(5, 5))
        // The pawn on 1c goes to the piece box (its pawn slot is the last).
        tap(square(1, 3))
        tap(metrics().pieceBoxSlotRect(7))
        click(R.string.Edit_ToggleTurn)
        click(R.string.board_edit_ok)

        val edited = "lnsgkgsnl/1r5b1/pppppppp1/9/4R4/9/PP+PPPPPPP/1B7/LNSGKGSNL w - 1"
        compose.onNodeWithText(app.getString(R.string.white_turn)).assertIsDisplayed()
        assertEquals(39, board().fetchSemanticsNode().config[boardPieceCountKey])
        assertEquals(edited, boardSfen())

        // Back leaves the board as it was, whatever was edited.
        openBoardEdit()
        click(R.string.Edit_Reset_Hirate_Text)
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText(app.getString(R.string.white_turn)).assertIsDisplayed()
        assertEquals(edited, boardSfen())
    }
}
