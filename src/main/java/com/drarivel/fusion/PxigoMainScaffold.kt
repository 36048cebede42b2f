/*
 * Wraps the main content in a Surface that takes only the top inset of the supplied padding as its
 * own padding. The full padding values still go to PxigoMainContent, so the content stays
 * responsible for the remaining edges.
 */
package com.drarivel.fusion

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.c_2
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal class PxigoMainScaffold(private val activity: PxigoMainActivity) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // The modifier applies only innerPadding's top value here, then passes the result through
        // c_2.c with 1.0f and chains c_2.b.
        Surface(
            modifier = c_2.c(
                Modifier.padding(top = innerPadding.calculateTopPadding()),
                1.0f
            )
                .then(c_2.b),
            color = Color(R0.s_2.e.toULong()),
        ) { PxigoMainContent(activity, innerPadding) }
    }
}
