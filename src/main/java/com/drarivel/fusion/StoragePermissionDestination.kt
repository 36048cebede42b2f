/*
 * Exposes StoragePermissionPage as a navigation destination; only the stored controller reaches
 * the page, and the scope and entry arguments are ignored.
 */
package com.drarivel.fusion

import androidx.compose.runtime.Composable
import com.drarivel.page.permission_page.StoragePermissionPage
import D2.J_2
import D2.h_2
import X.j

internal class StoragePermissionDestination(
    private val navController: J_2,
) {
    @Composable
    operator fun invoke(scope: j, entry: h_2) {
        StoragePermissionPage(navController)
    }
}
