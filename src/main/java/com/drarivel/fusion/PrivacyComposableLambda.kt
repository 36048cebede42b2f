/*
 * Returns navigation destination content that renders the privacy policy page with the given
 * navController and ignores the back stack entry.
 */
package com.drarivel.fusion

import D2.J_2
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.drarivel.page.permission_page.PrivacyPolicyPage

internal fun privacyComposableLambda(navController: J_2): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    PrivacyPolicyPage(navController)
}
