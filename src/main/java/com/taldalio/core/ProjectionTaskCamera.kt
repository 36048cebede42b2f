/*
 * Camera projection task holding an optional stop PendingIntent, an extra key and launch
 * parameters.
 */
package com.taldalio.core

import android.app.PendingIntent
import android.os.Bundle

data class ProjectionTaskCamera(
    val cameraStopPendingIntent: PendingIntent?,
    val cameraExtraKey: String,
    val cameraLaunchParams: Bundle
): ProjectionTask
