@file:JvmName("StorageAccessorKt")

package com.zalrezo.sdroid2.storage

import android.net.Uri
import java.io.File

/**
 * Returns the underlying [File] when this storage id is [StorageId.FilePath],
 * or null for [StorageId.UriPath].
 */
fun StorageId.toFileOrNull(): File? {
    return when (this) {
        is StorageId.FilePath -> File(path)
        is StorageId.UriPath -> null
    }
}

/**
 * Returns the underlying [Uri] when this storage id is [StorageId.UriPath],
 * or null for [StorageId.FilePath].
 */
fun StorageId.toUriOrNull(): Uri? {
    return when (this) {
        is StorageId.FilePath -> null
        is StorageId.UriPath -> uri
    }
}

/**
 * Returns the path itself, or the Uri's string form. The result does not show which variant it
 * came from.
 */
val StorageId.value: String get() {
    return when (this) {
        is StorageId.FilePath -> path
        is StorageId.UriPath -> uri.toString()
    }
}
