/*
 * Wraps WriteSettingPage as a composable navigation destination, passing the J_2, the activity's
 * preferenceUtility and the current UiState. Reading uiStateDelegate.value during composition
 * makes the route recompose with the new value whenever that State changes. The scope and
 * back-stack entry are unused.
 */
package com.drarivel.fusion

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

import C2.J_2

import com.drarivel.page.permission_page.WriteSettingPage

class WriteSettingRoute(
    private val navController: J_2,
    private val activity: PxigoMainActivity,
    private val uiStateDelegate: State<UiState>
) : @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) {

    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        WriteSettingPage(
            navController = navController,
            preferenceUtility = activity.preferenceUtility,
            viewUiState = uiStateDelegate.value
        )
    }
}
