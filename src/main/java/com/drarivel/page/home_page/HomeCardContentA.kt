package com.drarivel.page.home_page

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

// Card content that draws nothing
@Composable
internal fun ColumnScope.HomeEmptyCardContent() {
}
