package com.zalrezo.sdroid2.data.kifu

/**
 * KIF ファイル名ユーティリティ (純粋関数)。
 * Android 非依存であり単体テスト可能。
 */
object KifuFileName {

    private val invalidCharsRegex = Regex("[\\\\/:*?\"<>|\\p{Cntrl}]")

    private val knownExtensions = listOf(".kif", ".kifu", ".ki2", ".csa")

    private const val DEFAULT_EXTENSION = ".kif"

    /**
     * 任意入力を KIF ファイル名として使える形に整える。
     * - 前後の空白を除去 (trim)
     * - Android のファイル名に使えない文字 ( / \ : * ? " < > | および制御文字[C0 0x00-0x1F / DEL
     *   0x7F] ) をアンダースコア "_" に置換
     * - 末尾が [extension] でない場合は [extension] を付与
     * - 別の既知拡張子 (例: ".kifu") で終わる場合はそれを [extension] に置き換える
     *
     * 拡張子を別形式 (例: .csa) に切り替えたい場合は [extension] を渡す (既定: .kif)。
     */
    fun sanitize(name: String, extension: String = DEFAULT_EXTENSION): String {
        val trimmed = name.trim()
        // Blank or whitespace-only input returns "" with no extension appended, so callers must
        // check for an empty result.
        if (trimmed.isEmpty()) return ""
        val replaced = invalidCharsRegex.replace(trimmed, "_")
        val lower = replaced.lowercase()
        val target = extension.lowercase()
        // The extension match ignores case, but the original casing is kept, so "Game.KIF" is
        // returned unchanged.
        if (lower.endsWith(target)) return replaced
        val matchedExt = knownExtensions.firstOrNull { lower.endsWith(it) }
        return if (matchedExt != null) {
            // A different known extension is swapped rather than stacked, so "a.ki2" becomes
            // "a.kif".
            replaced.dropLast(matchedExt.length) + extension
        } else {
            replaced + extension
        }
    }
}
