package com.drarivel.fusion

import D2.J_2
import D2.u_2

internal suspend fun PxigoMainActivity.startupNavigation(navController: J_2) {
    // Once permissionFlowCheck is set, startup skips the privacy policy page.
    val nextRoute = if (preferenceUtility.permissionFlowCheck) {
        "HomePage"
    } else {
        "PrivacyPolicyPage"
    }
    u_2.k(navController, nextRoute)
}
