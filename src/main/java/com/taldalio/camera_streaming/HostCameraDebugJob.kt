/*
 * Sends a counting heartbeat message into the channel once a second until the scope is cancelled
 * or a send fails, then logs that it stopped and whether a failed send caused it.
 */
package com.taldalio.camera_streaming

import timber.log.Timber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.seconds

internal suspend fun CoroutineScope.startDebugJob(mMsgChannel: SendChannel<in MMsgDebug>) {
    var counting = 0
    val isHeartBeatStop = object {
        var mIsStop = false
    }
    runCatching {
        while (isActive && !isHeartBeatStop.mIsStop) {
            delay(1.seconds)
            val input = MMsgDebug(++counting)
            // A full or closed channel ends the loop instead of suspending; the first message
            // carries 1.
            mMsgChannel.trySend(input).onFailure {
                isHeartBeatStop.mIsStop = true
            }
        }
    }.onFailure {
        Timber.tag("host-camera")
        Timber.d(it, "heart beat")
    }
    Timber.tag("host-camera")
    Timber.d("heart beat stop, ${isHeartBeatStop.mIsStop}")
}
