/*
 * Builds the application settings screen as a scrolling list of section headers, toggle rows and
 * value rows, all read from the view model's settings object. Each toggle and each dialog choice
 * calls model.updateSetting with a lambda that copies the settings and changes one field. Value
 * rows share one single-choice dialog, described by a ListDialogSpec kept in local state. The
 * spec's callback turns the chosen value string back into the field's type, writes it, and clears
 * the spec to close the dialog. The player name uses a separate AlertDialog whose open flag and
 * text come from view model flows.
 */
package com.zalrezo.sdroid2.ui.settings.app

import android.content.res.Configuration
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.settings.AnimationSpeed
import com.zalrezo.sdroid2.settings.moveStyleFromPersistedValue
import com.zalrezo.sdroid2.settings.PvDisplayMode
import com.zalrezo.sdroid2.settings.ShortcutCommand
import com.zalrezo.sdroid2.settings.ThemeSetting
import com.zalrezo.sdroid2.settings.toPersistedValue
import com.zalrezo.sdroid2.ui.common.CustomTopBar
import com.zalrezo.sdroid2.ui.navigation.MainRoute
import com.zalrezo.sdroid2.ui.settings.common.ListDialogSpec
import com.zalrezo.sdroid2.ui.settings.common.SettingsListDialog
import com.zalrezo.sdroid2.ui.settings.common.SettingsSectionHeader
import com.zalrezo.sdroid2.ui.settings.common.SettingsToggleRow
import com.zalrezo.sdroid2.ui.settings.common.SettingsValueRow
import com.zalrezo.sdroid2.ui.shogiban.shortcutCommandLabelMap

