/*
 * Handshakes over the io from an MMsgOnConnect, using the pipeline's width and height, then sends
 * MMsgOnHandshake to the control channel.
 */
package com.taldalio.camera_streaming

import android.util.Size
import kotlinx.coroutines.CoroutineScope

internal suspend fun HostCamera.handshake(scope: CoroutineScope,msg : MMsg,config: StreamingConfig) {
    val size =  Size(pipelineInfo.width(), pipelineInfo.height())
    // Failures become a null result, so the reply is still sent.
    val result = runCatching {
        beginHandshake((msg as MMsgOnConnect).io, config.streamingType, config.moduleInfo.accessToken, size)
    }.getOrNull()

    runCatching {
        cChannel?.send(MMsgOnHandshake((msg as MMsgOnConnect).io, result))
    }
}
