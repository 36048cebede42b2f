package com.drarivel.fusion

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The theme setContent wraps the activity's content in (named by PxigoMainActivity.onCreate; no
 * file held it): the Material 3 defaults.
 */
@Composable
fun CompatibleTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
