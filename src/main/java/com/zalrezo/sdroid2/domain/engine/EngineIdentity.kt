/*
 * Holds an engine id together with its author as an immutable value.
 */
package com.zalrezo.sdroid2.domain.engine

data class EngineIdentity(
    val id: String,
    val author: String,
)
