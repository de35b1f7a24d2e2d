/*
 * Two snackbar message forms: a resource id, or the fields of a loaded kifu.
 */
package com.zalrezo.sdroid2.ui.shogiban

internal sealed class SnackbarMessage {
    data class ResId(val resId: Int) : SnackbarMessage()
    data class KifuLoaded(val kisen: String, val blackName: String, val whiteName: String, val totalNumber: Int) : SnackbarMessage()
}
