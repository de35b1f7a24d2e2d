/*
 * Declares the three add modes, which carry no data or behaviour.
 */
package com.zalrezo.sdroid2.domain.game

/**
 * 追加モード
 */
enum class AddMode {
    ADD,
    INSERT,
    MERGE,
}
