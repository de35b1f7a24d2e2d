/*
 * Selects the notation MoveString uses: Kif, traditional Ki2-based, or English.
 */
package com.zalrezo.sdroid2.domain.game

enum class MoveStyle {
    KIF,
    TRADITIONAL,
    ENGLISH
}
