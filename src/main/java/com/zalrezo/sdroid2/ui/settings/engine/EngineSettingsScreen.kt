/*
 * Shows and edits the options of the engine assigned to one engine slot, with all state held in
 * EngineSettingsViewModel and observed through its flows. On entry the screen calls init, then
 * calls loadOptions each time the slot's engine id changes. The snapshot decides what appears: a
 * spinner, an unavailable message, or the list of option drafts. Each draft kind gets its own
 * control, and edits go back to the view model by list position, while combo choices go through a
 * dialog that is itself view-model state. Both top bars save through save, and the screen leaves
 * only when save returns true.
 */
package com.zalrezo.sdroid2.ui.settings.engine

import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.engine.EngineSlot
import com.zalrezo.sdroid2.ui.common.CustomButton
import com.zalrezo.sdroid2.ui.common.CustomTopBar
import com.zalrezo.sdroid2.ui.navigation.MainRoute

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EngineSettingsScreen(
    contentPadding: PaddingValues,
    slot: EngineSlot,
    onNavigate: (MainRoute) -> Unit,
    onBack: () -> Unit,
    viewModel: EngineSettingsViewModel = viewModel()
) {
    // Context is passed into init, loadOptions and save, so the view model gets it from the caller
    // on every call.
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Only the orientation is read, and it chooses between the compact CustomTopBar and the
    // standard TopAppBar below.
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Keyed on Unit, this effect runs when the screen enters composition and is not restarted by
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.init(context)
    }
    // settings is read as a plain property, not collected as a flow, so the engine id below is
    // taken from it on each recomposition.
    val settings = viewModel.settings
    val snapshot by viewModel.snapshot.collectAsStateWithLifecycle()
    val drafts by viewModel.drafts.collectAsStateWithLifecycle()
    val errorMessage by viewModel.errorMessage.collectAsStateWithLifecycle()
    val comboDialog by viewModel.comboDialog.collectAsStateWithLifecycle()
    // Unlike the other flows, this one uses collectAsState, so its collection is tied to
    // composition rather than to the lifecycle.
    val displayName by viewModel.displayName.collectAsState()
    // Strings are resolved here because stringResource is composable and cannot be called inside
    // the onClick lambdas that pass them to save.
    val validationError = stringResource(R.string.engine_options_validation_error)
    val title = stringResource(R.string.Menu_EngineOptions_Text)
    // Reload the options whenever the engine assigned to this slot changes
    val engineId = if (slot == EngineSlot.TSUME) settings.mateEngineId else settings.engineId
    // For the TSUME slot the key is mateEngineId, and for any other slot it is engineId, so
    // choosing a different engine restarts the effect and reloads that engine's options.
    LaunchedEffect(engineId) {
        viewModel.loadOptions(context, slot)
    }
    Scaffold(
        modifier = Modifier.padding(contentPadding),
        topBar = {
            if (isLandscape) {
                CustomTopBar(title = title, onBack = onBack) {
                    CustomButton(
                        onClick = {
                            if (viewModel.save(context, validationError)) {
                                onBack()
                            }
                        }
                    ) {
                        Icon(Icons.Default.Save, contentDescription = "Save")
                    }
                }
            } else {
                // In portrait the back arrow and the save action share one TopAppBar, and save
                // follows the same rule as in the landscape bar.
                TopAppBar(
                    title = { Text(title) },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                        }
                    },
                    actions = {
                        CustomButton(
                            onClick = {
                                if (viewModel.save(context, validationError)) {
                                    onBack()
                                }
                            }
                        ) {
                            Icon(Icons.Default.Save, contentDescription = "Save")
                        }
                    }
                )
            }
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .padding(innerPadding)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // This row stays visible while options are loading, and tapping it routes to
            // EngineSelect for the same slot.
            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onNavigate(MainRoute.EngineSelect(slot)) }
                        .padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = displayName,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }
            // The value is copied into a local because snapshot is a delegated property, and
            // Kotlin will not smart-cast it after the null check.
            val currentSnapshot = snapshot
            if (currentSnapshot == null) {
                item {
                    CircularProgressIndicator()
                }
            } else {
                item {
                    // Both header rows sit in one lazy item, so they scroll together as a block.
                    HeaderRow(stringResource(R.string.EngineOptionsEngineId_Text), currentSnapshot.identity.id)
                    HeaderRow(stringResource(R.string.EngineOptionsEngineAuthor_Text), currentSnapshot.identity.author)
                }
                // If the engine did not initialize, the draft list is skipped and the snapshot's
                // own message is shown, or a generic fallback when that message is null.
                if (!currentSnapshot.initialized) {
                    item {
                        Text(
                            text = currentSnapshot.errorMessage
                                ?: stringResource(R.string.engine_option_source_unavailable),
                            color = MaterialTheme.colorScheme.error
                        )
                    }
                } else {
                    item {
                        // The item is always added and renders nothing when there is no error. The
                        // !! is needed because errorMessage is a delegated property and cannot be
                        // smart-cast.
                        if (errorMessage != null) {
                            Text(
                                text = errorMessage!!,
                                color = MaterialTheme.colorScheme.error
                            )
                        }
                    }
                    // Drafts are addressed by position: toggleCheck, updateSpin and updateString
                    // all receive this index. The list order must therefore stay the same as the
                    // order the view model indexes into.
                    items(drafts.size) { index ->
                        when (val draft = drafts[index]) {
                            is EngineOptionDraft.CheckDraft -> {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 4.dp),
                                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        text = draft.name,
                                        modifier = Modifier.weight(1f)
                                    )
                                    // Only the index is sent, so the view model flips the stored
                                    // value itself instead of taking the new checked state from
                                    // the Switch.
                                    Switch(
                                        checked = draft.current,
                                        onCheckedChange = { viewModel.toggleCheck(index) }
                                    )
                                }
                            }
                            is EngineOptionDraft.SpinDraft -> {
                                // The field shows currentText rather than a number, so text that
                                // is out of range or not numeric can stay on screen while
                                // validationError reports it.
                                OutlinedTextField(
                                    value = draft.currentText,
                                    onValueChange = { viewModel.updateSpin(index, it) },
                                    label = { Text(draft.name) },
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                    supportingText = {
                                        Text(
                                            text = draft.validationError
                                                ?: "${stringResource(R.string.Min_Text)}:${draft.min}  ${stringResource(R.string.Max_Text)}:${draft.max}  ${stringResource(R.string.Default_Text)}:${draft.default}",
                                            color = if (draft.validationError != null) {
                                                MaterialTheme.colorScheme.error
                                            } else {
                                                MaterialTheme.colorScheme.onSurfaceVariant
                                            }
                                        )
                                    },
                                    singleLine = true,
                                    modifier = Modifier.fillMaxWidth()
                                )
                            }
                            is EngineOptionDraft.ComboDraft -> {
                                // Tapping the row passes the whole draft to openComboDialog, which
                                // sets the comboDialog state that the AlertDialog at the end of
                                // this function renders.
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable { viewModel.openComboDialog(draft) }
                                        .padding(vertical = 4.dp),
                                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        text = draft.name,
                                        modifier = Modifier.weight(1f)
                                    )
                                    // The chosen value is drawn in the primary color only when
                                    // hasChanged is set, marking it as differing from what was
                                    // loaded.
                                    Text(
                                        text = draft.current,
                                        color = if (draft.hasChanged) {
                                            MaterialTheme.colorScheme.primary
                                        } else {
                                            MaterialTheme.colorScheme.onSurfaceVariant
                                        }
                                    )
                                }
                            }
                            is EngineOptionDraft.StringDraft -> {
                                // Text edits go to updateString by index. The supporting line
                                // always shows the default, and it is drawn in the primary color
                                // once the value has changed.
                                OutlinedTextField(
                                    value = draft.current,
                                    onValueChange = { viewModel.updateString(index, it) },
                                    label = { Text(draft.name) },
                                    supportingText = {
                                        Text(
                                            text = "${stringResource(R.string.Default_Text)}:${draft.default}",
                                            color = if (draft.hasChanged) {
                                                MaterialTheme.colorScheme.primary
                                            } else {
                                                MaterialTheme.colorScheme.onSurfaceVariant
                                            }
                                        )
                                    },
                                    singleLine = true,
                                    modifier = Modifier.fillMaxWidth()
                                )
                            }
                            is EngineOptionDraft.ButtonDraft -> {
                                // Button options have no action on this screen
                                TextButton(
                                    onClick = {},
                                    modifier = Modifier.fillMaxWidth()
                                ) {
                                    Text(draft.name)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    // The dialog is composed outside the Scaffold and only while comboDialog is non-null.
    // Dismissing it and pressing OK both call dismissComboDialog.
    comboDialog?.let { dialog ->
        AlertDialog(
            onDismissRequest = { viewModel.dismissComboDialog() },
            confirmButton = {
                TextButton(onClick = { viewModel.dismissComboDialog() }) {
                    Text("OK")
                }
            },
            title = { Text(dialog.title) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each entry in vars becomes a tappable line that calls selectCombo by option
                    // name, not by draft index. The entry equal to selected is drawn in the
                    // primary color.
                    dialog.vars.forEach { value ->
                        Text(
                            text = value,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { viewModel.selectCombo(dialog.optionName, value) }
                                .padding(vertical = 4.dp),
                            color = if (value == dialog.selected) {
                                MaterialTheme.colorScheme.primary
                            } else {
                                MaterialTheme.colorScheme.onSurface
                            }
                        )
                    }
                }
            }
        )
    }
}

/**
 * Lays out a label and value side by side, splitting the row 40/60 through weights, with the label
 * in a muted color.
 */
@Composable
private fun HeaderRow(label: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(0.4f),
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Text(
            text = value.ifBlank { "-" },
            modifier = Modifier.weight(0.6f)
        )
    }
}
