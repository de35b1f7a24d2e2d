/*
 * Two analysis range choices: all moves or the current one.
 */
package com.zalrezo.sdroid2.ui.analysis

enum class AnalyzeRange {
    All,     // 全手順
    Current,
}
