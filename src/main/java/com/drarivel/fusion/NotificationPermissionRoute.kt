/*
 * Wraps NotificationPermissionPage as a composable navigation destination; each invocation ignores
 * its scope and back-stack entry and renders the page with the J_2 given at construction.
 */
package com.drarivel.fusion

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import C2.J_2

import com.drarivel.page.permission_page.NotificationPermissionPage

class NotificationPermissionRoute(
    private val navController: J_2
) : @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) {

    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        NotificationPermissionPage(navController = navController)
    }
}
