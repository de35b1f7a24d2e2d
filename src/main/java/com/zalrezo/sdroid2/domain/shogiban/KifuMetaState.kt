package com.zalrezo.sdroid2.domain.shogiban

/**
 * Bundles the current file name, its change state and a default file name in one immutable value.
 */
data class KifuMetaState(
    val currentFileName: String,
    val changeState: KifuChangeState,
    val defaultFileName: String,
)
