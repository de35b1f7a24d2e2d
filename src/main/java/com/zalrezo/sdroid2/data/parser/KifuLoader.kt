/*
 * Loads a game record into a GameTree by choosing a charset and a notation format and then passing
 * the bytes to the matching NotationReader. A lowercased ".kifu" extension forces UTF-8. Any other
 * name has its charset guessed from the first 1024 bytes with UniversalDetector, falling back to
 * windows-31j. The format comes from the file name through KifuFormatDetector, or else from the
 * first 4096 bytes decoded with that charset. The instance load opens input through
 * StorageAccessor and turns each failure result into an exception. The companion loads take a path
 * or a stream.
 */
package com.zalrezo.sdroid2.data.parser

import com.zalrezo.sdroid2.domain.game.GameTree
import com.zalrezo.sdroid2.intent.KifuFormat
import com.zalrezo.sdroid2.intent.KifuFormatDetector
import com.zalrezo.sdroid2.storage.AccessResult
import com.zalrezo.sdroid2.storage.StorageAccessor
import com.zalrezo.sdroid2.storage.StorageId
import com.zalrezo.sdroid2.storage.value
import org.mozilla.universalchardet.UniversalDetector
import java.io.ByteArrayInputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

class KifuLoader(private val opener: StorageAccessor) {

    /**
     * displayName, when given, replaces id.value as the name whose extension and format suffix
     * drive detection; the opened stream is closed by use once parsing ends.
     */
    fun load(id: StorageId, displayName: String? = null): GameTree {
        val name = displayName ?: id.value
        return when (val result = opener.openInput(id)) {
            is AccessResult.Success -> result.value.use { stream ->
                loadFromStream(stream, name)
            }
            is AccessResult.NotFound ->
                throw FileNotFoundException(result.location.value)
            is AccessResult.PermissionDenied ->
                throw SecurityException("Permission denied: ${result.location.value}")
            is AccessResult.IOFailure ->
                throw IOException("Failed to open: ${id.value}", result.cause)
        }
    }

    /**
     * Follows the same steps as the companion load(stream, displayName).
     */
    private fun loadFromStream(stream: InputStream, name: String): GameTree {
        val extension = extensionOf(name)
        // The whole stream is buffered because detection and parsing both need the same bytes, and
        // an InputStream can only be read once.
        val bytes = stream.readBytes()
        // For example, "Game.KIFU" lowercases to ".kifu" and skips detection, while "game.kif"
        // goes through detectCharset.
        val charset = if (isUtf8KifuExtension(extension)) Charsets.UTF_8 else detectCharset(bytes)

        val format = resolveFormat(name, bytes, charset)

        return ByteArrayInputStream(bytes).use { bais ->
            parserFor(format).load(bais, KifuEncoding(charset.name()))
        }
    }

