/*
 * Labels what triggered a move animation: a user move, an engine move, or history navigation.
 */
package com.zalrezo.sdroid2.domain.shogiban

enum class MoveAnimationOrigin {
    USER_MOVE,
    ENGINE_MOVE,
    HISTORY_NAVIGATION
}
