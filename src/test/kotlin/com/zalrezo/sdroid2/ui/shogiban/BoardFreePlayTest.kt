package com.zalrezo.sdroid2.ui.shogiban

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.domain.game.PieceHand
import com.zalrezo.sdroid2.domain.game.Square
import com.zalrezo.sdroid2.ui.board.boardSelectedSquareKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Free play on the board: moves, drops, promotion, and moving about the kifu. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BoardFreePlayTest : BoardScreenTest() {
    override val settings = super.settings.copy(playIntervalMs = 20)

    private fun shows(number: Int, move: String) = waitForText(lastMove(number, move), timeoutMs = 5_000)

    @Test
    fun tapsMoveAndDropPiecesAndTheKifuIsBrowsed() {
        openFreePlay()
        // White's pawn can't be picked on black's turn, and a pawn can't go two squares.
        move(Square.sq33, Square.sq34)
        move(Square.sq27, Square.sq25)
        tap(Square.sq27)
        assertEquals(-1, board.fetchSemanticsNode().config[boardSelectedSquareKey])
        compose.onNodeWithText(text(R.string.black_turn)).assertExists()
        compose.onNodeWithText("開始局面").assertIsNotEnabled()

        move(Square.sq77, Square.sq76)
        shows(1, "▲７六歩(77)")
        move(Square.sq33, Square.sq34)
        shows(2, "△３四歩(33)")
        // The bishop takes into the zone: promotion is asked.
        move(Square.sq88, Square.sq22)
        click(R.string.Promotion_Text)
        shows(3, "▲２二角成(88)")
        assertEquals(39, pieceCount)
        move(Square.sq31, Square.sq22)
        shows(4, "△同　銀(31)")
        tapBlackHand(PieceHand.BISHOP)
        tap(Square.sq55)
        shows(5, "▲５五角打")
        assertEquals(39, pieceCount)

        button(R.string.move_back).performClick()
        shows(4, "△同　銀(31)")
        button(R.string.move_forward).performClick()
        shows(5, "▲５五角打")
        // The notation list: a tap on a move jumps there; first and last.
        compose.onNodeWithText(lastMove(5, "▲５五角打")).performClick()
        compose.onNodeWithText("▲７六歩(77)").performClick()
        shows(1, "▲７六歩(77)")
        compose.onNodeWithText(lastMove(1, "▲７六歩(77)")).performClick()
        button(R.string.kifu_move_first).performClick()
        compose.onNodeWithText("開始局面").assertIsNotEnabled()
        openMenuAndPick("Last")
        shows(5, "▲５五角打")

        // Another white reply at move 2 makes a variation, picked from the notation panel.
        compose.onNodeWithText(lastMove(5, "▲５五角打")).performClick()
        compose.onNodeWithText("▲７六歩(77)").performClick()
        move(Square.sq83, Square.sq84)
        shows(2, "△８四歩(83)")
        button(R.string.move_back).performClick()
        compose.onNodeWithText(lastMove(1, "▲７六歩(77)")).performClick()
        compose.onNodeWithText(text(R.string.Branch_Text)).assertExists()
        compose.onNodeWithText("△３四歩(33)").performClick()
        shows(2, "△３四歩(33)")

        // Auto-play runs the line to its end.
        openMenuAndPick("First")
        openMenuAndPick("AutoPlay")
        shows(5, "▲５五角打")
    }

    @Test
    fun promotionIsAskedWhereOptionalAndForcedWhereTheMoveMustPromote() {
        // Black pawns on 2b (must promote on 2a) and 3d (may promote on 3c).
        pasteAtStart("4k4/7P1/9/6P2/9/9/9/9/4K4 b - 1")
        waitFor { pieceCount == 4 }
        move(Square.sq34, Square.sq33)
        click(R.string.Unpromotion_Text)
        shows(1, "▲３三歩(34)")
        move(Square.sq51, Square.sq41)
        shows(2, "△４一玉(51)")
        move(Square.sq22, Square.sq21)
        shows(3, "▲２一歩成(22)")
        assertFalse(shown(text(R.string.Promotion_Text)))
    }
}
