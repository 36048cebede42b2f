package com.taldalio.display_mirror

import com.taldalio.common.ConnectKey
import kotlinx.coroutines.CompletableDeferred
import logging.AppLog

internal fun MirrorService.mainFlowCompletion(deferred: CompletableDeferred<*>, connectKey: ConnectKey) {
    AppLog.logger.tag("mirror-service");
    AppLog.logger.debug("main flow completion")

    deferred.cancel()

    // Clears the field before stop(), so a later completion finds null and does not stop it twice.
    mediaProjection?.let {
        mediaProjection = null
        it.stop()
    }

    stopEncoderJob()

    reportStatus(connectKey, MirrorEventStop())

    AppLog.logger.tag("Projection@-");
    AppLog.logger.debug("mirroring")
}
