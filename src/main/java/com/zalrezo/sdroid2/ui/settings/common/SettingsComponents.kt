/*
 * Provides stateless settings rows and a pick-one dialog for lists of preferences. Every piece
 * gets its current value from the caller and reports changes only through callbacks: a row tap, a
 * switch flip or a radio pick. Storing the choice and hiding the dialog stay with the caller.
 */
package com.zalrezo.sdroid2.ui.settings.common

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** The title of a group of settings rows. */
@Composable
fun SettingsSectionHeader(@StringRes id: Int) {
    Text(
        stringResource(id),
        Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 4.dp),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.titleSmall
    )
}

/** A setting shown as its title over its current value; a tap runs onClick. */
@Composable
fun SettingsValueRow(@StringRes titleRes: Int, value: String, onClick: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Text(stringResource(titleRes), style = MaterialTheme.typography.bodyLarge)
        Text(value, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
    }
}

/** An on/off setting; a tap on the row or the switch hands the new state to onChange. */
@Composable
fun SettingsToggleRow(@StringRes titleRes: Int, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The row passes the negation of checked, while the Switch passes its own new value. Both give
    // the same Boolean, so onChange sees one kind of call.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable { onChange(!checked) }
            .padding(horizontal = 16.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the title take the width left over beside the switch.
        Text(stringResource(titleRes), Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

/**
 * Offers spec's entries with the selected value marked. Picking one hands its value to
 * spec.onSelected; Cancel and a tap outside run onDismiss.
 */
@Composable
internal fun SettingsListDialog(spec: ListDialogSpec, onDismiss: () -> Unit) {
    // Cancel is the only button and fills the confirm slot, because a pick applies at once and
    // there is nothing to confirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsSettingsComponents.cancelLabel) },
        title = { Text(stringResource(spec.titleRes)) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // zip pairs entries and values by index and stops at the shorter list, so a label
                // or value without a partner is not shown.
                spec.entries.zip(spec.values).forEach { (entry, value) ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clickable { spec.onSelected(value) },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Selection is matched by value, not by label, so if selectedValue matches
                        // none of them no button is marked. Both the row and the radio call
                        // onSelected, and the dialog stays up until the caller clears it.
                        RadioButton(selected = value == spec.selectedValue, onClick = { spec.onSelected(value) })
                        Text(entry)
                    }
                }
            }
        }
    )
}
