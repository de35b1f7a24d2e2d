package com.zalrezo.sdroid2.ui.kifu

import android.net.Uri
import android.text.format.DateFormat
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.MoveFlag
import com.zalrezo.sdroid2.ui.common.CustomDialog

@Composable
private fun PlayerRow(name: String, playerColor: Color, winner: Color) {
    Row(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // With no winner, the marker column is left out entirely and the names start flush left.
        // With a winner, both rows get the fixed 15dp column, with an empty string on the loser's
        // row, so the two names stay aligned.
        if (winner != Color.NO_COLOR) {
            Text(
                text = if (winner == playerColor) "○" else "",
                modifier = Modifier.width(15.dp),
                fontSize = 13.sp,
            )
        }
        Text(
            text = name.ifBlank { "-" },
            fontSize = 13.sp,
        )
    }
}

@Composable
private fun KifuFileScreen(
    mode: KifuFileActivityMode,
    onBack: () -> Unit,
    selectedFolderUri: Uri?,
    fileEntries: List<KifuFileEntry>,
    isLoading: Boolean,
    errorMessage: String?,
    metadataProvider: (Uri) -> KifuFileMetadata,
    onPickFolder: () -> Unit,
    onPickFileDirect: () -> Unit,
    onRefresh: () -> Unit,
    onFileClick: (KifuFileEntry) -> Unit,
    saveFileName: String,
    onSaveFileNameChange: (String) -> Unit,
    onSaveButtonClick: () -> Unit,
    showOverwriteDialog: Boolean,
    onOverwriteConfirm: () -> Unit,
    onOverwriteDismiss: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(mode.toTitleRes())) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
            )
        },
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // フォルダ選択 + Save 以外ではファイル直接選択ボタンを横並び
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Button(onClick = onPickFolder) {
                    Text(stringResource(R.string.kifu_file_select_folder))
                }
                // Picking a single file is only offered when reading. Save always goes through a
                // folder.
                if (mode != KifuFileActivityMode.Save) {
                    Button(onClick = onPickFileDirect) {
                        Text(stringResource(R.string.kifu_file_open_file))
                    }
                }
            }

            // The raw URI string is shown as is, with no display name looked up.
            val folderText = selectedFolderUri?.toString() ?: stringResource(R.string.kifu_file_folder_not_selected)
            Text(
                text = folderText,
                style = MaterialTheme.typography.bodySmall,
            )

            // Save時のみファイル名入力エリアを表示
            if (mode == KifuFileActivityMode.Save) {
                OutlinedTextField(
                    value = saveFileName,
                    onValueChange = onSaveFileNameChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.kifu_file_save_file_name_label)) },
                    singleLine = true,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Spacer(Modifier.weight(1f))
                    Button(
                        onClick = onSaveButtonClick,
                        enabled = selectedFolderUri != null && saveFileName.isNotBlank(),
                    ) {
                        Text(stringResource(R.string.Menu_SaveKifu_Text))
                    }
                }
            }

            if (errorMessage != null) {
                Text(
                    text = errorMessage,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            if (isLoading) {
                Text(stringResource(R.string.kifu_file_loading))
            }
            // This check ignores isLoading, so while a load is running with no entries yet, both
            // the loading text and the empty text appear.
            if (fileEntries.isEmpty()) {
                Text(stringResource(R.string.kifu_file_empty))
            } else {
                LazyColumn(
                    modifier = Modifier.weight(1f),
                ) {
                    // Keys come from the URI string, so each entry needs a distinct URI.
                    // LazyColumn rejects duplicate keys, and stable keys keep row state attached
                    // to the right file when the list changes.
                    items(fileEntries, key = { it.uri.toString() }) { entry ->
                        val metadata = metadataProvider(entry.uri)
                        // Only stop and resign results get a label. Every other result leaves this
                        // column blank.
                        val resultLabel = when (metadata.result) {
                            MoveFlag.STOP -> stringResource(R.string.Menu_StopGame_Text)
                            MoveFlag.RESIGN -> stringResource(R.string.Menu_ResignGame_Text)
                            else -> ""
                        }
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onFileClick(entry) }
                                .padding(vertical = 8.dp),
                            verticalArrangement = Arrangement.spacedBy(2.dp),
                        ) {
                            // ヘッダー行: 日時 / 棋戦 / 終局状態 / 手数
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                Text(
                                    text = DateFormat.format("yyyy-MM-dd HH:mm", entry.modifiedAt).toString(),
                                    modifier = Modifier.weight(1f),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                                Text(
                                    text = metadata.kisen,
                                    modifier = Modifier.weight(1f),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                                // The weights are 1, 1, 0.5 and 0.5, out of a total of 3. Date and
                                // event each get a third of the row, and result and move count a
                                // sixth each.
                                Text(
                                    text = resultLabel,
                                    modifier = Modifier.weight(0.5f),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                                Text(
                                    text = "${metadata.moveCount}${stringResource(R.string.NumMoves_Text)}",
                                    modifier = Modifier.weight(0.5f),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                            PlayerRow(metadata.blackName, Color.BLACK, metadata.winner)
                            PlayerRow(metadata.whiteName, Color.WHITE, metadata.winner)
                            Text(
                                text = entry.name,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                        HorizontalDivider()
                    }
                }
            }
        }
    }

    // The dialog sits outside the Scaffold and stays up while the flag is true. The caller must
    // clear the flag in both callbacks to close it.
    if (showOverwriteDialog) {
        CustomDialog(
            title = stringResource(R.string.kifu_file_overwrite_title),
            text = stringResource(R.string.kifu_file_overwrite_confirm),
            onYes = onOverwriteConfirm,
            onNo = onOverwriteDismiss,
        )
    }
}

/**
 * This when is an expression, so it must cover every mode. Adding a mode fails to compile until a
 * title is given here.
 */
private fun KifuFileActivityMode.toTitleRes(): Int = when (this) {
    KifuFileActivityMode.Open -> R.string.OpenDialogTitle_Text
    KifuFileActivityMode.Save -> R.string.SaveDialogTitle_Text
    KifuFileActivityMode.Share -> R.string.screen_kifu_file_title_share
}
