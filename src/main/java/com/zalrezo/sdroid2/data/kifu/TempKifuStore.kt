/*
 * Saves and loads KIF text in the autosave file, reached by casting the application context to
 * TransientKifuStorage. Any exception, including a failed cast, comes back as a failed Result.
 */
package com.zalrezo.sdroid2.data.kifu

import android.content.Context
import java.nio.ByteBuffer
import java.nio.charset.Charset
import kotlin.text.Charsets

/**
 * KIF テキストの一時ファイル保存/読込。
 *
 * 対象はアプリ内ストレージの自動保存ファイル ([TransientKifuStorage.autosaveFile]) のみで、結果は [Result] で返す。
 * 読込時は cp932 で失敗した場合に UTF-8 で読み直す。
 */
object TempKifuStore {
    private val cp932 = Charset.forName("MS932")

    /** [text] (KIF 全文) をアプリ内ストレージの自動保存ファイルへ cp932 で保存する。 */
    fun save(context: Context, text: String): Result<Unit> = runCatching {
        (context.applicationContext as TransientKifuStorage).autosaveFile.writeText(text, cp932)
    }

    /**
     * アプリ内ストレージの自動保存ファイルから内容を読み込む。ファイルが存在しなければ空文字を返す。
     */
    fun load(context: Context): Result<String> = runCatching {
        val file = (context.applicationContext as TransientKifuStorage).autosaveFile
        if (!file.exists()) return@runCatching ""
        // A fresh decoder reports malformed cp932 bytes by throwing instead of replacing them, so
        // the inner failure triggers the UTF-8 reread.
        runCatching { cp932.newDecoder().decode(ByteBuffer.wrap(file.readBytes())).toString() }
            .getOrElse { file.readText(Charsets.UTF_8) }
    }
}
