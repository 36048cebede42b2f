/*
 * Fills the area inside the given inner padding with a Canvas and runs overlayMask() in that
 * Canvas's draw scope.
 */
package com.taldalio.scanhelper

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun ScanActivityContent(innerPadding: PaddingValues) {
    // Padding is applied before fillMaxSize, so the canvas fills only the space left inside the
    // padding.
    val modifier = Modifier
        .padding(innerPadding)
        .fillMaxSize()
    Canvas(modifier) {
        overlayMask()
    }
}
