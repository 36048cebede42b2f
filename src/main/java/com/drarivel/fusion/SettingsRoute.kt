/*
 * Wraps the Settings screen as a composable navigation destination. It passes the activity's
 * preferenceUtility and the onSendLog callback positionally. Unlike the permission routes it takes
 * no J_2, and it ignores its scope and back-stack entry.
 */
package com.drarivel.fusion

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.drarivel.page.home_page.settings_page.Settings

class SettingsRoute(
    private val activity: PxigoMainActivity,
    private val onSendLog: (Any?, Any?, Any?, Any?) -> Unit
) : @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) {

    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        Settings(activity.preferenceUtility, onSendLog)
    }
}
