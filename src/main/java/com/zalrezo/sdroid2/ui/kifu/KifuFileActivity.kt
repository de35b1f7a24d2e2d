package com.zalrezo.sdroid2.ui.kifu

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.lifecycleScope
import com.zalrezo.sdroid2.MyApp
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.data.kifu.KifuFileName
import com.zalrezo.sdroid2.data.parser.KifuLoader
import com.zalrezo.sdroid2.domain.game.MoveFlag
import com.zalrezo.sdroid2.settings.SettingsManager
import com.zalrezo.sdroid2.storage.AndroidFileAccessor
import com.zalrezo.sdroid2.storage.StorageId
import com.zalrezo.sdroid2.ui.theme.SDroid2Theme
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lets the user pick a kifu file to open or share, or a folder and a name to save under, and
 * hands the choice back as the activity result: RESULT_OK with the chosen URI (the folder's URI
 * in Save mode), the mode and, when known, the file name.
 */
class KifuFileActivity : ComponentActivity() {
    private var mode by mutableStateOf(KifuFileActivityMode.Open)
    private var selectedFolderUri by mutableStateOf<Uri?>(null)
    private var fileEntries by mutableStateOf(emptyList<KifuFileEntry>())
    private val metadata = mutableStateMapOf<Uri, KifuFileMetadata>()
    private var isLoading by mutableStateOf(false)
    private var errorMessage by mutableStateOf<String?>(null)
    private var saveFileName by mutableStateOf("")
    private var showOverwriteDialog by mutableStateOf(false)
    private var loadJob: Job? = null

