/*
 * Completes the deferred with null, ignoring the cause, so later awaits get no channel.
 */
package com.taldalio.network

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ProducerScope

internal fun udpErrorHandler(deferred: CompletableDeferred<ProducerScope<UdpProbeMsg>?>, cause: Throwable?) {
    deferred.complete(null)
}
