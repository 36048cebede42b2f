/*
 * Each of the three labels is the same white "OK" Text, sized 16 through scaledSp so that the
 * system font scale does not enlarge it.
 */
package com.drarivel.page.component

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.drarivel.page.component.fix_font.scaledSp

// The single-button dialogs label their button "OK", as InitDialog does.

@Composable
fun SpeedUpMouseDialogButtonLabel() = Text(text = "OK", color = Color.White, fontSize = scaledSp(16))

@Composable
fun SplitModeWarningDialogButtonLabel() = Text(text = "OK", color = Color.White, fontSize = scaledSp(16))

@Composable
fun StopCurrentTaskWarningDialogButtonLabel() = Text(text = "OK", color = Color.White, fontSize = scaledSp(16))
