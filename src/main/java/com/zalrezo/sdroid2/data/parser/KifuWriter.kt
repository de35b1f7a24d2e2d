/*
 * Saves a GameTree through the writer for the requested format, which defaults to KIF encoded as
 * Shift_JIS. The instance save opens output through StorageAccessor, closes it after writing and
 * maps failure results to exceptions the same way KifuLoader does. The companion saves write to a
 * path or to a caller's stream. Only KIF (also chosen for Unknown) and KI2 have writers. CSA and
 * USI throw UnsupportedOperationException.
 */
package com.zalrezo.sdroid2.data.parser

import com.zalrezo.sdroid2.domain.game.GameTree
import com.zalrezo.sdroid2.intent.KifuFormat
import com.zalrezo.sdroid2.storage.AccessResult
import com.zalrezo.sdroid2.storage.StorageAccessor
import com.zalrezo.sdroid2.storage.StorageId
import com.zalrezo.sdroid2.storage.value
import java.io.FileNotFoundException
import java.io.IOException
import java.io.OutputStream

class KifuWriter(private val accessor: StorageAccessor) {

    fun save(
        id: StorageId,
        gameTree: GameTree,
        format: KifuFormat = KifuFormat.Kif,
        encoding: String = DEFAULT_ENCODING
    ) {
        // writerFor runs only after openOutput succeeds, so a CSA or USI request still opens and
        // closes the target before it throws.
        when (val result = accessor.openOutput(id)) {
            is AccessResult.Success -> result.value.use { stream ->
                writerFor(format).save(gameTree, stream, KifuEncoding(encoding))
            }
            is AccessResult.NotFound ->
                throw FileNotFoundException(result.location.value)
            is AccessResult.PermissionDenied ->
                throw SecurityException("Permission denied: ${result.location.value}")
            is AccessResult.IOFailure ->
                throw IOException("Failed to open: ${id.value}", result.cause)
        }
    }

    companion object {
        /**
         * The encoding is passed to KifuEncoding as a name string.
         */
        private const val DEFAULT_ENCODING = "Shift_JIS"

        fun save(
            filename: String,
            gameTree: GameTree,
            format: KifuFormat = KifuFormat.Kif,
            encoding: String = DEFAULT_ENCODING
        ) {
            writerFor(format).save(gameTree, filename, KifuEncoding(encoding))
        }

        /**
         * This method does not close outputStream itself, so the caller keeps ownership of it.
         */
        fun save(
            outputStream: OutputStream,
            gameTree: GameTree,
            format: KifuFormat = KifuFormat.Kif,
            encoding: String = DEFAULT_ENCODING
        ) {
            writerFor(format).save(gameTree, outputStream, KifuEncoding(encoding))
        }

        private fun writerFor(format: KifuFormat): NotationWriter {
            return when (format) {
                KifuFormat.Kif, KifuFormat.Unknown -> Kif()
                KifuFormat.Ki2 -> Ki2()
                KifuFormat.Csa -> throw UnsupportedOperationException("CSA format writing is not supported")
                KifuFormat.Usi -> throw UnsupportedOperationException("USI format writing is not supported")
            }
        }
    }
}
