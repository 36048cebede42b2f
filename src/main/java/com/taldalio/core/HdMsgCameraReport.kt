/*
 * Internal message pairing a CameraEvent with a suspend callback over ConnectKey and
 * ProjectionTaskCamera.
 */
package com.taldalio.core

import com.taldalio.common.CameraEvent
import com.taldalio.common.ConnectKey

internal data class HdMsgCameraReport(
    val code: CameraEvent,
    val block: suspend (ConnectKey, ProjectionTaskCamera) -> Unit
) : HdMsg