    private val openFileLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) finishWithUri(uri, DocumentFile.fromSingleUri(this, uri)?.name)
    }

    // The grant is kept across restarts, so the folder can be listed again next time.
    private val pickFolderLauncher = registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) {
            contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            SettingsManager.update { it.copy(lastKifuFolderUri = uri.toString()) }
            SettingsManager.save(this)
            selectedFolderUri = uri
            loadFolder(uri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        mode = KifuFileActivityMode.fromValue(intent.getStringExtra(EXTRA_MODE))
        if (mode == KifuFileActivityMode.Save) {
            val initialName = intent.getStringExtra(EXTRA_INITIAL_FILE_NAME)?.trim().orEmpty()
            saveFileName = KifuFileName.sanitize(initialName.ifBlank { SettingsManager.settings.fileName })
        }
        // The last folder is used only while its read grant lasts; with none saved, the app's own
        // kif folder is listed.
        val savedFolder = SettingsManager.settings.lastKifuFolderUri
        val folder = if (savedFolder.isBlank()) {
            Uri.fromFile((application as MyApp).directories.kifDir)
        } else {
            val uri = Uri.parse(savedFolder)
            uri.takeIf { contentResolver.persistedUriPermissions.any { it.uri == uri && it.isReadPermission } }
        }
        if (folder != null) {
            selectedFolderUri = folder
            loadFolder(folder)
        }
        setContent {
            SDroid2Theme(SettingsManager.settings.theme) {
                KifuFileScreen(
                    mode = mode,
                    onBack = { finish() },
                    selectedFolderUri = selectedFolderUri,
                    fileEntries = fileEntries,
                    isLoading = isLoading,
                    errorMessage = errorMessage,
                    metadataProvider = { metadata[it] ?: KifuFileMetadata() },
                    onPickFolder = { pickFolderLauncher.launch(selectedFolderUri?.takeIf { it.scheme != "file" }) },
                    onPickFileDirect = { openFileLauncher.launch(arrayOf("application/octet-stream", "text/plain")) },
                    onFileClick = { finishWithUri(it.uri, it.name) },
                    saveFileName = saveFileName,
                    onSaveFileNameChange = { saveFileName = it },
                    onSaveButtonClick = ::onSave,
                    showOverwriteDialog = showOverwriteDialog,
                    onOverwriteConfirm = {
                        showOverwriteDialog = false
                        selectedFolderUri?.let { finishWithUri(it, typedFileName()) }
                    },
                    onOverwriteDismiss = { showOverwriteDialog = false }
                )
            }
        }
    }

    /** The typed name made safe: a kifu extension stays as typed, a name without one gets .kif. */
    private fun typedFileName(): String =
        KifuFileName.sanitize(saveFileName, "").let { if (isKifuFileName(it)) it else KifuFileName.sanitize(it) }

    /** Save asks before it overwrites a file of the same name in the folder. */
    private fun onSave() {
        val folder = selectedFolderUri
        val fileName = typedFileName()
        when {
            folder == null -> errorMessage = getString(R.string.kifu_file_folder_not_selected)
            fileName.isBlank() -> errorMessage = getString(R.string.kifu_file_filename_required)
            else -> {
                val exists = if (folder.scheme == "file") {
                    File(folder.path.orEmpty(), fileName).exists()
                } else {
                    DocumentFile.fromTreeUri(this, folder)?.findFile(fileName) != null
                }
                if (exists) showOverwriteDialog = true else finishWithUri(folder, fileName)
            }
        }
    }

    /** Lists the folder's kifu files, newest first, then reads each file's metadata. */
    private fun loadFolder(folder: Uri) {
        isLoading = true
        errorMessage = null
        fileEntries = emptyList()
        metadata.clear()
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            val entries = withContext(Dispatchers.IO) { runCatching { listKifuFiles(folder) } }
            fileEntries = entries.getOrDefault(emptyList())
            if (entries.isFailure) errorMessage = getString(R.string.kifu_file_error_cannot_open_folder)
            for (entry in fileEntries) {
                metadata[entry.uri] = withContext(Dispatchers.IO) { readMetadata(entry) }
            }
            isLoading = false
        }
    }

    private fun listKifuFiles(folder: Uri): List<KifuFileEntry> {
        val entries = if (folder.scheme == "file") {
            File(folder.path.orEmpty()).listFiles().orEmpty()
                .filter { it.isFile }
                .map { KifuFileEntry(Uri.fromFile(it), it.name, it.lastModified()) }
        } else {
            val dir = DocumentFile.fromTreeUri(this, folder) ?: error("Cannot open $folder")
            dir.listFiles()
                .filter { it.isFile }
                .map { KifuFileEntry(it.uri, it.name.orEmpty(), it.lastModified()) }
        }
        return entries.filter { isKifuFileName(it.name) }.sortedByDescending { it.modifiedAt }
    }

    /** A file that cannot be read shows empty metadata. */
    private fun readMetadata(entry: KifuFileEntry): KifuFileMetadata {
        val id = if (entry.uri.scheme == "file") StorageId.FilePath(entry.uri.path.orEmpty()) else StorageId.UriPath(entry.uri)
        val tree = runCatching { KifuLoader(AndroidFileAccessor(this)).load(id, entry.name) }.getOrNull()
            ?: return KifuFileMetadata()
        return KifuFileMetadata(
            blackName = tree.blackName,
            whiteName = tree.whiteName,
            kisen = tree.info["棋戦"],
            // Like the KIF "まで N手" line, the count leaves out the result itself.
            moveCount = if (tree.result == MoveFlag.NONE) tree.totalNumber else tree.totalNumber - 1,
            result = tree.result,
            winner = tree.winner
        )
    }

    /** A chosen name also becomes the kifu's current file name in the settings. */
    private fun finishWithUri(uri: Uri, fileName: String?) {
        val data = Intent()
            .putExtra(EXTRA_SELECTED_URI, uri.toString())
            .putExtra(EXTRA_MODE, mode.value)
        if (fileName != null) {
            data.putExtra(EXTRA_FILE_NAME, fileName)
            SettingsManager.update { it.copy(fileName = fileName) }
        }
        setResult(RESULT_OK, data)
        finish()
    }

    companion object {
        /** The mode's value ("open", "save" or "share"), in the request and in the result. */
        const val EXTRA_MODE = "kifu_file_mode"
        /** Save mode's proposed file name. */
        const val EXTRA_INITIAL_FILE_NAME = "kifu_file_initial_file_name"
        const val EXTRA_SELECTED_URI = "kifu_file_selected_uri"
        const val EXTRA_FILE_NAME = "kifu_file_file_name"

        /** Names ending in .kif, .kifu, .ki2 or .csa, in any case. */
        fun isKifuFileName(name: String?): Boolean {
            val lower = name?.lowercase() ?: return false
            return listOf(".kif", ".kifu", ".ki2", ".csa").any { lower.endsWith(it) }
        }
    }
}
