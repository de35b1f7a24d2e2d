/*
 * Reports a kifu load outcome as a snackbar: success goes through loadfileSnackBar, and failure
 * queues a load-error message.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.R
import kotlinx.coroutines.flow.FlowCollector

internal class KifuLoadResultCollector(
    private val viewModel: ShogiBanViewModel,
) : FlowCollector<Result<String>> {
    override suspend fun emit(result: Result<String>) {
        // The loaded path is not used here.
        result.onSuccess { path ->
            viewModel.loadfileSnackBar()
        }
        // The error itself is not shown; every failure maps to the same string resource.
        result.onFailure { error->
            viewModel._snackbarEvent.trySend(
                SnackbarMessage.ResId(R.string.snackbar_kifu_load_error),
            )
        }
    }
}
