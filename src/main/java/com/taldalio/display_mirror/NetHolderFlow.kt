/*
 * Drains a NetHolder channel as a flow until the channel is closed or the collecting coroutine is
 * cancelled, discarding each received element.
 */
package com.taldalio.display_mirror

import com.taldalio.nsdtool.NetHolder
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.receiveAsFlow
import timber.log.Timber

private suspend fun awaitNetHolder(channel: Channel<NetHolder>) {
    channel
        .receiveAsFlow()
        .buffer()
        .onCompletion {
            // onCompletion runs on normal close, failure and cancellation alike, so this line logs
            // every end of the drain.
            Timber.tag("mirror-service").d("net holder flow completion")
        }
        .collect()
}
