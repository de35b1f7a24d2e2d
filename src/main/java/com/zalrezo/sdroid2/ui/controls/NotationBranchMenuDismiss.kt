/*
 * Closes the branch menu by setting the shared menu state to null.
 */
package com.zalrezo.sdroid2.ui.controls

import androidx.compose.runtime.MutableState

class NotationBranchMenuDismiss(
    private val branchMenu: MutableState<NotationBranchMenu?>
) : () -> Unit {
    override fun invoke() {
        branchMenu.value = null
    }
}
