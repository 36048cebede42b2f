/*
 * Shows a full-screen, edge-to-edge calibration overlay and returns its outcome to the caller. The
 * composable reports whether a click happened, and the activity puts that in the "clicked" extra
 * with RESULT_OK and then finishes.
 */
package com.drarivel.fusion

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowInsets
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.annotation.RequiresApi
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import timber.log.Timber

class CalibrationActivity : ComponentActivity() {
	
	@SuppressLint("WrongConstant", "NewApi")
	private fun hideSystemBars() {
		// ★ 最重要：先取得DecorView的控制器時，要用 window 而不是 this
		window.also { activityWindow ->
			WindowCompat.getInsetsController(
				activityWindow,
				window.decorView
			).apply {
				// Hides the status and navigation bars together; a swipe from the edge brings them
				// back only temporarily.
				hide(WindowInsets.Type.systemBars())
				systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
			}
		}
	}
	
	@RequiresApi(Build.VERSION_CODES.R)
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContent {
			TransparentOverlayScreen { clicked ->
				// Return result to the calling activity
				val resultIntent = Intent().apply {
					putExtra("clicked", clicked)
				}
				// RESULT_OK is sent for both outcomes, so only the boolean extra tells them apart.
				setResult(RESULT_OK, resultIntent)
				finish()
			}
		}
		// Lets the content extend under the system bar areas instead of being inset by them.
		window.also { activityWindow ->
			WindowCompat.setDecorFitsSystemWindows(activityWindow, false)
		}
		hideSystemBars()
	}
	
	override fun onResume() {
		super.onResume()
		Timber.apply {
			tag("Calibrate")
			d("onResume")
		}
	}
}
