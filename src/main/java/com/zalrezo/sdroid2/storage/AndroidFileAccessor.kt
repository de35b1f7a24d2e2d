/*
 * Opens streams for a StorageId through Android: URI ids go through the context's ContentResolver,
 * and path ids go through java.io.File. Both public methods try the URI route first, then the file
 * route. They turn thrown exceptions into AccessResult values: SecurityException becomes
 * PermissionDenied, FileNotFoundException becomes NotFound, and any other Exception becomes
 * IOFailure. The private helpers may throw, and only the public methods catch. Returned streams
 * are not closed here.
 */
package com.zalrezo.sdroid2.storage

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream

/**
 * [FileAccessor] implementation backed by Android platform APIs.
 */
class AndroidFileAccessor(private val context: Context) : FileAccessor() {
    override fun openInput(location: StorageId): AccessResult<InputStream> {
        return try {
            // Each StorageId kind converts to exactly one of Uri or File, so only one helper runs
            // for a given location.
            location.toUriOrNull()
                ?.let { uri -> openInputFromUri(uri, location) }
                ?: location.toFileOrNull()?.let { file -> openInputFromFile(file, location) }
                ?: AccessResult.NotFound(location)
        } catch (_: SecurityException) {
            AccessResult.PermissionDenied(location)
        } catch (_: FileNotFoundException) {
            AccessResult.NotFound(location)
        } catch (e: Exception) {
            AccessResult.IOFailure(e)
        }
    }

    override fun openOutput(location: StorageId): AccessResult<OutputStream> {
        return try {
            location.toUriOrNull()
                ?.let { uri -> openOutputFromUri(uri, location) }
                ?: location.toFileOrNull()?.let { file -> openOutputFromFile(file, location) }
                ?: AccessResult.NotFound(location)
        } catch (_: SecurityException) {
            AccessResult.PermissionDenied(location)
        } catch (_: FileNotFoundException) {
            AccessResult.NotFound(location)
        } catch (e: Exception) {
            AccessResult.IOFailure(e)
        }
    }

    private fun openInputFromUri(uri: Uri, location: StorageId): AccessResult<InputStream> {
        // openInputStream can return null, and that case maps to NotFound. A thrown
        // FileNotFoundException is handled by openInput's catch instead.
        val inputStream = context.contentResolver.openInputStream(uri)
        return inputStream?.let {
            @Suppress("DirectOpenInputStream")
            AccessResult.Success(it)
        } ?: AccessResult.NotFound(location)
    }

    private fun openOutputFromUri(uri: Uri, location: StorageId): AccessResult<OutputStream> {
        val outputStream = context.contentResolver.openOutputStream(uri)
        return outputStream?.let {
            @Suppress("DirectOpenInputStream")
            AccessResult.Success(it)
        } ?: AccessResult.NotFound(location)
    }

    private fun openInputFromFile(file: File, location: StorageId): AccessResult<InputStream> {
        // Existence is checked first, so a missing file returns NotFound without throwing. A file
        // that exists but cannot be opened throws, and openInput maps that exception.
        return if (!file.exists()) {
            AccessResult.NotFound(location)
        } else {
            @Suppress("DirectOpenInputStream")
            AccessResult.Success(file.inputStream())
        }
    }

    private fun openOutputFromFile(file: File, location: StorageId): AccessResult<OutputStream> {
        // Creates missing parent directories so a write into a new folder can succeed. The mkdirs
        // result is ignored, so a failure surfaces as an exception from outputStream(), which also
        // truncates an existing file.
        file.parentFile?.mkdirs()
        @Suppress("DirectOpenInputStream")
        return AccessResult.Success(file.outputStream())
    }
}
