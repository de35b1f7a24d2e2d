/*
 * Carries a single text line tagged with the position id it belongs to.
 */
package com.zalrezo.sdroid2.engine

data class EngineInfoEvent(val positionId: Long, val line: String)
