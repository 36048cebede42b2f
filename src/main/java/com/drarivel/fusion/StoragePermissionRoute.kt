/*
 * Wraps StoragePermissionPage as a composable navigation destination; invoking it ignores the
 * scope and back-stack entry and renders the page with the J_2 captured at construction.
 */
package com.drarivel.fusion

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import C2.J_2

import com.drarivel.page.permission_page.StoragePermissionPage

class StoragePermissionRoute(
    private val navController: J_2
) : @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) {

    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        StoragePermissionPage(navController = navController)
    }
}
