/*
 * Tears a host mirror down in order: pipeline, display box, projection, network proxy, pending
 * channel, threads, then foreground state and onStopSelf.
 */
package com.taldalio.display_mirror

import kotlinx.coroutines.cancel
import timber.log.Timber

internal suspend fun shutdownHostMirror(mirror: HostMirror) {

    try {
        mirror.releasePipeline()
    } finally {
        Timber.tag("host-mirror")
        Timber.i("-- down")
    }

    DisplayHost.releaseDisplayBox()

    mirror.mediaProjection?.let {
        // Each field is nulled before release, so a second shutdown skips it.
        mirror.mediaProjection = null
        it.stop()
    }

    mirror.ioProxy?.let {
        mirror.ioProxy = null
        it.close()
    }

    mirror.channelDeferred?.let {
        mirror.channelDeferred = null
        // Completing with null wakes anyone awaiting the channel.
        it.complete(null)
    }

    mirror.cChannel?.let {
        mirror.cChannel = null
        it.close(null)
    }

    mirror.codecHandler.looper.quitSafely()
    mirror.handlerThread.quitSafely()
    mirror.esDispatcher?.cancel()

    mirror.rendererHandler?.looper?.quitSafely()
    mirror.rendererHandlerThread?.quitSafely()

    mirror.unhookForeground()

    mirror.onStopSelf()

}
