package com.taldalio.camera_streaming

import android.app.PendingIntent
import x0.P0_2
import x0.P_2
import x0.d_2

/**
 * Every field has a default, so CameraControl() needs no arguments; nullable fields start as null,
 * streamingType as CameraVirtual.
 */
data class CameraControl(
    val resInfo: P0_2<ResolutionInformation?> = d_2.N(null, P_2.V),
    val streamingType: P0_2<StreamingType> = d_2.N(StreamingType.CameraVirtual, P_2.V),
    val lensFacing: P0_2<Int> = d_2.M(1),
    val moduleInfo: P0_2<ModuleInfoPayload?> = d_2.N(null, P_2.V),
    val networkInformation: P0_2<NetworkInformation?> = d_2.N(null, P_2.V),
    val reportPendingIntent: P0_2<PendingIntent?> = d_2.N(null, P_2.V),
    val uiOrientation: P0_2<Int> = d_2.M(0)
)
