/*
 * Summary of one kifu file for its list row; the all-default instance is used when the provider
 * returns null.
 */
package com.zalrezo.sdroid2.ui.kifu

import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.MoveFlag

data class KifuFileMetadata(
    val blackName: String = "",
    val whiteName: String = "",
    val kisen: String = "",
    val moveCount: Int = 0,
    val result: MoveFlag = MoveFlag.NONE,
    val winner: Color = Color.NO_COLOR,
)
