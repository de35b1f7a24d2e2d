/*
 * Draws the screen for opening, saving or sharing kifu files, and holds no state of its own. The
 * caller passes in the folder, the file entries, the loading and error flags and the
 * overwrite-dialog flag, and receives every user action back through callbacks. Screen orientation
 * picks the layout: in landscape the controls and the file list sit side by side under a compact
 * top bar, and in portrait they are stacked under a Material top app bar. Each list row asks
 * metadataProvider for its metadata while the row is being composed. An overwrite confirmation
 * dialog is drawn over the screen whenever the caller sets showOverwriteDialog.
 */
package com.zalrezo.sdroid2.ui.kifu

import android.content.res.Configuration
import android.net.Uri
import android.text.format.DateFormat
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.MoveFlag
import com.zalrezo.sdroid2.ui.common.CustomDialog
import com.zalrezo.sdroid2.ui.common.CustomTopBar

/**
 * Both layout branches receive the same values and callbacks, so switching orientation changes
 * only the arrangement. Whatever state a callback changes only shows up after the caller passes
 * the new values back in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KifuFileScreen(
    mode: KifuFileActivityMode,
    onBack: () -> Unit,
    selectedFolderUri: Uri?,
    fileEntries: List<KifuFileEntry>,
    isLoading: Boolean,
    errorMessage: String?,
    metadataProvider: (Uri) -> KifuFileMetadata,
    onPickFolder: () -> Unit,
    onPickFileDirect: () -> Unit,
    onFileClick: (KifuFileEntry) -> Unit,
    saveFileName: String,
    onSaveFileNameChange: (String) -> Unit,
    onSaveButtonClick: () -> Unit,
    showOverwriteDialog: Boolean,
    onOverwriteConfirm: () -> Unit,
    onOverwriteDismiss: () -> Unit
) {
    // Orientation is read from LocalConfiguration, so a rotation recomposes the screen and
    // switches the layout branch.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val topBarTitle = stringResource(mode.toTitleRes())

    Scaffold(
        topBar = {
            if (isLandscape) {
                // Here the status bar inset is added through the modifier. The portrait TopAppBar
                // applies its own default window insets.
                CustomTopBar(
                    title = topBarTitle,
                    onBack = onBack,
                    modifier = Modifier.statusBarsPadding()
                )
            } else {
                TopAppBar(
                    title = { Text(text = topBarTitle) },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                        }
                    }
                )
            }
        }
    ) { innerPadding ->
        if (isLandscape) {
            // Each side gets weight 1f, so the controls and the list each take half of the width
            // that is left after the 16 dp gap.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                KifuFileControlsContent(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f),
                    mode = mode,
                    selectedFolderUri = selectedFolderUri,
                    isLoading = isLoading,
                    errorMessage = errorMessage,
                    onPickFolder = onPickFolder,
                    onPickFileDirect = onPickFileDirect,
                    saveFileName = saveFileName,
                    onSaveFileNameChange = onSaveFileNameChange,
                    onSaveButtonClick = onSaveButtonClick
                )
                KifuFileEntriesContent(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f),
                    fileEntries = fileEntries,
                    metadataProvider = metadataProvider,
                    onFileClick = onFileClick
                )
            }
        } else {
            // In portrait the controls take only the height they need, and the list below them
            // gets all remaining height.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                KifuFileControlsContent(
                    modifier = Modifier.fillMaxWidth(),
                    mode = mode,
                    selectedFolderUri = selectedFolderUri,
                    isLoading = isLoading,
                    errorMessage = errorMessage,
                    onPickFolder = onPickFolder,
                    onPickFileDirect = onPickFileDirect,
                    saveFileName = saveFileName,
                    onSaveFileNameChange = onSaveFileNameChange,
                    onSaveButtonClick = onSaveButtonClick
                )
                // Weight 1f gives the list a bounded height inside the Column, so the lazy list
                // scrolls inside that space.
                KifuFileEntriesContent(
                    modifier = Modifier.weight(1f),
                    fileEntries = fileEntries,
                    metadataProvider = metadataProvider,
                    onFileClick = onFileClick
                )
            }
        }
    }

    // The dialog is drawn after the Scaffold, so it appears on top of it. It is shown only while
    // the flag is true, so the caller must clear the flag in both the confirm and the dismiss
    // handler.
    if (showOverwriteDialog) {
        CustomDialog(
            titleText = stringResource(R.string.kifu_file_overwrite_title),
            msgText = stringResource(R.string.kifu_file_overwrite_confirm),
            onClick = onOverwriteConfirm,
            onDismissRequest = onOverwriteDismiss
        )
    }
}

/**
 * Shows the pick buttons, the chosen folder, the save inputs in Save mode, an error if there is
 * one and a loading notice. The error and loading texts are independent, so both can appear at
 * once.
 */
@Composable
private fun KifuFileControlsContent(
    modifier: Modifier,
    mode: KifuFileActivityMode,
    selectedFolderUri: Uri?,
    isLoading: Boolean,
    errorMessage: String?,
    onPickFolder: () -> Unit,
    onPickFileDirect: () -> Unit,
    saveFileName: String,
    onSaveFileNameChange: (String) -> Unit,
    onSaveButtonClick: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Button(onClick = onPickFolder) {
                Text(text = stringResource(R.string.kifu_file_select_folder))
            }
            // The button for picking a single file is shown in every mode except Save.
            if (mode != KifuFileActivityMode.Save) {
                Button(onClick = onPickFileDirect) {
                    Text(text = stringResource(R.string.kifu_file_select_single))
                }
            }
        }

        // Shows the folder URI as a plain string, or a placeholder text when no folder has been
        // picked yet.
        Text(
            text = selectedFolderUri?.toString() ?: stringResource(R.string.kifu_file_folder_not_selected),
            style = MaterialTheme.typography.bodySmall
        )

        if (mode == KifuFileActivityMode.Save) {
            KifuFileSaveControls(
                selectedFolderUri = selectedFolderUri,
                saveFileName = saveFileName,
                onSaveFileNameChange = onSaveFileNameChange,
                onSaveButtonClick = onSaveButtonClick
            )
        }

        if (errorMessage != null) {
            Text(
                text = errorMessage,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }

        if (isLoading) {
            Text(text = stringResource(R.string.kifu_file_loading))
        }
    }
}

