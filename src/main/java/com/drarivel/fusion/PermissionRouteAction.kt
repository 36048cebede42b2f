/*
 * Picks where to navigate next. It goes to HomePage when the stored permission-flow flag is set,
 * and otherwise to PrivacyPolicyPage.
 */
package com.drarivel.fusion

import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope

internal class PermissionRouteAction(
    private val activity: PxigoMainActivity,
    private val navController: NavController,
) : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        if (activity.preferenceUtility.permissionFlowCheck) {
            // Both routes must be registered in the NavController's graph, or navigate throws.
            navController.navigate("HomePage")
        } else {
            navController.navigate("PrivacyPolicyPage")
        }
    }
}
