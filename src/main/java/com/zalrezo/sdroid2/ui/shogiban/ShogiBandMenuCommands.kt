package com.zalrezo.sdroid2.ui.shogiban

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.widget.Toast
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.Move
import com.zalrezo.sdroid2.domain.shogiban.GameManager
import com.zalrezo.sdroid2.domain.shogiban.GameState
import com.zalrezo.sdroid2.domain.shogiban.ShogiBanMode
import com.zalrezo.sdroid2.settings.AppSettings
import com.zalrezo.sdroid2.settings.PlayerNo
import com.zalrezo.sdroid2.settings.SettingsManager

/**
 * Class that manages the assignment of menu operations to ViewModel.
 * メニュー操作と ViewModel の割り当てを管理するクラス
 */
internal class ShogiBandMenuCommands(
    private val gm: GameManager,
    private val gameState: GameState,
    private val context: Context,
    private val viewModel: ShogiBanViewModel
) {

    // ----------------------------------------------------------------------------------------
    // Implementation of Gameplay Menu Operations
    // ----------------------------------------------------------------------------------------

    /**
     * When [対局停止] is selected, interrupt the game.
     * In Match mode the settings are updated and the game is saved to a temp file as well.
     */
    fun gameStop() {
        // Only Match mode persists anything. Other modes just interrupt, and nothing is written to
        // the temp file.
        if (gm.gameState.value.mode == ShogiBanMode.Match) {
            SettingsManager.update { it.copy(pauseGame = true) }
            // The save runs after the interrupt, so the temp file holds the interrupted game.
            gm.interruptGame()  // Set to combat-interrupt state
            gm.saveTemp(context)
        } else {
            gm.interruptGame()  // Set to combat-interrupt state
        }
    }

    /**
     * When [投了] is selected, request the currently active game manager to resign.
     */
    fun resign() {
        gm.resignGame()
    }

    /**
     * Resigning is refused while busy and in Analysis mode. In Match mode the human side is judged
     * from the game state's engine flags, whereas canMateSearch reads the player settings.
     */
    fun canResign(gameState: GameState): Boolean {
        if (gameState.isBusy) return false

        // In a match, only the human side to move can resign.
        return when (gameState.mode) {
            ShogiBanMode.Match -> {
                val side = gameState.position.side
                (side == Color.BLACK && !gameState.matchBlackIsEngine) ||
                    (side == Color.WHITE && !gameState.matchWhiteIsEngine)
            }

            ShogiBanMode.Analysis -> false

            else -> true
        }
    }

    /**
     * Whether consider mode can be started (not in Match or Analysis mode).
     */
    fun canStartConsiderMode(gameState: GameState): Boolean {
        if (gameState.isBusy) return false

        return when (gameState.mode) {
            ShogiBanMode.Match -> false
            ShogiBanMode.Analysis -> false
            else -> true
        }
    }

    /**
     * Whether [棋譜解析データダイアログ] can be opened; only in Normal mode.
     */
    fun canAnalysisDialogOpen(gameState: GameState): Boolean {
        if (gameState.isBusy) return false

        return when (gameState.mode) {
            ShogiBanMode.Normal -> true
            else -> false
        }
    }

    /** 棋譜のコピー可否（分析モードでは不可）*/
    fun canKifuCopy(gameState: GameState): Boolean {
        if (gameState.isBusy) return false

        return when (gameState.mode) {
            ShogiBanMode.Analysis -> false
            else -> true
        }
    }

    /**
     * When [棋譜コピー] is selected, copy the kifu text to the clipboard.
     */
    fun kifuCopy() {
        val kifuText = gm.toKifuText()
        val clipboard = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("kifu", kifuText))
        // Toast shown only up to Android 12L (API 32)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            // Android 13 and later show their own clipboard confirmation, so a toast there would
            // duplicate it.
            Toast.makeText(context, "コピーしました", Toast.LENGTH_SHORT).show()
        }
    }

    /** [棋譜貼り付け] — reads kifu text from clipboard */
    fun kifuPaste() {
        viewModel.pasteKifuFromClipboard()
    }

    /**
     * When [パス] is selected, add a pass move.
     */
    fun pass() {
        gm.addMove(Move.pass())
    }

    /** パス可否: 対局・分析モード以外で可 */
    fun canPass(gameState: GameState): Boolean {
        if (gameState.isBusy) return false
        return when (gameState.mode) {
            ShogiBanMode.Match -> false
            ShogiBanMode.Analysis -> false
            else -> true
        }
    }

    /** 初手（先頭）へ移動 */
    fun kifuFirst() {
        gm.first()
    }

    /** 最終手へ移動 */
    fun kifuLast() {
        gm.last()
    }

    /**
     * Starts a mate search with the mate engine.
     * Only callable when canMateSearch() is true.
     * Navigates to the engine page afterwards.
     */
    fun mateSearch() {
        // The guard is repeated so a direct call still cannot start a search in a disallowed state
        // or while busy.
        if (!canMateSearch(gm.gameState.value)) return
        val settings = SettingsManager.settings
        val engine = SettingsManager.findMateEngine()
        // With no mate engine found, an error snackbar is shown and the page is not changed.
        if (engine == null) {
            viewModel.snackbar(R.string.MessageInitializeError_Text)
            return
        }
        gm.startMateSearch(engine, settings)
        // Navigation happens only once the search has been started.
        viewModel.pageNavigation(1)
    }

    /**
     * Checks whether a mate search can be started.
     * Conditions: not busy; in Match mode only on a human's turn; otherwise Normal or Review mode.
     */
    fun canMateSearch(gameState: GameState): Boolean {
        if (gameState.isBusy) return false
        return when (gameState.mode) {
            // Unlike canResign, the turn check here uses the player settings rather than the game
            // state flags.
            ShogiBanMode.Match -> isHumanTurn(gameState, SettingsManager.settings)
            ShogiBanMode.Normal -> true
            ShogiBanMode.Review -> true
            else -> false
        }
    }

    /** Aborts the current engine operation */
    fun releaseEngine() {
        gm.abort()
    }

    private fun isHumanTurn(gameState: GameState, settings: AppSettings): Boolean {
        // Any side other than BLACK or WHITE counts as not human, so the search is refused.
        return when (gameState.position.side) {
            Color.BLACK -> settings.blackNo == PlayerNo.Human
            Color.WHITE -> settings.whiteNo == PlayerNo.Human
            else -> false
        }
    }

    /**
     * [入力キャンセル] — cancels the last input when allowed by [canInputCancel].
     */
    fun inputCancel() {
        // The call is ignored while busy or in Match or Analysis mode, with no message to the
        // user.
        if (!canInputCancel(gm.gameState.value)) return
        gm.inputCancel()
    }

    fun canInputCancel(gameState: GameState): Boolean {
        if (gameState.isBusy) return false
        return when (gameState.mode) {
            ShogiBanMode.Match -> false
            ShogiBanMode.Analysis -> false
            else -> true
        }
    }

    /** [対局停止] はゲーム状態に依存しないため常に true */
    fun canGameStop(gameState: GameState): Boolean = true

    fun gameStart() {
    }
}