@Composable
private fun KifuFileEntriesContent(
    modifier: Modifier,
    fileEntries: List<KifuFileEntry>,
    metadataProvider: (Uri) -> KifuFileMetadata,
    onFileClick: (KifuFileEntry) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // An empty list shows only a message, and the list itself is not composed.
        if (fileEntries.isEmpty()) {
            Text(text = stringResource(R.string.kifu_file_empty))
        } else {
            // The weight makes the LazyColumn fill the space the column has left instead of
            // measuring to unbounded height.
            KifuFileList(
                modifier = Modifier.weight(1f),
                fileEntries = fileEntries,
                metadataProvider = metadataProvider,
                onFileClick = onFileClick
            )
        }
    }
}

/**
 * The name field and the save button are placed straight into the caller's Column, so they follow
 * its 12 dp spacing.
 */
@Composable
private fun KifuFileSaveControls(
    selectedFolderUri: Uri?,
    saveFileName: String,
    onSaveFileNameChange: (String) -> Unit,
    onSaveButtonClick: () -> Unit
) {
    OutlinedTextField(
        value = saveFileName,
        onValueChange = onSaveFileNameChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(text = stringResource(R.string.kifu_file_name)) },
        singleLine = true
    )
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The weighted spacer takes all free width and pushes the save button to the end of the
        // row.
        Spacer(modifier = Modifier.weight(1f))
        // The button is enabled only when a folder is picked and the name is not blank. For
        // example, the name "   " with a folder picked still leaves it disabled.
        Button(onClick = onSaveButtonClick, enabled = selectedFolderUri != null && saveFileName.isNotBlank()) {
            Text(text = stringResource(R.string.Menu_SaveKifu_Text))
        }
    }
}

@Composable
private fun KifuFileList(
    modifier: Modifier,
    fileEntries: List<KifuFileEntry>,
    metadataProvider: (Uri) -> KifuFileMetadata,
    onFileClick: (KifuFileEntry) -> Unit
) {
    LazyColumn(
        modifier = modifier.fillMaxWidth()
    ) {
        // Each item is keyed by its URI string, so a row keeps its identity when the list changes
        // order. Keys must be unique, so the entries need distinct URIs. metadataProvider runs
        // each time a row is composed, so any cost of that call falls on composition.
        items(fileEntries, key = { it.uri.toString() }) { entry ->
            KifuFileListItem(
                entry = entry,
                metadata = metadataProvider(entry.uri),
                onClick = { onFileClick(entry) }
            )
        }
    }
}

/**
 * Stacks four lines in one clickable block: date and game info, the black player, the white player
 * and the file name.
 */
@Composable
fun KifuFileListItem(
    entry: KifuFileEntry,
    metadata: KifuFileMetadata,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        KifuFileMetadataRow(entry.modifiedAt, metadata)
        PlayerRow(metadata.blackName, Color.BLACK, metadata.winner)
        PlayerRow(metadata.whiteName, Color.WHITE, metadata.winner)
        Text(
            text = entry.name,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
private fun KifuFileMetadataRow(modifiedAt: Long, metadata: KifuFileMetadata) {
    // modifiedAt is treated as epoch milliseconds and formatted in the device's default time zone.
    val dateText = DateFormat.format("yyyy-MM-dd HH:mm", modifiedAt).toString()
    // Only STOP and RESIGN get a label. Any other result gives an empty text, but its column still
    // keeps its width.
    val endStateText = when (metadata.result) {
        MoveFlag.STOP -> stringResource(R.string.Menu_StopGame_Text)
        MoveFlag.RESIGN -> stringResource(R.string.Menu_ResignGame_Text)
        else -> ""
    }
    val movesSuffix = stringResource(R.string.NumMoves_Text)
    // The weights are 1, 1, 0.5 and 0.5 out of a total of 3. So the date and the kisen each get a
    // third of the width, and the result and the move count each get a sixth.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = dateText,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        Text(
            text = metadata.kisen,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        Text(
            text = endStateText,
            modifier = Modifier.weight(0.5f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        Text(
            text = "${metadata.moveCount}$movesSuffix",
            modifier = Modifier.weight(0.5f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

@Composable
private fun PlayerRow(name: String, color: Color, winner: Color) {
    Row(modifier = Modifier.fillMaxWidth()) {
        // When the winner is NO_COLOR the marker column is left out completely, and the names
        // start at the left edge.
        if (winner != Color.NO_COLOR) {
            Text(
                text = if (winner == color) "○" else "",
                modifier = Modifier.width(15.dp),
                fontSize = 13.sp
            )
        }
        // A blank name, including one made only of whitespace, is shown as "-".
        Text(text = name.ifBlank { "-" }, fontSize = 13.sp)
    }
}

/**
 * The when has no else branch, so a new mode value must be added here before this expression
 * compiles again.
 */
private fun KifuFileActivityMode.toTitleRes(): Int =
    when (this) {
        KifuFileActivityMode.Open -> R.string.OpenDialogTitle_Text
        KifuFileActivityMode.Save -> R.string.SaveDialogTitle_Text
        KifuFileActivityMode.Share -> R.string.screen_kifu_file_title_share
    }
