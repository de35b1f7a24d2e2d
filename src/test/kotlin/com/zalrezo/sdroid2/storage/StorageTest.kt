/*
 * Exercises StorageOpener through the StorageAccessor interface with plain paths, file: URIs and
 * content: URIs, and checks the encoding TempKifuStore uses for the autosave file. roundTrip
 * writes text with openOutput and reads it back with openInput. It casts each AccessResult to
 * Success, so any other result fails the test with a ClassCastException. FolderProvider is
 * registered under the test.documents authority and backs each content URI with a file in
 * cacheDir, so the test can look at what a content write left on disk.
 */
package com.zalrezo.sdroid2.storage

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.test.core.app.ApplicationProvider
import com.zalrezo.sdroid2.MyApp
import com.zalrezo.sdroid2.data.kifu.TempKifuStore
import java.io.File
import java.nio.charset.Charset
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val app = ApplicationProvider.getApplicationContext<MyApp>()
    private val storage: StorageAccessor = StorageOpener(app)

    /** A document provider as another app would serve it: one file per path. */
    class FolderProvider : ContentProvider() {
        override fun onCreate() = true
        // Maps the URI's last segment to a cacheDir file and opens it with the flags parseMode
        // derives from the mode the resolver passed. A shorter second write therefore shows on
        // disk exactly as StorageOpener's chosen mode leaves it.
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, uri.lastPathSegment!!), ParcelFileDescriptor.parseMode(mode))
        // Only openFile is used by these tests; the other operations return null or report zero
        // rows affected.
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun roundTrip(id: StorageId, text: String): String {
        (storage.openOutput(id) as AccessResult.Success).value.use { it.write(text.toByteArray()) }
        // The read reopens the same id after use has closed the output stream, so it sees
        // everything that was written.
        return (storage.openInput(id) as AccessResult.Success).value.use { String(it.readBytes()) }
    }

    @Test
    fun writesThenReadsFilesAndContentUris() {
        val file = File(app.filesDir, "kif/a.kif")
        // The same file is reached first by path and then by a file: URI; the direct readText
        // afterwards confirms both ids resolve to one file.
        assertEquals("file path", roundTrip(StorageId.FilePath(file.path), "file path"))
        assertEquals("file uri", roundTrip(StorageId.UriPath(Uri.fromFile(file)), "file uri"))
        assertEquals("file uri", file.readText())

        Robolectric.setupContentProvider(FolderProvider::class.java, "test.documents")
        val uri = Uri.parse("content://test.documents/b.kif")
        // The longer text goes first, so if the second write did not replace the file whole, the
        // leftover ", long" would remain. The final readText checks the provider's backing file,
        // not just the stream.
        assertEquals("content uri, long", roundTrip(StorageId.UriPath(uri), "content uri, long"))
        // Saving over an existing kifu replaces it whole.
        assertEquals("content uri", roundTrip(StorageId.UriPath(uri), "content uri"))
        assertEquals("content uri", File(app.cacheDir, "b.kif").readText())

        val missing = StorageId.FilePath(File(app.filesDir, "none.kif").path)
        // A nonexistent path must give NotFound carrying the same id, rather than Success or an
        // exception.
        assertEquals(AccessResult.NotFound(missing), storage.openInput(missing))
    }

    @Test
    fun tempKifuRoundTripsInMs932() {
        val text = "手合割：平手\n▲７六歩\n"
        assertTrue(TempKifuStore.save(app, text).isSuccess)
        // Compares raw bytes, because MS932 and UTF-8 encode the Japanese characters differently;
        // equal strings alone would not prove the encoding.
        assertArrayEquals(text.toByteArray(Charset.forName("MS932")), app.autosaveFile.readBytes())
        assertEquals(text, TempKifuStore.load(app).getOrThrow())
        // Rewriting the autosave in UTF-8 checks that load also decodes a file not written by
        // save.
        app.autosaveFile.writeText(text, Charsets.UTF_8)
        assertEquals("a UTF-8 autosave", text, TempKifuStore.load(app).getOrThrow())
        app.autosaveFile.delete()
        // A missing autosave file is expected to load as a successful empty string, not a failure.
        assertEquals("", TempKifuStore.load(app).getOrThrow())
    }
}
