package com.drarivel.page.component.custom.toast

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The look of one kind of sweet toast: its icon, fill and border colours.
 */
sealed class SweetToastProperty(val icon: ImageVector, val backgroundColor: Color, val borderColor: Color) {
    object Success : SweetToastProperty(Icons.Filled.CheckCircle, Color(0xFFE8F5E9), Color(0xFF43A047))
    object Warning : SweetToastProperty(Icons.Filled.Warning, Color(0xFFFFF8E1), Color(0xFFFFA000))
}
