package com.drarivel.page.component.fix_font

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * A text size in sp divided by the system font scale, so the text keeps its size whatever the
 * font setting.
 */
@Composable
fun scaledSp(size: Int): TextUnit = (size / LocalDensity.current.fontScale).sp

@JvmName("scaledSpOf")
@Composable
fun Int.scaledSp(): TextUnit = scaledSp(this)
