/*
 * Declares the main navigation destinations as a serializable sealed hierarchy; each object or
 * data class is one route, and its fields are the arguments it carries.
 */
package com.zalrezo.sdroid2.ui.navigation

import com.zalrezo.sdroid2.engine.EngineSlot
import kotlinx.serialization.Serializable

@Serializable
sealed interface MainRoute {
    @Serializable
    data object Start : MainRoute
    @Serializable
    data class ShogiBan(val startAction: ShogiBanStartAction = ShogiBanStartAction.None) : MainRoute
    @Serializable
    data object GameSetup : MainRoute
    @Serializable
    data object AnalysisSetup : MainRoute
    @Serializable
    data object AppSettings : MainRoute
    @Serializable
    data class EngineSettings(val slot: EngineSlot = EngineSlot.NORMAL) : MainRoute
    @Serializable
    data class EngineSelect(val slot: EngineSlot = EngineSlot.NORMAL) : MainRoute
    @Serializable
    data class BoardEdit(val initialSfen: String) : MainRoute

    companion object {
        /**
         * Holds one instance per route, built with default arguments and an empty SFEN for
         * BoardEdit, so data-class equality matches only routes with those same arguments.
         */
        val values = listOf(Start, ShogiBan(), GameSetup, AnalysisSetup, AppSettings, EngineSettings(), EngineSelect(), BoardEdit(""))
    }
}
