/*
 * Runs when the main flow ends: completes the deferred with null, cancels and clears any connect
 * job, then stops networking.
 */
package com.taldalio.camera_streaming

import kotlinx.coroutines.CompletableDeferred
import timber.log.Timber

fun CameraService.logMainFlowCompletion(deferred: CompletableDeferred<Unit?>) {
    Timber.tag("CS").d("main flow completion")

    deferred.complete(null)
    connectJob?.let {
        connectJob = null
        it.cancel()
    }
    stopNet()
}
