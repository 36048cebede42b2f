/*
 * Logs a send failure, cancels the encoder guard job, then posts MMsgNetError to the control
 * channel.
 */
package com.taldalio.camera_streaming

import timber.log.Timber

internal fun HostCamera.abortSendBuffer(encoderGuard: EncoderGuard, e: Throwable, msg : String) {
    Timber.tag("host-camera").d(e, "abort send buffer, $msg").also {
        encoderGuard.cancelEncoderGuardJob("send error")
    }
    runCatching {
        cChannel?.trySend(MMsgNetError)
    }
}
