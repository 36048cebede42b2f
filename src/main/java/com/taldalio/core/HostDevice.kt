package com.taldalio.core

import android.content.Context
import android.content.Intent
import com.taldalio.common.Tags
import com.taldalio.common.d

internal fun ProjectionTaskCamera.sendStopCameraIntent(context: Context) {
  d(
    Tags.HostManager,
    "sendStopCameraIntent, $cameraExtraKey, $cameraLaunchParams",
  )
  val intent = Intent().apply {
    // The intent carries a deep copy rather than the stored cameraLaunchParams instance.
    putExtra(cameraExtraKey, cameraLaunchParams.deepCopy())
  }
  // Nothing is sent when no stop PendingIntent is set.
  cameraStopPendingIntent?.send(context, 0, intent)
}
