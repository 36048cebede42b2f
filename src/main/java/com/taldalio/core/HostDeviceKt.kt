/*
 * Logs the camera stop details, then sends the stop pending intent with the launch parameters as
 * an extra.
 */
@file:JvmName("HostDeviceKt")

package com.taldalio.core

import android.content.Context
import android.content.Intent
import com.taldalio.common.Tags
import com.taldalio.common.d

fun ProjectionTaskCamera.sendStopCameraIntent(context: Context) {
    d(Tags.HostManager, "sendStopCameraIntent, ${cameraExtraKey}, ${cameraLaunchParams}")

    val data = Intent()
    data.putExtra(cameraExtraKey, cameraLaunchParams.deepCopy())
    // If cameraStopPendingIntent is null, the intent is built but nothing is sent.
    cameraStopPendingIntent?.send(context, 0, data)
}
