/*
 * Builds a PipelineInfo from the image message's fields, including a Size made from its c() and
 * b() values, and stores it on the service.
 */
package com.taldalio.camera_streaming

import android.util.Size

private suspend fun controlLoopImagePipelineInfo(service: CameraService, msg: MMsgImage) {
    service.setPipelineInfo(
        PipelineInfo(
            msg.image.o().c(),
            msg.image.e(),
            Size(msg.image.c(), msg.image.b())
        )
    )
}
