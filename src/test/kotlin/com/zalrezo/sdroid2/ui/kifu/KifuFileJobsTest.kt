/*
 * Drives kifu open, save, import, share, autosave and incoming intents end to end from
 * MainActivity. start builds MainActivity through its whole lifecycle from a given intent. When
 * MainActivity starts KifuFileActivity, kifuFileActivity builds that activity from the recorded
 * intent, lets the test act on its screen, hands its result back through receiveResult, and then
 * destroys it. Kifu files are written in MS932 from the three-move game in kif. The settings
 * singleton outlives each test, so setUp clears the last folder and file name and turns autosave
 * on, while tearDown restores the snapshot and shuts every engine down.
 */
package com.zalrezo.sdroid2.ui.kifu

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import com.zalrezo.sdroid2.MainActivity
import com.zalrezo.sdroid2.MyApp
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.settings.SettingsManager
import com.zalrezo.sdroid2.ui.board.boardPieceCountKey
import com.zalrezo.sdroid2.ui.shogiban.ShogiBanViewModel
import java.io.File
import java.nio.charset.Charset
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * The kifu file jobs from MainActivity: KifuFileActivity, the import picker and the share chooser
 * are started as MainActivity starts them, and their results are handed back to it. The app's own
 * kif folder (file: URIs) and a document tree served by [TreeProvider] stand for the user's folders.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class KifuFileJobsTest {
    /**
     * The empty rule launches nothing; its finders search whichever activity Robolectric has
     * showing, which is why a finished KifuFileActivity must be destroyed.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<MyApp>()
    private val ms932 = Charset.forName("MS932")
    private lateinit var main: ActivityController<MainActivity>

    /**
     * A document tree as another app serves it, answering the calls that DocumentFile makes: the
     * folder "root" with its files under cacheDir/docs, by name.
     */
    class TreeProvider : ContentProvider() {
        // A getter, so each access reads context again and recreates the folder if it is missing.
        // Files are addressed by their bare name, which doubles as the document id.
        private val dir get() = File(context!!.cacheDir, "docs").apply { mkdirs() }
        override fun onCreate() = true

        /** One document, or the folder's children, with the columns asked for. */
        override fun query(uri: Uri, projection: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor {
            val id = DocumentsContract.getDocumentId(uri)
            // A children query lists every file in dir and ignores the id. Any other query returns
            // just the one document, where the id "root" means dir itself. Nested folders are not
            // served.
            val ids = if (uri.lastPathSegment == "children") dir.list().orEmpty().toList() else listOf(id)
            // Columns follow the caller's projection, and any column not handled below is left
            // null.
            return MatrixCursor(projection).apply {
                for (each in ids) {
                    val file = if (each == "root") dir else File(dir, each)
                    addRow(columnNames.map {
                        when (it) {
                            Document.COLUMN_DOCUMENT_ID -> each
                            Document.COLUMN_DISPLAY_NAME -> file.name
                            // Only directories report MIME_TYPE_DIR, so DocumentFile sees root as
                            // a folder and each file as a plain document.
                            Document.COLUMN_MIME_TYPE -> if (file.isDirectory) Document.MIME_TYPE_DIR else "application/octet-stream"
                            Document.COLUMN_LAST_MODIFIED -> file.lastModified()
                            else -> null
                        }
                    })
                }
            }
        }

        /** createDocument: a new empty file under the given name. */
        @Suppress("DEPRECATION")
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
            // The method name is not checked; every call is treated as createDocument.
            // createNewFile leaves an existing file untouched, so a repeated name reuses it.
            val name = extras!!.getString(Document.COLUMN_DISPLAY_NAME)!!
            File(dir, name).createNewFile()
            // The new document's id is its display name, built on the parent tree URI taken from
            // extras, so a later openFile maps back to the same file.
            return bundleOf("uri" to DocumentsContract.buildDocumentUriUsingTree(extras.getParcelable("uri"), name))
        }

        // getDocumentId yields the bare name, which is resolved under dir.
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(dir, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode))
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** The provider's tree, as the folder picker hands it back. */
    private fun documentTree(): Uri {
        Robolectric.setupContentProvider(TreeProvider::class.java, "test.documents")
        // Registering the provider first lets the tree URI built here resolve to TreeProvider.
        return DocumentsContract.buildTreeDocumentUri("test.documents", "root")
    }

    /**
     * The same cacheDir/docs folder that TreeProvider serves, so tests can seed and inspect its
     * files directly.
     */
    private val docsDir get() = File(app.cacheDir, "docs").apply { mkdirs() }

    /**
     * trimIndent strips the common indent but keeps the three leading spaces of each move line,
     * which the share test matches. The added "\n" ends the last line.
     */
    private val kif = """
        開始日時：2024/01/02 10:00:00
        先手：Alice
        後手：Bob
        手数----指手---------消費時間--
           1 ７六歩(77)
           2 ３四歩(33)
           3 ２二角成(88)
    """.trimIndent() + "\n"

    private fun text(id: Int) = app.getString(id)

    /**
     * Writes into the app's kif directory in MS932 and returns the File, so callers can turn it
     * into a file: URI.
     */
    private fun kifFile(name: String, content: String = kif) =
        File(app.directories.kifDir, name).apply { writeText(content, ms932) }

    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN)) {
        // setClass aims the intent at MainActivity, and setup takes it through create, start and
        // resume; the default ACTION_MAIN starts on the start screen.
        main = Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java)).setup()
    }

    /**
     * Polls for up to ten seconds and fails with a timeout if the text never appears.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /** The kifu of [kif] is on the board: its players and its position after ２二角成 (a bishop taken). */
    private fun assertKifuOnBoard() {
        waitForText("☗: Alice")
        compose.onNodeWithText("☖: Bob").assertIsDisplayed()
        compose.onNode(hasTestTag("shogi-board") and SemanticsMatcher.expectValue(boardPieceCountKey, 39)).assertExists()
    }

    /**
     * File.length() is 0 for a missing file too, so this waits until the write has actually
     * landed.
     */
    private fun waitForFile(file: File) = compose.waitUntil(10_000) { file.length() > 0 }

    private fun menu(command: String) {
        compose.onNodeWithText(text(R.string.Menu_Text)).performClick()
        // performScrollTo brings the item into view in case the menu list puts it below the
        // visible area.
        compose.onNodeWithTag("board-menu-action-$command").performScrollTo().performClick()
    }

    /** The activity MainActivity asked for, driven by [drive]; its result goes back to MainActivity. */
    private fun kifuFileActivity(drive: (KifuFileActivity) -> Unit) {
        // Consumes the start that MainActivity recorded, so each call handles exactly one launched
        // activity.
        val started = shadowOf(main.get()).nextStartedActivity
        assertEquals(KifuFileActivity::class.java.name, started.component?.className)
        // Built from the exact recorded intent, so extras such as the mode arrive as MainActivity
        // sent them.
        val controller = Robolectric.buildActivity(KifuFileActivity::class.java, started).setup()
        drive(controller.get())
        val result = shadowOf(controller.get())
        // The result code and data are read after drive, that is, as the activity's setResult left
        // them, and are delivered to MainActivity as the reply to that intent.
        shadowOf(main.get()).receiveResult(started, result.resultCode, result.resultIntent)
        // Finished, it goes as on a device, so the next one's screen is the only one.
        controller.pause().stop().destroy()
    }

    /** The settings live as long as the test JVM: each test starts from these and leaves them as found. */
    private val settings = SettingsManager.settings

    @Before
    fun setUp() {
        // The same local stubs folder, for engines MainActivity may start.
        app.applicationInfo.nativeLibraryDir = File("stubs").absolutePath
        // An empty lastKifuFolderUri means no folder has been picked, so saves default to the
        // app's kif folder.
        SettingsManager.update { it.copy(lastKifuFolderUri = "", fileName = "", autoSaveKifu = true) }
    }

    @After
    fun tearDown() {
        // Restores the snapshot taken when this test instance was created, before setUp changed
        // it; JUnit creates a new instance for each test.
        SettingsManager.update { settings }
        runBlocking { app.engineOrchestrator.shutdownAll() }
    }

    @Test
    fun openKifFromTheListShowsItsPosition() {
        kifFile("game.kif")
        start()
        compose.onNodeWithText(text(R.string.open_kifu)).performClick()
        kifuFileActivity {
            // The list shows each file's metadata read through the app's loader.
            waitForText("3${text(R.string.NumMoves_Text)}")
            compose.onNodeWithText("game.kif").performClick()
        }
        assertKifuOnBoard()
    }

    @Test
    fun pickedFolderIsListedKeptAndSavedInto() {
        val tree = documentTree()
        File(docsDir, "other.kif").writeText(kif, ms932)
        // An ACTION_VIEW launch with a file: URI loads the kifu at start, so the save has moves to
        // write.
        start(Intent(Intent.ACTION_VIEW, Uri.fromFile(kifFile("game.kif"))))
        assertKifuOnBoard()
        menu("FileSave")
        kifuFileActivity { activity ->
            compose.onNodeWithText(text(R.string.kifu_file_select_folder)).performClick()
            val pick = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.action)
            // Hands the tree URI to KifuFileActivity's folder-picker result, as a picker app
            // would.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(tree))
            waitForText("3${text(R.string.NumMoves_Text)}")
            compose.onNodeWithText(text(R.string.Menu_SaveKifu_Text)).performClick()
        }
        // The file is saved into the picked folder under the loaded file's name.
        waitForFile(File(docsDir, "game.kif"))
        assertTrue(File(docsDir, "game.kif").readText(ms932).contains("２二角成(88)"))
        assertEquals(tree.toString(), SettingsManager.settings.lastKifuFolderUri)
        // A persisted write permission on the tree is expected, so the folder stays writable on
        // later starts.
        assertTrue(app.contentResolver.persistedUriPermissions.any { it.uri == tree && it.isWritePermission })
    }

    @Test
    fun saveWritesTheKifuInTheFormatOfItsExtension() {
        start(Intent(Intent.ACTION_VIEW, Uri.fromFile(kifFile("game.kif"))))
        assertKifuOnBoard()
        menu("FileSave")
        kifuFileActivity {
            compose.onNodeWithText(text(R.string.kifu_file_name)).assertTextContains("game.kif")
            // performTextReplacement replaces the field's whole text; the .ki2 extension selects
            // the format checked below.
            compose.onNodeWithText(text(R.string.kifu_file_name)).performTextReplacement("copy.ki2")
            compose.onNodeWithText(text(R.string.Menu_SaveKifu_Text)).performClick()
        }
        waitForText(text(R.string.Saved_Text))
        val saved = File(app.directories.kifDir, "copy.ki2").readText(ms932)
        // Passing saved as the message shows the file's contents if the check fails.
        assertTrue(saved, saved.contains("▲７六歩      △３四歩      ▲２二角成"))

        // A name typed without a kifu extension is saved as .kif, and the open list shows it.
        menu("FileSave")
        kifuFileActivity {
            compose.onNodeWithText(text(R.string.kifu_file_name)).performTextReplacement("mygame")
            compose.onNodeWithText(text(R.string.Menu_SaveKifu_Text)).performClick()
        }
        waitForFile(File(app.directories.kifDir, "mygame.kif"))
        menu("FileLoad")
        // Only the listing is checked; nothing is opened.
        kifuFileActivity { waitForText("mygame.kif") }
    }

    @Test
    fun saveOverAnExistingFileAsksFirst() {
        start(Intent(Intent.ACTION_VIEW, Uri.fromFile(kifFile("game.kif"))))
        assertKifuOnBoard()
        kifFile("old.kif", "old\n")
        menu("FileSave")
        kifuFileActivity {
            compose.onNodeWithText(text(R.string.kifu_file_name)).performTextReplacement("old.kif")
            compose.onNodeWithText(text(R.string.Menu_SaveKifu_Text)).performClick()
            compose.onNodeWithText(text(R.string.kifu_file_overwrite_confirm)).assertIsDisplayed()
            // Until OK is pressed, the existing file must keep its old content.
            assertEquals("old\n", File(app.directories.kifDir, "old.kif").readText())
            compose.onNodeWithText(text(R.string.DialogOK_Text)).performClick()
        }
        waitForText(text(R.string.Saved_Text))
        assertTrue(File(app.directories.kifDir, "old.kif").readText(ms932).contains("２二角成(88)"))
    }

    @Test
    fun importLoadsThePickedFile() {
        start()
        // Free play first, so the board and its menu are showing.
        compose.onNodeWithText(text(R.string.start_game)).performClick()
        menu("FileImport")
        val started = shadowOf(main.get()).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, started.action)
        assertEquals("*/*", started.type)
        // The result goes straight to MainActivity; no picker actually runs.
        shadowOf(main.get()).receiveResult(started, Activity.RESULT_OK, Intent().setData(Uri.fromFile(kifFile("picked.kif"))))
        assertKifuOnBoard()
    }

    @Test
    fun shareSendsTheKifuTextThroughTheChooser() {
        start(Intent(Intent.ACTION_VIEW, Uri.fromFile(kifFile("game.kif"))))
        assertKifuOnBoard()
        menu("FileSend")
        val chooser = shadowOf(main.get()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("game.kifu", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("   3 ２二角成(88)"))
    }

    @Test
    fun autosaveGoesToTheLastKifuFolderElseToTheKifFolder() {
        // The view model is built directly, with no activity. Its saves land asynchronously, hence
        // waitForFile.
        val viewModel = ShogiBanViewModel(app)
        SettingsManager.update { it.copy(fileName = "auto.kif") }
        viewModel.autoSaveIfNeeded()
        waitForFile(File(app.directories.kifDir, "auto.kif"))
        // Once a folder is set, the same call is expected to write into the tree instead of the
        // kif folder.
        SettingsManager.update { it.copy(lastKifuFolderUri = documentTree().toString()) }
        viewModel.autoSaveIfNeeded()
        waitForFile(File(docsDir, "auto.kif"))
    }

    @Test
    fun viewIntentOpensAFileAndSendOpensKifuText() {
        start(Intent(Intent.ACTION_VIEW, Uri.fromFile(kifFile("game.kif"))))
        assertKifuOnBoard()
        // newIntent delivers a second intent to the running activity; swapping Alice for Carol
        // tells the new kifu apart from the one already loaded.
        main.newIntent(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, kif.replace("Alice", "Carol")))
        waitForText("☗: Carol")
    }
}
