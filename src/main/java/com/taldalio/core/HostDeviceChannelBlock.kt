package com.taldalio.core

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import timber.log.Timber

internal suspend fun hostDeviceChannelBlock(channelScope: ProducerScope<Any>) {
    val scoped = HdMsgScope(channelScope)

    // The scope is sent before awaitClose, so the collector receives it as the first element.
    channelScope.send(scoped)

    // Keeps the producer open until the collecting side closes it
    channelScope.awaitClose { logAwaitClose() }
}

private fun logAwaitClose() {
    Timber.tag("hd")
    Timber.d("await close, hd msg")
}
