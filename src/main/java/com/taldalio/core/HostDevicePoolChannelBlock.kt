package com.taldalio.core

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import timber.log.Timber

internal suspend fun hostDevicePoolChannelBlock(channelScope: ProducerScope<Any>) {
    val scoped = HdpMsgScope(channelScope)

    // The scope is sent before awaitClose, so the collector receives it as the first element.
    channelScope.send(scoped)

    // Keeps the producer open until the collecting side closes it
    channelScope.awaitClose { logAwaitClose() }
}

private fun logAwaitClose() {
    Timber.tag("hdp")
    Timber.d("await close, hdp msg")
}
