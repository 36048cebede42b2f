/*
 * Reads the mouse calibration x and y from the intent, each 0.0 when missing, logs them and
 * reports a calibration result.
 */
package com.drarivel.core

import android.content.Intent
import registry.Registry

suspend fun CentralHost.dispatchStartCommandAction37(intent: Intent) {
    Registry.emptyToken.d("MSG_REPORT_MOUSE_CALIBRATION_RESULT")
    val xx = intent.getFloatExtra("x", 0.0f)
    val yy = intent.getFloatExtra("y", 0.0f)
    Registry.emptyToken.d("x: $xx, y: $yy, x will be taken as the standard")
    // As the log says, x is passed for both axes; y is only logged.
    reportMouseCalibrationResult(xx, xx)
}
