/*
 * Forwards ConnectivityManager network-active callbacks into a producer channel as notifications
 * stamped in nanoseconds. Equality and hash use only the creation time in milliseconds, so two
 * listeners built in the same millisecond compare equal.
 */
package com.taldalio.network

import android.net.ConnectivityManager
import android.os.SystemClock
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking

internal class ActiveListener(private val scope: ProducerScope<ActiveNotify>) : ConnectivityManager.OnNetworkActiveListener {
    private val timestamp = SystemClock.elapsedRealtime()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ActiveListener
        if (timestamp != other.timestamp) return false
        return true
    }

    override fun hashCode(): Int {
        return timestamp.hashCode()
    }

    override fun onNetworkActive() {
        // trySendBlocking blocks the callback thread while the channel is full instead of dropping
        // the event.
        scope.trySendBlocking(DefaultActiveNotify(SystemClock.elapsedRealtimeNanos()))
    }
}
