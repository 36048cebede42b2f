/*
 * Message pairing a CameraX PreviewView with a ResInfo, and equality compares both.
 */
package com.taldalio.camera_streaming

import androidx.camera.view.PreviewView

internal data class MMsgControlBindPreview(
    val view: PreviewView,
    val resInfo: ResInfo
) : MMsg
