package com.taldalio.camera_streaming

import android.app.PendingIntent
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.network.NetworkInformation

/**
 * What a camera session is started with, as loadCameraLaunchParam reads it from the launch bundle:
 * the streaming type, the PC module's connection info, the network to reach it, where status
 * reports go and the lens to open first (-1 when the bundle names none).
 */
data class CameraLaunchParam(
    val streamingType: StreamingType,
    val moduleInfo: GoModuleInfoOk,
    val networkInformation: NetworkInformation,
    val reportPendingIntent: PendingIntent,
    val lensFacing: Int,
)
