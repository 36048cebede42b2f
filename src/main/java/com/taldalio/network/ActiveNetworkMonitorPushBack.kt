package com.taldalio.network

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel

/**
 * Never throws: a failed send closes the monitored producer, whose awaitClose then unregisters the
 * callback.
 */
internal suspend fun activeNetworkMonitorPushBack(
    message: NetMsg,
    channel: SendChannel<NetMsg>,
    scopeDeferred: CompletableDeferred<ProducerScope<*>?>,
) {
    val result = runCatching { channel.send(message) }
    if (result.exceptionOrNull() != null) {
        // Sending failed: close the producer scope of the monitored flow, if there is one
        runCatching { scopeDeferred.await()?.close() }
    }
}
