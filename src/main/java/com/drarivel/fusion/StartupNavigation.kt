/*
 * Picks the first screen after startup from a stored preference and navigates there. A set flag
 * goes to HomePage, and an unset one goes to PrivacyPolicyPage.
 */
package com.drarivel.fusion

import androidx.navigation.NavController

internal suspend fun PxigoMainActivity.startupNavigation(navController: NavController) {
    // The route strings must match the names registered in the navigation graph, or navigate will
    // fail to resolve them.
    val nextRoute = if (preferenceUtility.permissionFlowCheck) {
        "HomePage"
    } else {
        "PrivacyPolicyPage"
    }
    navController.navigate(nextRoute)
}
