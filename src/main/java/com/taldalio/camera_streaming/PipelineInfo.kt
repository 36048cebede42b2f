/*
 * Groups rotation, image format and image size, each defaulting to zero when omitted.
 */
package com.taldalio.camera_streaming

import android.util.Size

data class PipelineInfo(val rotation: Int = 0, val imageFormat: Int = 0, val imageSize: Size = Size(0, 0))
