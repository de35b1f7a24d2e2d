/*
 * Request to open a kifu read from a uri, tagged with its origin.
 */
package com.zalrezo.sdroid2.ui.kifu

import android.net.Uri

data class OpenKifuData(
    val uri: Uri,
    val displayName: String,
    val source: KifuLoadSource
)