    companion object {
        /**
         * Windows Japanese code page, used whenever detection has nothing to work with or fails.
         */
        private val cp932 = Charset.forName("windows-31j")
        private const val KIFU_EXTENSION = ".kifu"
        private const val ENCODING_SAMPLE_SIZE = 1024
        private const val CONTENT_SAMPLE_SIZE = 4096

        /**
         * The file is opened up to three times (charset, format, parse). Errors in the first two
         * fall back to defaults, but a failure on the final open propagates.
         */
        fun load(filename: String): GameTree {
            val extension = extensionOf(filename)
            val charset = if (isUtf8KifuExtension(extension)) Charsets.UTF_8 else readCharset(filename)
            val format = resolveFormatFromFile(filename, charset)
            return FileInputStream(filename).use { fis ->
                parserFor(format).load(fis, KifuEncoding(charset.name()))
            }
        }

        fun load(stream: InputStream, displayName: String): GameTree {
            val extension = extensionOf(displayName)
            val bytes = stream.readBytes()
            val charset = if (isUtf8KifuExtension(extension)) Charsets.UTF_8 else detectCharset(bytes)

            val format = resolveFormat(displayName, bytes, charset)

            return ByteArrayInputStream(bytes).use { bais ->
                parserFor(format).load(bais, KifuEncoding(charset.name()))
            }
        }

        private fun readCharset(filename: String): Charset {
            return try {
                FileInputStream(filename).use { fis ->
                    val b = ByteArray(ENCODING_SAMPLE_SIZE)
                    val d = fis.read(b)
                    // A single read may return fewer than 1024 bytes, so only d bytes are
                    // examined; -1 at end of file or 0 gives cp932.
                    if (d > 0) detectCharset(b, d) else cp932
                }
            } catch (e: Exception) {
                cp932
            }
        }

        /**
         * [filename] とファイル[charset] から形式を解決する。
         * ファイル名で判定できなければ、ファイル先頭サンプルをデコードして内容で判定する。
         */
        private fun resolveFormatFromFile(filename: String, charset: Charset): KifuFormat {
            val byName = KifuFormatDetector.detectByFileName(filename)
            if (byName != KifuFormat.Unknown) return byName

            return try {
                FileInputStream(filename).use { fis ->
                    val buf = ByteArray(CONTENT_SAMPLE_SIZE)
                    // One read call, so fewer than 4096 bytes may be decoded even when the file is
                    // longer.
                    val read = fis.read(buf)
                    if (read > 0) {
                        val content = String(buf, 0, read, charset)
                        KifuFormatDetector.detectByContent(content)
                    } else {
                        KifuFormat.Unknown
                    }
                }
            } catch (e: Exception) {
                // Unknown is later parsed as KIF by parserFor.
                KifuFormat.Unknown
            }
        }

        /**
         * [name] とバイト列([charset]) から形式を解決する。
         * ファイル名で判定できなければ、バイト列をデコードして内容で判定する。
         */
        private fun resolveFormat(name: String, bytes: ByteArray, charset: Charset): KifuFormat {
            val byName = KifuFormatDetector.detectByFileName(name)
            if (byName != KifuFormat.Unknown) return byName

            // A multi-byte character cut at the 4096 boundary decodes as a replacement character
            // at the end of the sample.
            val size = minOf(bytes.size, CONTENT_SAMPLE_SIZE)
            // Empty input yields Unknown, which parserFor maps to the KIF reader.
            if (size <= 0) return KifuFormat.Unknown
            val content = String(bytes, 0, size, charset)
            return KifuFormatDetector.detectByContent(content)
        }

        private fun detectCharset(bytes: ByteArray): Charset {
            val size = minOf(bytes.size, ENCODING_SAMPLE_SIZE)
            if (size <= 0) return cp932
            return detectCharset(bytes, size)
        }

        private fun detectCharset(data: ByteArray, readSize: Int): Charset {
            // No listener is passed; dataEnd finishes the guess, and detectedCharset stays null
            // when nothing was recognised.
            val detector = UniversalDetector(null)
            detector.handleData(data, 0, readSize)
            detector.dataEnd()
            val encoding = detector.detectedCharset
            return if (encoding.isNullOrBlank()) {
                cp932
            } else {
                try {
                    // forName throws for names the JVM does not support, and those also fall back
                    // to cp932.
                    Charset.forName(encoding)
                } catch (e: Exception) {
                    cp932
                }
            }
        }

        private fun parserFor(format: KifuFormat): NotationReader {
            return when (format) {
                KifuFormat.Csa -> Csa()
                KifuFormat.Ki2 -> Ki2()
                KifuFormat.Usi -> UsiNotation()
                // Text whose format was not recognised is parsed as KIF.
                KifuFormat.Kif, KifuFormat.Unknown -> Kif()
            }
        }

        private fun isUtf8KifuExtension(extension: String): Boolean {
            return extension == KIFU_EXTENSION
        }

        /**
         * For example, "Game.KIFU" gives ".kifu" and "README" gives "". The last dot anywhere in
         * the string is used.
         */
        private fun extensionOf(filename: String): String {
            val name = filename.lowercase()
            val index = name.lastIndexOf('.')
            return if (index < 0) "" else name.substring(index)
        }
    }
}
