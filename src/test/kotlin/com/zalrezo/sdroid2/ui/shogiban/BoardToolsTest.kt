package com.zalrezo.sdroid2.ui.shogiban

import android.content.ClipData
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.test.hasSetTextAction
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.domain.game.Square
import com.zalrezo.sdroid2.settings.ShortcutCommand
import com.zalrezo.sdroid2.settings.SettingsManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The board's tools: comments, rotation, shortcuts, the eval graph, and kifu through the clipboard.
 * On Robolectric's default screen: with a size qualifier the comment dialog's text field never
 * idles under Robolectric.
 */
@RunWith(RobolectricTestRunner::class)
class BoardToolsTest : BoardScreenTest() {
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun commentRotationShortcutsAndTheEvalGraph() {
        SettingsManager.update { it.copy(reverseButtonCommand = ShortcutCommand.FunctionMenu, shortcut3 = ShortcutCommand.RotateBoard) }
        openFreePlay()
        move(Square.sq77, Square.sq76)
        // A long press on the comment page edits the move's comment.
        compose.onNodeWithText(text(R.string.Comment_Text)).performTouchInput { longClick() }
        compose.onNode(hasSetTextAction()).performTextReplacement("角道を開ける")
        click(R.string.DialogOK_Text)
        waitForText("角道を開ける", substring = true)

        // The reverse button opens the function menu; its shortcuts run their commands.
        assertTrue(top("☖: Player") < top("☗: Player"))
        button(R.string.MenuReverse_Text).performClick()
        click(R.string.MenuReverse_Text)
        waitFor { top("☗: Player") < top("☖: Player") }
        button(R.string.MenuReverse_Text).performClick()
        click(R.string.MenuFirst_Text)
        waitForText("開始局面")

        // The eval graph: a pinch scales it, a double tap jumps to the move.
        pager.performScrollToIndex(2)
        pager.performTouchInput {
            pinch(center - Offset(0f, 10f), center - Offset(0f, 60f), center + Offset(0f, 10f), center + Offset(0f, 60f))
        }
        compose.waitForIdle()
        assertTrue(SettingsManager.settings.evalGraphScaleFactor > 1f)
        pager.performTouchInput { doubleClick(Offset(width - 5f, centerY)) }
        waitForText(lastMove(1, "▲７六歩(77)"))
    }

    @Test
    fun kifuIsCopiedPastedRenewedAndLoadedAgain() {
        SettingsManager.update { it.copy(reverseButtonCommand = ShortcutCommand.FunctionMenu, shortcut3 = ShortcutCommand.FileNew) }
        openFreePlay()
        move(Square.sq77, Square.sq76)
        move(Square.sq33, Square.sq34)
        openMenuAndPick("NotationCopy")
        val copied = clipboard.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(copied, copied.contains("７六歩(77)") && copied.contains("３四歩(33)"))

        button(R.string.MenuReverse_Text).performClick()
        click(R.string.new_kifu)
        waitForText("開始局面")
        openMenuAndPick("NotationPaste")
        waitForText(lastMove(2, "△３四歩(33)"))

        clipboard.setPrimaryClip(ClipData.newPlainText("kifu", "position startpos moves 2g2f 8c8d"))
        openMenuAndPick("NotationPaste")
        waitForText(lastMove(2, "△８四歩(83)"))

        // Leaving the board keeps the kifu; load last kifu brings it back.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        click(R.string.load_last_kifu)
        waitForText(lastMove(2, "△８四歩(83)"))
        waitForText(" 2${text(R.string.NumMoves_Text)}")
    }
}
