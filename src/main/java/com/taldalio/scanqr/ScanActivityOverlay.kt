/*
 * Fills the area inside the given insets with a Canvas and paints overlayMask there, the same
 * drawing ScanActivity passes to QrScanner as its overlay.
 */
package com.taldalio.scanqr

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ScanActivityOverlay(innerPadding: PaddingValues) {
    Canvas(
        modifier = Modifier
            .padding(innerPadding)
            .fillMaxSize()
    ) {
        overlayMask()
    }
}
