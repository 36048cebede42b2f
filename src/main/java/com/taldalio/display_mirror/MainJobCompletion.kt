package com.taldalio.display_mirror

import com.taldalio.common.ConnectKey
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * onCompletion action of the main flow: releases the audio record and the projection.
 */
internal class MainJobCompletion internal constructor(
    private val mirror: HostMirror,
    private val key: ConnectKey,
) {
    suspend operator fun invoke(collector: FlowCollector<*>, cause: Throwable?) {
        Timber.tag("host-mirror")
        Timber.d("main flow completion")
        var exception: Throwable? = null
        // hostRecord is cleared before stopping, so a later completion never stops or releases the
        // same record again.
        mirror.hostRecord?.let { hostAudioRecord ->
            mirror.hostRecord = null
            // Release is attempted even if stop throws. Either failure is only logged, so the projection
            // and encoder guard are still shut down.
            try {
                hostAudioRecord.stop()
            } catch (e: Throwable) {
                exception = e
            }
            try {
                hostAudioRecord.release()
            } catch (e: Throwable) {
                exception = e
            }
        }
        exception?.let {
            Timber.tag("host-mirror")
            Timber.d(it, "release audio resource")
        }
        mirror.mediaProjection?.let { mediaProjection ->
            mirror.mediaProjection = null
            mediaProjection.stop()
        }
        mirror.stopEncoderGuard("control flow completion")
        mirror.reportStatus(key, MirrorEventStop())
        Timber.tag("Projection@-")
        Timber.d("mirroring")
    }
}
