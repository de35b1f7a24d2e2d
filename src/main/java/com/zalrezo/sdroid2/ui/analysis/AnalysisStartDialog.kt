/*
 * Shows a dimmed full-screen overlay with a centred card where the user picks an analysis time
 * from a string-array dropdown and a range (All or Current). The dropdown's open flag, the chosen
 * time index and the chosen range live in remembered state. That state is seeded once from the
 * parameters and changed only by the menu items and radio buttons. onConfirm gets the index and
 * range only when the OK button is pressed. Tapping the dimmed area or the cancel button calls
 * onDismiss, and the choices are dropped.
 */
package com.zalrezo.sdroid2.ui.analysis

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalrezo.sdroid2.R

/** The button labels, held once in the singletons. */
private val dismissButtonContent = ComposableSingletonsAnalysisStartDialogKt.cancelLabel
/**
 * Both values are called with no arguments inside a Button content slot, so each must be a
 * parameterless composable lambda.
 */
private val confirmButtonContent = ComposableSingletonsAnalysisStartDialogKt.okLabel

/**
 * コンパクトな中央配置のダイアログ
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnalysisStartDialog(
    initialTimeIndex: Int,
    initialRange: AnalyzeRange,
    onConfirm: (timeIndex: Int, range: AnalyzeRange) -> Unit,
    onDismiss: () -> Unit
) {
    // selectedIndex is used directly as an index into this array, so initialTimeIndex must lie in
    // 0 until timeOptions.size. With four entries, 3 shows the last text and 4 throws.
    val timeOptions = stringArrayResource(R.array.AnalyzeTime_Texts)
    // These remember calls have no keys, so the initial parameters are read only on first
    // composition. Later changes to initialTimeIndex or initialRange do not reset a dialog that is
    // already shown.
    val expanded = remember { mutableStateOf(false) }
    val selectedIndex = remember { mutableIntStateOf(initialTimeIndex) }
    val selectedRange = remember { mutableStateOf(initialRange) }

    // The ARGB colour 0x88000000 is black at about 53% alpha. Its clickable without indication
    // turns any tap outside the card into onDismiss, with no ripple. The card applies its own
    // no-op clickable before shadow and clip, so taps anywhere in its bounds are consumed and
    // never reach this handler.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x88000000))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss
            ),
        contentAlignment = Alignment.Center
    ) {
        // カスタムダイアログ本体
        Column(
            modifier = Modifier
                .fillMaxWidth(0.85f)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { /* ブロック透過阻止 */ }
                )
                .shadow(8.dp, RoundedCornerShape(16.dp))
                .clip(RoundedCornerShape(16.dp))
                .background(MaterialTheme.colorScheme.surface)
                .padding(horizontal = 24.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // タイトル
            Text(
                text = stringResource(R.string.AnalyzeStartDialog_Text),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface
            )
            // The Spacer has no size of its own, so the top padding alone makes a 16dp gap.
            Spacer(Modifier.padding(top = 16.dp))

            // 解析時間選択
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The label and the dropdown both take weight 1f, so each gets half of the row.
                Text(
                    stringResource(R.string.AnalyzeTime_Text),
                    Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface
                )
                // onExpandedChange toggles the menu when the anchored field is tapped.
                ExposedDropdownMenuBox(
                    expanded = expanded.value,
                    onExpandedChange = { expanded.value = it },
                    modifier = Modifier.weight(1f)
                ) {
                    // The field is read-only with an empty onValueChange, so its text changes only
                    // through selectedIndex. The PrimaryNotEditable anchor makes a tap open the
                    // menu instead of the keyboard.
                    OutlinedTextField(
                        value = timeOptions[selectedIndex.value],
                        onValueChange = {},
                        readOnly = true,
                        singleLine = true,
                        trailingIcon = {
                            ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)
                        },
                        modifier = Modifier.menuAnchor(
                            ExposedDropdownMenuAnchorType.PrimaryNotEditable,
                            enabled = true
                        )
                    )
                    // This is the scope member of ExposedDropdownMenuBox. onDismissRequest closes
                    // the menu on an outside tap and leaves the selection unchanged.
                    ExposedDropdownMenu(
                        expanded = expanded.value,
                        onDismissRequest = { expanded.value = false }
                    ) {
                        // The position in the array, not the text, is stored and later passed to
                        // onConfirm.
                        timeOptions.forEachIndexed { idx, txt ->
                            DropdownMenuItem(
                                text = { Text(txt) },
                                onClick = {
                                    selectedIndex.value = idx
                                    expanded.value = false
                                }
                            )
                        }
                    }
                }
            }
            // Same zero-size spacer trick, giving a 12dp gap.
            Spacer(Modifier.padding(top = 12.dp))

            // 範囲選択
            Text(
                stringResource(R.string.AnalyzeRange_Text),
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurface
            )
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Each radio button is selected by comparing against the single selectedRange
                // value, so only one of the two can be selected at a time.
                RadioButton(
                    selected = (selectedRange.value == AnalyzeRange.All),
                    onClick = { selectedRange.value = AnalyzeRange.All }
                )
                // The label sets the same value as its radio button, so tapping the text also
                // selects that option.
                Text(
                    stringResource(R.string.AnalyzeRangeAll_Text),
                    modifier = Modifier.clickable { selectedRange.value = AnalyzeRange.All },
                    color = MaterialTheme.colorScheme.onSurface
                )
                // This weighted spacer takes up the free width and pushes the Current pair to the
                // row's right edge.
                Spacer(Modifier.weight(1f))
                RadioButton(
                    selected = (selectedRange.value == AnalyzeRange.Current),
                    onClick = { selectedRange.value = AnalyzeRange.Current }
                )
                Text(
                    stringResource(R.string.AnalyzeRangeNow_Text),
                    modifier = Modifier.clickable { selectedRange.value = AnalyzeRange.Current },
                    color = MaterialTheme.colorScheme.onSurface
                )
            }
            // Gap before the button row.
            Spacer(Modifier.padding(top = 12.dp))
            // ボタン行
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The weights 1, 2, 1, 2, 1 sum to 7, so each button gets 2/7 of the width and
                // each gap 1/7. In a 280dp row the buttons are 80dp and the gaps 40dp.
                Spacer(Modifier.weight(1f))
                // Cancel does the same as a scrim tap. The zero contentPadding lets the label use
                // the whole narrow button.
                Button(
                    onClick = onDismiss,
                    modifier = Modifier.weight(2f),
                    contentPadding = PaddingValues(0.dp),
                    shape = MaterialTheme.shapes.medium
                ) {
                    dismissButtonContent()
                }
                Spacer(Modifier.weight(1f))
                // The selection is read at click time. Nothing in this composable hides the
                // dialog, so the caller must remove it from composition after onConfirm or
                // onDismiss.
                Button(
                    onClick = { onConfirm(selectedIndex.value, selectedRange.value) },
                    modifier = Modifier.weight(2f),
                    contentPadding = PaddingValues(0.dp),
                    shape = MaterialTheme.shapes.medium
                ) {
                    confirmButtonContent()
                }
                Spacer(Modifier.weight(1f))
            }
        }
    }
}
