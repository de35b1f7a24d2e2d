/*
 * Target for saving a kifu: a file name inside the given folder uri.
 */
package com.zalrezo.sdroid2.ui.kifu

import android.net.Uri

data class SaveKifuData(
    val folderUri: Uri,
    val fileName: String
)
