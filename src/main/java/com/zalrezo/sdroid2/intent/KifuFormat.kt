/*
 * Kifu formats the detector can report, with Unknown for unrecognised input.
 */
package com.zalrezo.sdroid2.intent

enum class KifuFormat {
    Kif,
    Ki2,
    Csa,
    Usi,
    Unknown
}
