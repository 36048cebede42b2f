/*
 * Holds one reusable composable lambda that draws the close icon with five dp of padding and a
 * fixed tint, kept in a nested object so a single instance is shared.
 */
package com.drarivel.fusion

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal object ComposableSingletons {
	object PxigoMainActivityKt {
		internal val `lambda$-2023428102`: @Composable () -> Unit = {
			Icon(painter = painterResource(R.drawable.close), contentDescription = "Close", modifier = Modifier.padding(5.dp), tint = Color(0xFFE6003E))
		}
	}
}
