package com.zalrezo.sdroid2.ui.shogiban

import android.content.ClipData
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performTouchInput
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.domain.game.Square
import com.zalrezo.sdroid2.settings.SettingsManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The engine jobs beside games: hint, consider mode, kifu analysis and mate search. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BoardEngineJobsTest : BoardScreenTest() {
    /** A line in the think-info panel: its moves, each after a space, e.g. " ▲７六歩(77) △３四歩(33)". */
    private fun waitForLine(move: String = " ") = waitForText(move, substring = true)

    /** The moves of the lines shown, each starting with the mark of the side to move. */
    private fun lineMoves() = compose.onAllNodes(hasText(" ", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
        .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
        .filter { it.startsWith(" ▲") || it.startsWith(" △") }

    private fun linesAreFor(mark: String) = lineMoves().let { it.isNotEmpty() && it.all { line -> line.startsWith(" $mark") } }

    private fun longPressLine(move: String) {
        compose.onAllNodesWithText(move, substring = true)[0].performTouchInput { longClick() }
        compose.waitForIdle()
    }

    @Test
    fun hintShowsTheEngineLines() {
        openFreePlay()
        move(Square.sq77, Square.sq76)
        button(R.string.SettingsAnalyze_Text).performClick()
        // The think-info page opens with the engine's line for white.
        waitForLine(" △")
        compose.onNodeWithText(text(R.string.Depth_Text)).assertExists()
    }

    @Test
    fun considerModeShowsLinesThatBecomeACommentABranchAJointBoardAndAPvBoard() {
        SettingsManager.update { it.copy(considerMultiPv = 2) }
        openFreePlay()
        move(Square.sq77, Square.sq76)
        openMenuAndPick("Consider")
        waitForText(text(R.string.Consider_Text))
        waitFor { shown("1") && shown("2") && shown(" △", substring = true) }

        longPressLine(" △")
        click(R.string.AddComment_Text)
        pager.performScrollToIndex(0)
        waitForText("*${text(R.string.Consider_Text)} 0 ", substring = true)

        pager.performScrollToIndex(1)
        waitForLine(" △")
        longPressLine(" △")
        click(R.string.AddBranch_Text)
        button(R.string.move_forward).performClick()
        waitForText(lastMove(2, "△"), substring = true)

        openMenuAndPick("JointBoard")
        waitForText(text(R.string.action_close))
        click(R.string.action_close)
        waitFor { !shown(text(R.string.action_close)) }

        // A tapped line opens on the PV board; back on the main board the lines are its own again.
        waitFor { linesAreFor("▲") }
        // The lines change while the engine searches, so the tap is tried until one lands on a line.
        waitFor { runCatching { compose.onAllNodesWithText(lineMoves()[0], useUnmergedTree = true)[0].performClick() }.isSuccess }
        waitForText(text(R.string.action_close))
        button(R.string.move_forward).performClick()
        waitFor { linesAreFor("△") }
        click(R.string.action_close)
        waitFor { !shown(text(R.string.action_close)) && linesAreFor("▲") }
    }

    @Test
    fun kifuAnalysisCommentsTheMoves() {
        openFreePlay()
        move(Square.sq77, Square.sq76)
        move(Square.sq33, Square.sq34)
        openMenuAndPick("NotationAnalysis")
        compose.onNodeWithText(text(R.string.AnalyzeStartDialog_Text)).assertExists()
        click(R.string.DialogOK_Text)
        waitForText(text(R.string.Menu_Analysis_Text))
        waitFor { !shown(text(R.string.Menu_Analysis_Text)) }
        pager.performScrollToIndex(0)
        waitForText("*${text(R.string.Analysis_Text)} 0", substring = true)
    }

    @Test
    fun mateSearchShowsTheMatingLine() {
        // White king on 5a, a black pawn on 5c and a gold in hand: G*5b mates.
        pasteAtStart("4k4/9/4P4/9/9/9/9/9/9 b G 1")
        waitFor { pieceCount == 2 }
        openMenuAndPick("Mate")
        waitForLine(" ▲５二金打")
        // Without the gold no sequence of checks mates.
        clipboard.setPrimaryClip(ClipData.newPlainText("kifu", "4k4/9/4P4/9/9/9/9/9/9 b - 1"))
        openMenuAndPick("NotationPaste")
        openMenuAndPick("Mate")
        waitForLine(" ▲不詰")
    }
}
