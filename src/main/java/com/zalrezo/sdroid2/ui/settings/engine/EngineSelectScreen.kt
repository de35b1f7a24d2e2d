/*
 * Shows the engines available for one EngineSlot and lets the user select, delete, copy, reload or
 * launch-test them. The view model is started once with the context and slot. Its uiState is
 * collected here, so every user action goes back to the view model, and the state it emits
 * recomposes the screen. While an install or delete runs, a dialog with no way to close it covers
 * the screen, and the row buttons are disabled. The top bar is a custom bar in landscape and a
 * Material TopAppBar in portrait.
 */
package com.zalrezo.sdroid2.ui.settings.engine

import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.engine.EngineSlot
import com.zalrezo.sdroid2.ui.common.CustomButton
import com.zalrezo.sdroid2.ui.common.CustomTopBar

/**
 * The opt-in is needed because TopAppBar is experimental Material 3 API. contentPadding pads the
 * whole Scaffold, and slot picks both the title label and the list the view model loads.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EngineSelectScreen(
    contentPadding: PaddingValues,
    slot: EngineSlot,
    onBack: () -> Unit,
    viewModel: EngineSelectViewModel = viewModel()
) {
    val context = LocalContext.current
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Keyed on Unit, so init runs once when the screen enters composition. It does not run again
    // on recomposition, or if slot changes while the screen stays composed.
    LaunchedEffect(Unit) {
        viewModel.init(context, slot)
    }

    // Collection pauses while the lifecycle is below STARTED, so updates emitted in the background
    // appear when the screen returns.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Only TSUME gets the mate label, and every other slot falls through to the normal-engine
    // label.
    val slotLabel = when (slot) {
        EngineSlot.TSUME -> stringResource(R.string.EditBoardMateButton_Text)
        else -> stringResource(R.string.normal_engine)
    }
    // The label is appended in parentheses with no space, e.g. a title "Engine" and label "Normal"
    // give "Engine(Normal)".
    val title = stringResource(R.string.Menu_EngineSelect_Text) + "($slotLabel)"

    if (uiState.isInstalling || uiState.isDeleting) {
        // If both flags are set, the installing message wins.
        val message = if (uiState.isInstalling) {
            stringResource(R.string.engine_install_processing)
        } else {
            stringResource(R.string.engine_delete_processing)
        }
        // The dismiss callback does nothing and there is no confirm button, so the dialog stays
        // until the view model clears both flags.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {},
            text = { Text(message) }
        )
    }

    Scaffold(
        modifier = Modifier.padding(contentPadding),
        topBar = {
            if (isLandscape) {
                CustomTopBar(title = title, onBack = onBack) {
                    // Both top-bar variants offer the same reload call, so reload stays reachable
                    // in either orientation.
                    TextButton(onClick = { viewModel.reload(context) }, content = ComposableSingletonsEngineSelectScreenKt.landscapeReloadLabel)
                }
            } else {
                TopAppBar(
                    title = { Text(title) },
                    navigationIcon = {
                        IconButton(onClick = onBack, content = ComposableSingletonsEngineSelectScreenKt.backIcon)
                    },
                    actions = {
                        TextButton(onClick = { viewModel.reload(context) }, content = ComposableSingletonsEngineSelectScreenKt.topBarReloadLabel)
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
            // The loading, error and empty items are independent, so loading and error can show at
            // the same time.
            if (uiState.isLoading) {
                item(content = ComposableSingletonsEngineSelectScreenKt.loadingItem)
            }
            uiState.errorMessage?.let { message ->
                item {
                    Text(
                        stringResource(R.string.engine_list_external_load_error, message),
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }
            // Waits for loading to finish so the empty text never shows next to the loading text; it can
            // still appear together with the error text.
            if (!uiState.isLoading && uiState.engines.isEmpty()) {
                item(content = ComposableSingletonsEngineSelectScreenKt.emptyListItem)
            }

            // Rows are built by index with no key, and each uiState change rebuilds them from the
            // current engines list.
            items(uiState.engines.size) { index ->
                val mapped = uiState.engines[index]
                // Selection is matched by id alone, so two entries sharing an id would both show
                // as selected.
                val isSelected = uiState.selectedEngineId == mapped.id
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(
                            if (mapped.isSelectable) {
                                // The row click and the radio button call the same selectEngine. A
                                // non-selectable row gets a plain Modifier, a null radio onClick
                                // and a disabled radio, so nothing on it reacts to taps.
                                Modifier.clickable {
                                    viewModel.selectEngine(context, mapped.id)
                                }
                            } else {
                                Modifier
                            }
                        )
                        .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    RadioButton(
                        selected = isSelected,
                        onClick = if (mapped.isSelectable) {
                            { viewModel.selectEngine(context, mapped.id) }
                        } else {
                            null
                        },
                        enabled = mapped.isSelectable
                    )
                    // The when covers both enum values with no else, so a new SelectableEngineType
                    // value needs its own branch here before this compiles.
                    var typeText = when (mapped.type) {
                        SelectableEngineType.BUILT_IN -> {
                            stringResource(R.string.engine_type_builtin)
                        }
                        SelectableEngineType.EXTERNAL -> {
                            stringResource(R.string.engine_type_external)
                        }
                    }
                    androidx.compose.material3.Text(
                        text = typeText,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Text(
                        text = mapped.displayName,
                        modifier = Modifier.weight(1f)
                    )
                    // Delete and copy are both disabled while either operation runs, so this
                    // screen starts at most one at a time. A row whose flags are both true shows
                    // both buttons.
                    if (mapped.showDeleteButton) {
                        CustomButton(
                            onClick = { viewModel.deleteEngine(context, mapped) },
                            enabled = !uiState.isDeleting && !uiState.isInstalling,
                            content = ComposableSingletonsEngineSelectScreenKt.deleteLabel
                        )
                    }
                    if (mapped.showCopyButton) {
                        CustomButton(
                            onClick = { viewModel.installEngine(context, mapped) },
                            enabled = !uiState.isDeleting && !uiState.isInstalling,
                            content = ComposableSingletonsEngineSelectScreenKt.copyLabel
                        )
                    }
                }
                // A null or blank subtitle is skipped. Otherwise it shows as a separate, indented
                // item below the row.
                mapped.subtitle?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        text = it,
                        modifier = Modifier.padding(start = 56.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            // The launch test checks the engine selected for this slot and shows what it found.
            item {
                // Disabled while a test runs, so repeated taps do not start a second launch test.
                CustomButton(
                    onClick = { viewModel.testSelectedEngineLaunch(context) },
                    enabled = !uiState.isLaunchTesting
                ) {
                    Text(stringResource(R.string.engine_launch_test))
                }
                // Any non-null message stays below the button, including while a new test is
                // running.
                uiState.launchTestMessage?.let { Text(it) }
            }
        }
    }
}
