/*
 * Mutable pair of a board Coordinate and an Int flag, defaulting to (0, 0) and 0.
 */
package com.zalrezo.sdroid2.data.parser

import com.zalrezo.sdroid2.domain.game.Coordinate

data class MoveCheckData(
    var coord: Coordinate = Coordinate(0, 0),
    var enable: Int = 0,
)
