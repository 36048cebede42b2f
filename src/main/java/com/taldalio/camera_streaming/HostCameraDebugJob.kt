package com.taldalio.camera_streaming

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.seconds

suspend fun CoroutineScope.startDebugJob(mMsgChannel: SendChannel<in MMsgDebug>) {
    var counting = 0
    val isHeartBeatStop = object {
        var mIsStop = false
    }
    // runCatching also traps the CancellationException from delay, so the stop log still runs.
    runCatching {
        while (isActive && !isHeartBeatStop.mIsStop) {
            delay(1.seconds)
            val input = MMsgDebug(++counting)
            // trySend never suspends; a full or closed channel ends the loop.
            mMsgChannel.trySend(input).onFailure {
                isHeartBeatStop.mIsStop = true
            }
        }
    }.onFailure {
        c9.e_2.a.c("host-camera")
        c9.e_2.a.d(it, "heart beat")
    }
    c9.e_2.a.c("host-camera")
    c9.e_2.a.d("heart beat stop, ${isHeartBeatStop.mIsStop}")
}
