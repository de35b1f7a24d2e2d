/*
 * Groups an engine's name, author and USIOptions into one immutable value.
 */
package com.zalrezo.sdroid2.engine

import com.zalrezo.sdroid2.engine.usi.USIOptions

data class EngineProtocolSnapshot(
    val engineName: String,
    val author: String,
    val options: USIOptions,
)
