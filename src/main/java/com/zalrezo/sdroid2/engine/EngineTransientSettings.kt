/*
 * Holds four optional engine settings, each defaulting to null.
 */
package com.zalrezo.sdroid2.engine

data class EngineTransientSettings(
    val ownBook: Boolean? = null,
    val multiPv: Int? = null,
    val nodesLimit: Int? = null,
    val hashMb: Int? = null
)
