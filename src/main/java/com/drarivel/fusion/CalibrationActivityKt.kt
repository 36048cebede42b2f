/*
 * Implements the calibration overlay. On first composition it notifies PxigoService that the view
 * exists, then waits for a pressed mouse pointer, reports its coordinates to the service and calls
 * onClose(true). Separately, a 500 ms timer calls onClose(false). The last press is kept in state
 * and drawn as a small red dot.
 */
package com.drarivel.fusion

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.drarivel.core.PxigoService
import com.taldalio.support.startServiceIntent
import kotlinx.coroutines.delay
import timber.log.Timber

@Composable
fun TransparentOverlayScreen(
	onClose: (Boolean) -> Unit,
) {
	val ctx = LocalContext.current
	// Null until a mouse press arrives; setting it recomposes the Box and draws the marker.
	val latestClick = remember {mutableStateOf<Offset?>(null) }
	
	// Tell the service that the overlay is shown
	LaunchedEffect(Unit) {
		ctx.startServiceIntent(Intent(ctx, PxigoService::class.java).apply {
			action = "com.taldalio.pxigo.ACTION_CALIBRATION_VIEW_CREATED"
		})
	}
	
	Box(modifier = Modifier
		.fillMaxSize()
		.background(Color.Transparent)
		.pointerInput(Unit) {
			awaitPointerEventScope {
				while (true) {
					val event = awaitPointerEvent()
					// Only the first change of each event is examined, so when several pointers
					// are down the others are ignored.
					val ptr: PointerInputChange? = event.changes.firstOrNull()
					// Only a pressed mouse pointer counts as the calibration click
					if (ptr != null && ptr.type == PointerType.Mouse && ptr.pressed) {
						Timber.tag("Calibrate")
						Timber.d("server calibration clicked")
						val position = ptr.position
						latestClick.value = position
						ctx.startServiceIntent(Intent(ctx, PxigoService::class.java).apply {
							action = "com.taldalio.pxigo.ACTION_REPORT_MOUSE_CALIBRATION_RESULT"
							// These coordinates are in pixels relative to this full-screen Box,
							// not in dp.
							putExtra("x", position.x)
							putExtra("y", position.y)
						})
						// Close overlay and return result
						onClose(true)
						// Leaving the scope ends the loop, so this handler reports at most one
						// press.
						return@awaitPointerEventScope
					}
				}
			}
		}
	) {
		// This starts along with the content, so onClose(false) is called after 500 ms even if no
		// pointer event has come.
		LaunchedEffect(Unit) {
			delay(500)
			// Close overlay and return result
			onClose(false)
		}
		latestClick.value?.let { lastClick ->
			// Mark the clicked position
			Box(modifier = Modifier
				.offset { IntOffset(lastClick.x.toInt(), lastClick.y.toInt()) }
				.size(10.dp)
				.background(Color.Red, CircleShape)
			)
		}
	}
}
