/*
 * Describes one external engine file found in an installed package.
 */
package com.zalrezo.sdroid2.ui.settings.engine

data class OexEngineDescriptor(
    val packageName: String,
    val displayName: String,
    val fileName: String,
    val evalData: String,
    val libDir: String
)
