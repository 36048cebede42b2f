/*
 * Checks a camera-launch intent and packs it into a ProjectionTaskCameraResult. A missing bundle,
 * result receiver, stop PendingIntent, launch-params bundle or extra key gives an empty result and
 * sends no reply. When the camera launches later, the callback stored in the result answers the
 * caller through dispatchStartCommandAction22Receiver.
 */
package com.drarivel.core

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.ProjectionTaskCameraResult
import com.taldalio.devstub.GoModuleInfo
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.support.extractParcelableExtra

suspend fun CentralHost.dispatchStartCommandAction22(
    intent: Intent,
    connectKey: ConnectKey?,
): ProjectionTaskCameraResult {
    val bundle = intent.getBundleExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE") ?: return ProjectionTaskCameraResult()
    val prepareCameraResultReceiver =
        bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_PREPARE_CAMERA_RESULT_RECEIVER", ResultReceiver::class.java)
            ?: return ProjectionTaskCameraResult()
    val stopCameraPendingIntent =
        bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_STOP_CAMERA_PENDING_INTENT", PendingIntent::class.java)
            ?: return ProjectionTaskCameraResult()
    val cameraLaunchParams =
        bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_CAMERA_LAUNCH_PARAMS", Bundle::class.java)
            ?: return ProjectionTaskCameraResult()
    val extraKey = bundle.getString("com.taldalio.pxigo.BUNDLE_KEY_CAMERA_EXTRA_KEY") ?: return ProjectionTaskCameraResult()
    // This value is optional; when it is absent, the session check below is skipped and any
    // connect key is accepted.
    val checkCameraModuleInfo =
        bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_CHECK_CAMERA_PROCESS_KEY", GoModuleInfo::class.java)
    if (checkCameraModuleInfo != null) {
        // A null connect key, or module info that is not GoModuleInfoOk, gives null here; it
        // cannot match the non-null check value, so the request is refused.
        val checkConnectKeyModuleInfo = connectKey?.let { createModuleInfo(it, "") } as? GoModuleInfoOk
        if (checkCameraModuleInfo != checkConnectKeyModuleInfo) {
            Tags.HostManager.d("different bt session, camera not resume")
            // Code -1 with no data tells the caller the camera was not resumed; this is the only
            // early exit that replies to the receiver.
            prepareCameraResultReceiver.send(-1, null)
            return ProjectionTaskCameraResult()

        }
    }
    return ProjectionTaskCameraResult.Builder()
        .withStopPendingIntent(stopCameraPendingIntent)
        .withExtraKey(extraKey)
        .withLaunchParams(cameraLaunchParams)
        .onLaunchCallback { connectKey ->
            dispatchStartCommandAction22Receiver(cameraLaunchParams, prepareCameraResultReceiver, connectKey)
        }
        .build()
}
