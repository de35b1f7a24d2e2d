/*
 * Player kind persisted by integer id; fromId maps unknown ids, e.g. 3, to Human.
 */
package com.zalrezo.sdroid2.settings

import kotlinx.serialization.Serializable

@Serializable(with = PlayerNoAsIntSerializer::class)
enum class PlayerNo(val id: Int) {
    Human(0),
    Computer(1);

    companion object {
        fun fromId(id: Int): PlayerNo = PlayerNo.entries.firstOrNull { it.id == id } ?: Human
    }
}