/**
 * The back action, the list dialog, the player name dialog and every row write go through the
 * model. contentPadding comes from the caller and is applied outside the Scaffold.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppSettingsScreen(
    contentPadding: PaddingValues,
    onNavigate: (MainRoute) -> Unit,
    onBack: () -> Unit,
    model: AppSettingsViewModel = viewModel(),
) {
    val context = LocalContext.current
    val orientation = LocalConfiguration.current.orientation
    // Only landscape gets the custom top bar, and every other orientation value gets the Material
    // TopAppBar. Both bars route back navigation the same way.
    val landscape = orientation == Configuration.ORIENTATION_LANDSCAPE

    // init runs on every composition of this function, before settings and the dialog flows are
    // read below.
    model.init(context)
    val settings = model.settings
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so these
    // four values only update while the screen is at least started.
    val strengthDialogOpen by model.strengthDialogOpen.collectAsStateWithLifecycle()
    val strengthText by model.strengthText.collectAsStateWithLifecycle()
    val playerNameDialogOpen by model.playerNameDialogOpen.collectAsStateWithLifecycle()
    val playerNameText by model.playerNameText.collectAsStateWithLifecycle()

    // Keyed on Unit, so the effect is not restarted by recomposition. The settings are saved
    // once, when the screen leaves composition, with the context captured at first composition.
    DisposableEffect(Unit) {
        AppSettingsSaveOnDispose(model, context)
    }
    // Holds at most one open list dialog, and null means no dialog is shown. remember keeps it
    // across recompositions but not across a configuration change, so rotating the device closes
    // an open list dialog.
    val listDialog = remember { mutableStateOf<ListDialogSpec?>(null) }
    // Turns a stored value into its display text by position, because texts and values are
    // parallel arrays. For example, with values ["a","b"] and texts ["A","B"], value "b" gives
    // index 1 and shows "B". A value not in the list gives index -1, getOrNull returns null, and
    // the raw value string is shown instead.
    fun valueLabel(texts: List<String>, values: List<String>, value: String): String {
        val index = values.indexOf(value)
        return texts.getOrNull(index) ?: value
    }

    // The order of this list is the order of the options in every shortcut dialog. shortcutTexts
    // and shortcutValues are both mapped from it, which keeps them index-aligned.
    val shortcutCommands = listOf(
        ShortcutCommand.None,
        ShortcutCommand.RotateBoard,
        ShortcutCommand.First,
        ShortcutCommand.Last,
        ShortcutCommand.AutoPlay,
        ShortcutCommand.JointBoard,
        ShortcutCommand.FileNew,
        ShortcutCommand.FileLoad,
        ShortcutCommand.FileLoadLast,
        ShortcutCommand.FileSave,
        ShortcutCommand.FileImport,
        ShortcutCommand.FileSend,
        ShortcutCommand.InputCancel,
        ShortcutCommand.Pass,
        ShortcutCommand.CommentEdit,
        ShortcutCommand.NotationCopy,
        ShortcutCommand.NotationPaste,
        ShortcutCommand.BoardEdit,
        ShortcutCommand.Mate,
        ShortcutCommand.FunctionMenu,
    )
    // A command with no entry in shortcutCommandLabelMap is labelled by its name rather than being
    // dropped, so the two lists always have the same length.
    val shortcutTexts = shortcutCommands.map { command ->
        shortcutCommandLabelMap[command]?.let { stringResource(id = it) } ?: command.name
    }
    // Shortcut choices are stored in the dialog as commandId strings, which is why the callbacks
    // below parse them back with toIntOrNull.
    val shortcutValues = shortcutCommands.map { it.commandId.toString() }

    // The Scaffold's inner padding is passed to the LazyColumn so the list starts below the top
    // bar.
    Scaffold(
        modifier = Modifier.padding(contentPadding),
        topBar = {
            if (landscape) {
                CustomTopBar(
                    title = stringResource(id = R.string.screen_app_settings_title),
                    onBack = { model.onBack(context, onBack) }
                )
            } else {
                TopAppBar(
                    title = { Text(stringResource(id = R.string.screen_app_settings_title)) },
                    navigationIcon = {
                        IconButton(onClick = { model.onBack(context, onBack) }) {
                            Icon(painterResource(id = R.drawable.ic_baseline_arrow_back_24), contentDescription = null)
                        }
                    }
                )
            }
        }
    ) {
        LazyColumn(
            modifier = Modifier.padding(it)
        ) {
            // Every header, divider and row is its own lazy item, so only the visible ones are
            // composed.
            item { SettingsSectionHeader(id = R.string.SettingsAnalyzeGroup_Text) }
            item {
                // The resource arrays are read inside the item, so they are loaded only when this
                // row is composed.
                val texts = stringArrayResource(id = R.array.SettingsHashTable_Texts).toList()
                val values = stringArrayResource(id = R.array.SettingsHashTable_Values).toList()
                val value = settings.engineHashMb.toString()
                SettingsValueRow(R.string.SettingsEngineHashTable_Text, valueLabel(texts, values, value)) {
                    // The callback receives the chosen value string. Because toInt has no fallback
                    // here, every entry of the values array must parse as an Int; the PV display,
                    // theme and shortcut rows use toIntOrNull instead.
                    listDialog.value = ListDialogSpec(R.string.SettingsEngineHashTable_Text, texts, values, value) {
                        model.updateSetting { s -> s.copy(engineHashMb = it.toInt()) }
                        // Clearing the spec after the write closes the dialog, so one selection
                        // both saves and dismisses.
                        listDialog.value = null
                    }
                }
            }
            item { HorizontalDivider() }
            item {
                val texts = stringArrayResource(id = R.array.SettingsAnalyzeTime_Texts).toList()
                val values = stringArrayResource(id = R.array.SettingsAnalyzeTime_Values).toList()
                val value = settings.considerTimeMs.toString()
                SettingsValueRow(R.string.SettingsAnalyzeTime_Text, valueLabel(texts, values, value)) {
                    listDialog.value = ListDialogSpec(R.string.SettingsAnalyzeTime_Text, texts, values, value) {
                        model.updateSetting { s -> s.copy(considerTimeMs = it.toInt()) }
                        listDialog.value = null
                    }
                }
            }
            item {
                val texts = stringArrayResource(id = R.array.SettingsAnalyzeMultiPv_Texts).toList()
                val values = stringArrayResource(id = R.array.SettingsAnalyzeMultiPv_Values).toList()
                val value = settings.considerMultiPv.toString()
                SettingsValueRow(R.string.SettingsAnalyzeMultiPv_Text, valueLabel(texts, values, value)) {
                    listDialog.value = ListDialogSpec(R.string.SettingsAnalyzeMultiPv_Text, texts, values, value) {
                        model.updateSetting { s -> s.copy(considerMultiPv = it.toInt()) }
                        listDialog.value = null
                    }
                }
            }
            item {
                // The toggle callback receives the new Boolean and stores it directly.
                SettingsToggleRow(R.string.SettingsEngineOwnBook_Text, settings.considerOwnBook) {
                    model.updateSetting { s -> s.copy(considerOwnBook = it) }
                }
            }
            item { SettingsSectionHeader(id = R.string.SettingsMateAnalyzeGroup_Text) }
            item {
                // This reuses the analyze-time arrays and title from the analysis section, but
                // reads and writes mateTimeMs, so the two rows look alike while storing separate
                // values.
                val texts = stringArrayResource(id = R.array.SettingsAnalyzeTime_Texts).toList()
                val values = stringArrayResource(id = R.array.SettingsAnalyzeTime_Values).toList()
                val value = settings.mateTimeMs.toString()
                SettingsValueRow(R.string.SettingsAnalyzeTime_Text, valueLabel(texts, values, value)) {
                    listDialog.value = ListDialogSpec(R.string.SettingsAnalyzeTime_Text, texts, values, value) {
                        model.updateSetting { s -> s.copy(mateTimeMs = it.toInt()) }
                        listDialog.value = null
                    }
                }
            }
            item { SettingsSectionHeader(id = R.string.SettingsBoardTabGroup_Text) }
            item {
                SettingsToggleRow(R.string.SettingsShowHintArrow_Text, settings.showHintArrow) {
                    model.updateSetting { s -> s.copy(showHintArrow = it) }
                }
            }
            item {
                SettingsToggleRow(R.string.SettingsShowNextMoveArrow_Text, settings.showNextMoveArrow) {
                    model.updateSetting { s -> s.copy(showNextMoveArrow = it) }
                }
            }
            item {
                SettingsToggleRow(R.string.SettingsShowComputerThinking_Text, settings.showComputerThinking) {
                    model.updateSetting { s -> s.copy(showComputerThinking = it) }
                }
            }
            item {
                val texts = stringArrayResource(id = R.array.SettingsAnimateSpeed_Texts).toList()
                val values = stringArrayResource(id = R.array.SettingsAnimateSpeed_Values).toList()
                // Animation speed keeps its own persisted string, so the row compares strings
                // directly. AnimationSpeed.fromPersistedValue converts the chosen string back.
                val value = settings.animationSpeed.persistedValue
                SettingsValueRow(R.string.SettingsAnimateSpeed_Text, valueLabel(texts, values, value)) {
                    listDialog.value = ListDialogSpec(R.string.SettingsAnimateSpeed_Text, texts, values, value) { selected ->
                        model.updateSetting { s -> s.copy(animationSpeed = AnimationSpeed.fromPersistedValue(selected)) }
                        listDialog.value = null
                    }
                }
            }
            item {
                val texts = stringArrayResource(id = R.array.SettingsMoveStyle_Texts).toList()
                val values = stringArrayResource(id = R.array.SettingsMoveStyle_Values).toList()
                // Move style goes through toPersistedValue and moveStyleFromPersistedValue, so its
                // values array must hold the strings those functions produce.
                val value = settings.moveStyle.toPersistedValue()
                SettingsValueRow(R.string.SettingsMoveStyle_Text, valueLabel(texts, values, value)) {
                    listDialog.value = ListDialogSpec(R.string.SettingsMoveStyle_Text, texts, values, value) { selected ->
                        model.updateSetting { s -> s.copy(moveStyle = moveStyleFromPersistedValue(selected)) }
                        listDialog.value = null
                    }
                }
            }
            item {
                val texts = stringArrayResource(id = R.array.SettingsPlayInterval_Texts).toList()
                val values = stringArrayResource(id = R.array.SettingsPlayInterval_Values).toList()
                val value = settings.playIntervalMs.toString()
                SettingsValueRow(R.string.SettingsPlayInterval_Text, valueLabel(texts, values, value)) {
                    listDialog.value = ListDialogSpec(R.string.SettingsPlayInterval_Text, texts, values, value) {
                        model.updateSetting { s -> s.copy(playIntervalMs = it.toInt()) }
                        listDialog.value = null
                    }
                }
            }
            item {
                SettingsToggleRow(R.string.SettingsDispToolbar_Text, settings.showNavigation) {
                    model.updateSetting { s -> s.copy(showNavigation = it) }
                }
            }
            item {
                val texts = stringArrayResource(id = R.array.SettingsPVDisplay_Texts).toList()
                val values = stringArrayResource(id = R.array.SettingsPVDisplay_Values).toList()
                val value = settings.pvDisplayMode.code.toString()
                SettingsValueRow(R.string.SettingsPVDisplay_Text, valueLabel(texts, values, value)) {
                    listDialog.value = ListDialogSpec(R.string.SettingsPVDisplay_Text, texts, values, value) { selected ->
                        val code = selected.toIntOrNull() ?: settings.pvDisplayMode.code
                        model.updateSetting { s -> s.copy(pvDisplayMode = PvDisplayMode.fromCode(code)) }
                        listDialog.value = null
                    }
                }
            }
            item {
                SettingsToggleRow(R.string.SettingsEvalGraphLiner_Text, settings.evalGraphLinear) {
                    model.updateSetting { s -> s.copy(evalGraphLinear = it) }
                }
            }
            item { SettingsSectionHeader(id = R.string.SettingsGeneralGroup_Text) }
            item {
                // A blank name is shown as "-" so the row never looks empty. The stored name
                // itself is left as it is.
                val value = if (settings.playerName.isBlank()) "-" else settings.playerName
                SettingsValueRow(R.string.SettingsPlayerName_Text, value) {
                    // Opening seeds the dialog with the current name. The dialog itself is drawn
                    // further down, when playerNameDialogOpen becomes true.
                    model.openPlayerNameDialog(settings.playerName)
                }
            }
            item {
                SettingsToggleRow(R.string.SettingsAutoSave_Text, settings.autoSaveKifu) {
                    model.updateSetting { s -> s.copy(autoSaveKifu = it) }
                }
            }
            item {
                SettingsToggleRow(R.string.SettingsEnablePieceSounds_Text, settings.enablePieceSounds) {
                    model.updateSetting { s -> s.copy(enablePieceSounds = it) }
                }
            }
            item {
                // The useStartMenu toggle is labelled with the top_screen string, not a Settings*
                // string.
                SettingsToggleRow(R.string.top_screen, settings.useStartMenu) {
                    model.updateSetting { s -> s.copy(useStartMenu = it) }
                }
            }
            item {
                val texts = stringArrayResource(id = R.array.SettingsTheme_Texts).toList()
                val values = stringArrayResource(id = R.array.SettingsTheme_Values).toList()
                val value = settings.theme.code.toString()
                SettingsValueRow(R.string.SettingsTheme_Text, valueLabel(texts, values, value)) {
                    listDialog.value = ListDialogSpec(R.string.SettingsTheme_Text, texts, values, value) { selected ->
                        val code = selected.toIntOrNull() ?: settings.theme.code
                        model.updateSetting { s -> s.copy(theme = ThemeSetting.fromCode(code)) }
                        listDialog.value = null
                    }
                }
            }
            item { SettingsSectionHeader(id = R.string.SettingsShortcutsGroup_Text) }
            item {
                // The reverse button row repeats ShortcutRow's logic inline, with the same options
                // and order, but writes reverseButtonCommand.
                val value = settings.reverseButtonCommand.commandId.toString()
                SettingsValueRow(R.string.SettingsReversButton_Text, valueLabel(shortcutTexts, shortcutValues, value)) {
                    listDialog.value = ListDialogSpec(R.string.SettingsReversButton_Text, shortcutTexts, shortcutValues, value) {
                        // A value that is not a number falls back to the current command's id, so
                        // it keeps the current command.
                        val id = it.toIntOrNull() ?: settings.reverseButtonCommand.commandId
                        model.updateSetting { s -> s.copy(reverseButtonCommand = ShortcutCommand.fromCommandId(id)) }
                        listDialog.value = null
                    }
                }
            }
            // Each of the six rows shares the list dialog state and option lists, and each writes
            // only its own shortcut field.
            item { ShortcutRow(shortcutTexts, shortcutValues, listDialog, R.string.SettingsShortcutMenu1_Text, settings.shortcut1) { model.updateSetting { s -> s.copy(shortcut1 = it) } } }
            item { ShortcutRow(shortcutTexts, shortcutValues, listDialog, R.string.SettingsShortcutMenu2_Text, settings.shortcut2) { model.updateSetting { s -> s.copy(shortcut2 = it) } } }
            item { ShortcutRow(shortcutTexts, shortcutValues, listDialog, R.string.SettingsShortcutMenu3_Text, settings.shortcut3) { model.updateSetting { s -> s.copy(shortcut3 = it) } } }
            item { ShortcutRow(shortcutTexts, shortcutValues, listDialog, R.string.SettingsShortcutMenu4_Text, settings.shortcut4) { model.updateSetting { s -> s.copy(shortcut4 = it) } } }
            item { ShortcutRow(shortcutTexts, shortcutValues, listDialog, R.string.SettingsShortcutMenu5_Text, settings.shortcut5) { model.updateSetting { s -> s.copy(shortcut5 = it) } } }
            item { ShortcutRow(shortcutTexts, shortcutValues, listDialog, R.string.SettingsShortcutMenu6_Text, settings.shortcut6) { model.updateSetting { s -> s.copy(shortcut6 = it) } } }
        }
        // The list dialog is drawn after the list inside the Scaffold content. Dismissing it
        // clears the spec without calling the selection callback, so nothing is written.
        listDialog.value?.let { SettingsListDialog(it) { listDialog.value = null } }
        // The text field shows playerNameText from the model, and each edit goes back through
        // updatePlayerNameText. Confirm and cancel are both left to the model, which decides what
        // is stored and when the dialog closes.
        if (playerNameDialogOpen) {
            AlertDialog(
                onDismissRequest = { model.dismissPlayerNameDialog() },
                confirmButton = {
                    TextButton(onClick = { model.confirmPlayerName() }) {
                        Text(stringResource(id = android.R.string.ok))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { model.dismissPlayerNameDialog() }) {
                        Text(stringResource(id = android.R.string.cancel))
                    }
                },
                title = { Text(stringResource(id = R.string.SettingsPlayerName_Text)) },
                text = {
                    OutlinedTextField(
                        value = playerNameText,
                        onValueChange = { model.updatePlayerNameText(it) },
                        singleLine = true
                    )
                }
            )
        }
    }
}

/**
 * A value row plus a list dialog for one shortcut slot. It shows the command's label and, on
 * click, opens the shared dialog with all shortcut options. The chosen id is parsed back into a
 * ShortcutCommand and passed to onChange, and the caller decides which settings field to write.
 */
@Composable
private fun ShortcutRow(
    labels: List<String>,
    values: List<String>,
    listDialog: MutableState<ListDialogSpec?>,
    @StringRes titleResId: Int,
    command: ShortcutCommand,
    onChange: (ShortcutCommand) -> Unit,
) {
    val value = command.commandId.toString()
    // This is the same positional lookup as valueLabel. An id missing from values gives index -1
    // and shows the raw id string.
    val index = values.indexOf(value)
    val text = labels.getOrNull(index) ?: value
    SettingsValueRow(titleResId, text) {
        listDialog.value = ListDialogSpec(titleResId, labels, values, value) {
            // An unparsable selection falls back to the current command's id, so onChange then
            // receives the same command again.
            val id = it.toIntOrNull() ?: command.commandId
            onChange(ShortcutCommand.fromCommandId(id))
            listDialog.value = null
        }
    }
}
