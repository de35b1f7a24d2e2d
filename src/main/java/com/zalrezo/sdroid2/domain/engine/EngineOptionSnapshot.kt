/*
 * Groups an engine's identity, its USI options, an initialized flag and an optional error message.
 */
package com.zalrezo.sdroid2.domain.engine

import com.zalrezo.sdroid2.engine.usi.USIOption

data class EngineOptionSnapshot(
    val identity: EngineIdentity,
    val options: List<USIOption>,
    val initialized: Boolean,
    val errorMessage: String? = null,
)
