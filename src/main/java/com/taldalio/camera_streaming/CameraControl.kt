/*
 * Holds camera and streaming state as Compose MutableState fields, so UI that reads them
 * recomposes when any is set. Each field starts empty or at a default: lens facing 1, UI
 * orientation 0, streaming type CameraVirtual.
 */
package com.taldalio.camera_streaming

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import android.app.PendingIntent

data class CameraControl(
    val resInfo: MutableState<ResolutionInformation?> = mutableStateOf(null),
    val streamingType: MutableState<StreamingType> = mutableStateOf(StreamingType.CameraVirtual),
    val lensFacing: MutableState<Int> = mutableIntStateOf(1),
    val moduleInfo: MutableState<ModuleInfoPayload?> = mutableStateOf(null),
    val networkInformation: MutableState<NetworkInformation?> = mutableStateOf(null),
    val reportPendingIntent: MutableState<PendingIntent?> = mutableStateOf(null),
    val uiOrientation: MutableState<Int> = mutableIntStateOf(0)
)
