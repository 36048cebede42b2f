/*
 * Tears a session down after the main flow ends: cancels the deferred, clears the media projection
 * field and then stops it, stops the encoder job, and reports a stop event for the connection key.
 */
package com.taldalio.display_mirror

import com.taldalio.common.ConnectKey
import kotlinx.coroutines.CompletableDeferred
import timber.log.Timber

internal fun MirrorService.mainFlowCompletion(deferred: CompletableDeferred<*>, connectKey: ConnectKey) {
    Timber.tag("mirror-service");
    Timber.d("main flow completion")

    deferred.cancel()

    mediaProjection?.let {
        mediaProjection = null
        it.stop()
    }

    stopEncoderJob()

    reportStatus(connectKey, MirrorEventStop())

    Timber.tag("Projection@-");
    Timber.d("mirroring")
}
