package com.zalrezo.sdroid2.storage

import java.io.InputStream
import java.io.OutputStream

/**
 * Thin file-access abstraction backed by [StorageId].
 *
 * Implementations may support all sources or only a subset (for example, file-path only).
 * Methods return [AccessResult] so callers can distinguish success from different failures.
 */
interface StorageAccessor {
    /**
     * Opens an input stream for the given storage location.
     */
    fun openInput(location: StorageId): AccessResult<InputStream>

    /**
     * Opens an output stream for the given storage location.
     */
    fun openOutput(location: StorageId): AccessResult<OutputStream>
}
