/*
 * Records where an opened kifu came from; both open-request types carry it.
 */
package com.zalrezo.sdroid2.ui.kifu

enum class KifuLoadSource {
    FILE,
    IMPORT,
    CLIPBOARD,
    INTENT,
}
