/*
 * Who made a move: the user, the engine, or the system.
 */
package com.zalrezo.sdroid2.domain.shogiban

enum class MoveSource {
    USER,
    ENGINE,
    SYSTEM
}
