/*
 * Flow collector that, for each Unit event, navigates to a ShogiBan route built without arguments
 * and then calls the handled callback.
 */
package com.zalrezo.sdroid2.ui.navigation

import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

private class NavigateToShogiBanCollector(
    private val navController: NavHostController,
    private val onNavigateToShogiBanHandled: () -> Unit,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        navController.navigateToShogiBan(MainRoute.ShogiBan())
        onNavigateToShogiBanHandled()
    }
}
