package com.zalrezo.sdroid2.data

import java.io.File

/**
 * アプリが利用する各種ディレクトリの解決と (存在しなければ作成して) 提供を担う。
 *
 * @param workingDir エンジン / 定跡 / ログ / KIF 等が置かれる作業ディレクトリのルート。
 */
class AppDirectories(private val workingDir: File) {

    /** エンジン実行ファイル置き場。 */
    val engineDir: File get() =
        File(workingDir, "engines").also { it.mkdirs() }

    /** KIF 出力置き場。 */
    val kifDir: File get() =
        File(workingDir, "kif").also { it.mkdirs() }

    /** ログ出力置き場。 */
    val logDir: File get() =
        File(workingDir, "log").also { it.mkdirs() }

    /** 定跡利用時に使う book ディレクトリ。 */
    val bookDir: File get() =
        File(workingDir, "book").also { it.mkdirs() }
}
