package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.engine.EngineSlot
import com.zalrezo.sdroid2.ui.kifu.KifuFileActivityMode

/**
 * 将棋盤画面から依頼する、画面遷移や外部連携のイベント。
 */
sealed interface ShogiBanNavigationEvent {
    /** エンジン設定画面へ遷移する。 */
    data class NavigateToEngineSettings(val slot: EngineSlot) : ShogiBanNavigationEvent

    /** エンジン選択画面へ遷移する。 */
    data class NavigateToEngineSelect(val slot: EngineSlot) : ShogiBanNavigationEvent

    /** 盤面編集（局面入力）画面へ遷移する。 */
    data class NavigateToBoardEdit(val sfen: String) : ShogiBanNavigationEvent

    /** 対局設定画面へ遷移する。 */
    data object GameSetup : ShogiBanNavigationEvent

    /** アプリ全体の設定画面へ遷移する。 */
    data object NavigateToAppSettings : ShogiBanNavigationEvent

    /** 棋譜ファイル画面を指定モードで開く。 */
    data class LaunchKifuFile(
        val mode: KifuFileActivityMode,
        /** ファイル名。省略時は空文字。 */
        val fileName: String = ""
    ) : ShogiBanNavigationEvent

    /** 棋譜テキストをファイルとして共有する。 */
    data class ShareKifuFile(val kifuText: String, val fileName: String) : ShogiBanNavigationEvent

    /** 外部ファイルの取り込みを開始する。 */
    data object LaunchFileImport : ShogiBanNavigationEvent

    /** 一つ前の画面へ戻る。 */
    data object NavigateBack : ShogiBanNavigationEvent
}
