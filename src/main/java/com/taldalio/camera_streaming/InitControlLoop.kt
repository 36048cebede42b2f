/*
 * Runs the camera's control loop: buffers incoming values, passes each MMsg to the handler and
 * drops anything else, then tears everything down when the flow ends.
 */
package com.taldalio.camera_streaming

import kotlinx.coroutines.flow.buffer
import android.media.MediaFormat
import android.os.Handler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import timber.log.Timber

internal suspend fun HostCamera.initControlLoop(
    msgFlow: Flow<Any>,
    collectControlFlow: suspend (MMsg) -> Unit,
) {
    // Buffering lets the sender run ahead of a slow handler.
    msgFlow.buffer()
        .onStart {
            Timber.tag("host-camera").d("main flow start")
        }.onCompletion {
            Timber.tag("host-camera").d("main flow completion")
            // Teardown runs whether collection ends normally, fails or is cancelled, and always in
            // this order.
            detachPipeline()
            destroyRotationProcess()
            releaseEncoder()
            stopNet()
            connectJob?.let {
                // Cleared before cancelling, so the field never holds a cancelled job.
                connectJob = null
                it.cancel()
            }
        }.collect { msg ->
            if (msg is MMsg) collectControlFlow(msg)
        }
}
