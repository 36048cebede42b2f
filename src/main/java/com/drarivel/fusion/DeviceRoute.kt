/*
 * Wraps the Device screen as a composable navigation destination, passing the J_2 and the current
 * UiState; reading uiStateDelegate.value during composition makes this route recompose whenever
 * that State changes.
 */
package com.drarivel.fusion

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

import C2.J_2

import com.drarivel.page.home_page.device_page.Device

class DeviceRoute(
    private val navController: J_2,
    private val uiStateDelegate: State<UiState>
) : @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) {

    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        Device(
            navController = navController,
            viewUiState = uiStateDelegate.value
        )
    }
}
