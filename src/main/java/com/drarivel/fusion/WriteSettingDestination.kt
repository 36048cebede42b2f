/*
 * Exposes WriteSettingPage as a navigation destination, passing the controller, the activity's
 * preference object and the current uiState value. Because uiState is read during composition, a
 * state change recomposes the page with a fresh snapshot.
 */
package com.drarivel.fusion

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.drarivel.page.permission_page.WriteSettingPage
import D2.J_2
import D2.h_2
import X.j

internal class WriteSettingDestination(
    private val navController: J_2,
    private val activity: PxigoMainActivity,
    private val uiState: State<MainUiState>,
) {
    @Composable
    operator fun invoke(scope: j, entry: h_2) {
        // The preferences come from the activity on each invocation, so the page reads the
        // activity's current instance.
        val pref = activity.preferenceUtility
        WriteSettingPage(
            navController = navController,
            pref = pref,
            uiState = uiState.value,
        )
    }
}
