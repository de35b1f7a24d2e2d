/*
 * In-memory accessor keyed by the location's text. openOutput hands out a byte buffer whose
 * contents are stored only when it is closed. Written data is therefore readable through openInput
 * only after close, and reading a key that was never written gives NotFound.
 */
package com.zalrezo.sdroid2.storage

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

class FakeFileAccessor : FileAccessor() {
    private val storage: MutableMap<String, ByteArray> = mutableMapOf()

    override fun openInput(location: StorageId): AccessResult<InputStream> {
        // The key is value, so a FilePath and a UriPath with the same text share one entry.
        val bytes = storage[location.value]
        return if (bytes == null) {
            AccessResult.NotFound(location)
        } else {
            AccessResult.Success(ByteArrayInputStream(bytes))
        }
    }

    override fun openOutput(location: StorageId): AccessResult<OutputStream> {
        return AccessResult.Success(object : ByteArrayOutputStream() {
            override fun close() {
                super.close()
                // Each close stores a fresh snapshot of the buffer, replacing any earlier bytes
                // for the same key. Closing twice simply stores again.
                storage[location.value] = toByteArray()
            }
        })
    }
}
