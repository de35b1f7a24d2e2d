/*
 * Enumerates five origins for analysis data, including NONE.
 */
package com.zalrezo.sdroid2.data.parser

/** 読み筋データの取得元。 */
enum class AnalysisSource {
    NONE, MATCH, HINT, MATE, ANALYSIS
}
