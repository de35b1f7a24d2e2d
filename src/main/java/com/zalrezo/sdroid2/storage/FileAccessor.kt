/*
 * Opens java.io.File streams for path-based StorageIds and reports every URI id as NotFound,
 * because toFileOrNull returns null for it. The class is open so subclasses can override both
 * methods. A SecurityException maps to PermissionDenied and any other exception maps to IOFailure.
 * There is no FileNotFoundException clause, so opening a path that exists but is a directory ends
 * as IOFailure.
 */
package com.zalrezo.sdroid2.storage

import java.io.InputStream
import java.io.OutputStream

/**
 * [StorageAccessor] implementation that supports only [StorageId.FilePath] locations.
 *
 * [StorageId.UriPath]-based operations are treated as unavailable.
 */
open class FileAccessor : StorageAccessor {
    override fun openInput(location: StorageId): AccessResult<InputStream> {
        val file = location.toFileOrNull() ?: return AccessResult.NotFound(location)

        return try {
            // The existence check sits inside try because exists() can itself throw
            // SecurityException.
            if (!file.exists()) return AccessResult.NotFound(location)
            AccessResult.Success(file.inputStream())
        } catch (_: SecurityException) {
            AccessResult.PermissionDenied(location)
        } catch (e: Exception) {
            AccessResult.IOFailure(e)
        }
    }

    override fun openOutput(location: StorageId): AccessResult<OutputStream> {
        val file = location.toFileOrNull() ?: return AccessResult.NotFound(location)

        return try {
            // Parent directories are created before opening. Opening then truncates any existing
            // file at that path.
            file.parentFile?.mkdirs()
            AccessResult.Success(file.outputStream())
        } catch (_: SecurityException) {
            AccessResult.PermissionDenied(location)
        } catch (e: Exception) {
            AccessResult.IOFailure(e)
        }
    }
}
