/*
 * Renders the open branch menu as dropdown items, one per branch, with the current branch shaded
 * and shown in bold. Picking an item closes the menu by clearing the shared state, then passes the
 * menu's parent number and the chosen branch index to the move callback.
 */
package com.zalrezo.sdroid2.ui.controls

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

class NotationBranchMenuColumn(
    private val branchMenu: MutableState<NotationBranchMenu?>,
    private val onMoveBranchClick: (Int, Int) -> Unit
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(
        dropdownScope: ColumnScope
    ) {
        val menu = branchMenu.value
        // A null menu renders no items instead of failing.
        for (item in menu?.branches ?: emptyList()) {
            // Highlight the branch that is currently selected
            val background = if (item.isCurrent) {
                MaterialTheme.colorScheme.secondary.copy(alpha = 0.25f)
            } else {
                Color.Transparent
            }
            // Bold text goes with the shaded background so that the current branch stands out.
            val weight = if (item.isCurrent) FontWeight.Bold else FontWeight.Normal
            DropdownMenuItem(
                text = {
                    Text(
                        text = item.text,
                        fontWeight = weight
                    )
                },
                onClick = {
                    val currentMenu = branchMenu.value
                    if (currentMenu != null) {
                        // The parent number is read before the state is cleared, because the
                        // cleared state no longer holds the menu.
                        val parentNumber = currentMenu.parentNumber
                        branchMenu.value = null
                        onMoveBranchClick(parentNumber, item.index)
                    }
                },
                modifier = Modifier.background(background)
            )
        }
    }
}
