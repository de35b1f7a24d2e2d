package com.zalrezo.sdroid2.storage

import android.net.Uri

/**
 * Identifier of a file/resource location.
 *
 * This sealed class allows specifying where to read/write file data,
 * supporting both file system paths and Android Content URIs.
 */
sealed class StorageId {
    /** File system path (e.g., "/sdcard/kifu/game.kif"). */
    data class FilePath(val path: String) : StorageId()
    /** Android Content URI (e.g., content://...). */
    data class UriPath(val uri: Uri) : StorageId()
}
