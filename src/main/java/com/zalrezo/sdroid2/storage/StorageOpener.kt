/*
 * Opens read or write streams for a storage location, choosing plain file I/O or the content
 * resolver by the kind of StorageId, and wraps each outcome in an AccessResult. The public open
 * methods route to private helpers and turn thrown exceptions into result cases, so callers get a
 * value instead of an exception. Returned streams are not closed here; the caller owns them.
 */
package com.zalrezo.sdroid2.storage

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class StorageOpener(private val context: Context) : StorageAccessor {

    /**
     * Catch order matters: SecurityException gives PermissionDenied and FileNotFoundException
     * gives NotFound before the general Exception clause takes everything else as IOFailure.
     */
    override fun openInput(location: StorageId): AccessResult<InputStream> {
        return try {
            when (location) {
                is StorageId.FilePath -> openFileInput(location)
                is StorageId.UriPath -> openUriInput(location)
            }
        } catch (_: SecurityException) {
            AccessResult.PermissionDenied(location)
        } catch (_: FileNotFoundException) {
            AccessResult.NotFound(location)
        } catch (e: Exception) {
            AccessResult.IOFailure(e)
        }
    }

    /**
     * Unlike openInput, a FileNotFoundException here is not singled out and becomes IOFailure.
     */
    override fun openOutput(location: StorageId): AccessResult<OutputStream> {
        return try {
            when (location) {
                is StorageId.FilePath -> openFileOutput(location)
                is StorageId.UriPath -> openUriOutput(location)
            }
        } catch (_: SecurityException) {
            AccessResult.PermissionDenied(location)
        } catch (e: Exception) {
            AccessResult.IOFailure(e)
        }
    }

    private fun openFileInput(id: StorageId.FilePath): AccessResult<InputStream> {
        val file = File(id.path)
        if (!file.exists()) {
            return AccessResult.NotFound(id)
        }
        return AccessResult.Success(FileInputStream(file))
    }

    private fun openFileOutput(id: StorageId.FilePath): AccessResult<OutputStream> {
        val file = File(id.path)
        // Creates missing parent directories so the stream can create the file; if this fails, the
        // constructor throws and the outcome is IOFailure.
        file.parentFile?.mkdirs()
        return AccessResult.Success(FileOutputStream(file))
    }

    private fun openUriInput(id: StorageId.UriPath): AccessResult<InputStream> {
        val inputStream = context.contentResolver.openInputStream(id.uri)
        return if (inputStream != null) {
            AccessResult.Success(inputStream)
        } else {
            AccessResult.NotFound(id)
        }
    }

    private fun openUriOutput(id: StorageId.UriPath): AccessResult<OutputStream> {
        // Mode "wt" writes and truncates, so a shorter write leaves no old trailing bytes.
        val outputStream = context.contentResolver.openOutputStream(id.uri, "wt")
        return if (outputStream != null) {
            AccessResult.Success(outputStream)
        } else {
            AccessResult.NotFound(id)
        }
    }
}
