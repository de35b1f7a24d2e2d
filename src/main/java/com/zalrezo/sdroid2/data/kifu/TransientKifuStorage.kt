package com.zalrezo.sdroid2.data.kifu

import java.io.File

/**
 * The app-wide temp kifu file (the last kifu, or a paused game) that [TempKifuStore] reads and
 * writes. The Application implements it.
 */
interface TransientKifuStorage {
    val autosaveFile: File
}
