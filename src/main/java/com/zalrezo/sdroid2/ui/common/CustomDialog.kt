package com.zalrezo.sdroid2.ui.common

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * The app's button: a material3 Button with the medium shape and no inner padding, so it fits the
 * narrow weighted slots of the board and edit screens.
 */
@Composable
fun CustomButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = MaterialTheme.shapes.medium,
        contentPadding = PaddingValues(0.dp),
        content = content
    )
}

/**
 * A one-line box that shows the current move and opens its choices on a tap. At the root
 * position there is no move to choose from, so the box is disabled.
 */
@Composable
fun CustomComboBox(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isRoot: Boolean = false,
    fontSize: TextUnit = TextUnit.Unspecified
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        enabled = !isRoot,
        shape = MaterialTheme.shapes.medium,
        contentPadding = PaddingValues(horizontal = 4.dp)
    ) {
        Text(text, Modifier.weight(1f), fontSize = fontSize, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
    }
}

/**
 * Asks whether the moved piece promotes. Dismissing the dialog is neither answer.
 */
@Composable
fun PromotionDialog(
    message: String,
    onPromote: () -> Unit,
    onDecline: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onPromote, content = promotionButtonContent) },
        dismissButton = { TextButton(onClick = onDecline, content = unpromotionButtonContent) },
        text = { Text(message) }
    )
}

/**
 * A yes/no question: OK runs onClick, Cancel and a tap outside run onDismissRequest.
 */
@Composable
fun CustomDialog(
    titleText: String,
    msgText: String,
    onClick: () -> Unit,
    onDismissRequest: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = { TextButton(onClick = onClick, content = dialogOkButtonContent) },
        dismissButton = { TextButton(onClick = onDismissRequest, content = dialogCancelButtonContent) },
        title = { Text(titleText) },
        text = { Text(msgText) }
    )
}

/**
 * Edits a move comment. OK hands the edited text to onConfirm; Cancel keeps the old comment.
 */
@Composable
fun CommentEditDialog(
    initialText: String,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit
) {
    var text by rememberSaveable { mutableStateOf(initialText) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { onConfirm(text) }, content = dialogOkButtonContent) },
        dismissButton = { TextButton(onClick = onDismiss, content = secondDialogCancelButtonContent) },
        text = {
            OutlinedTextField(value = text, onValueChange = { text = it }, modifier = Modifier.padding(4.dp), minLines = 4)
        }
    )
}
