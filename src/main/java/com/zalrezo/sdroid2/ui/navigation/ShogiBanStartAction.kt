/*
 * Lists, as a sealed set of serializable objects, the action the board screen takes when it opens,
 * so one action can be encoded with kotlinx.serialization.
 */
package com.zalrezo.sdroid2.ui.navigation

import kotlinx.serialization.Serializable

/** 盤面画面の起動時に行う動作。 */
@Serializable
sealed interface ShogiBanStartAction {
    /**
     * Pastes content from the clipboard when the screen starts.
     */
    @Serializable data object PasteFromClipboard : ShogiBanStartAction

    /** 前回の棋譜を読み込む。 */
    @Serializable data object LoadLastKifu : ShogiBanStartAction

    /** 既存の対局を継続する。 */
    @Serializable data object ContinueGame : ShogiBanStartAction

    /** 新規対局を開始する。 */
    @Serializable data object NewGame : ShogiBanStartAction

    /** 起動時に何もしない。 */
    @Serializable data object None : ShogiBanStartAction
}
