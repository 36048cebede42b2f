/*
 * Forwards each ConnectivityManager network callback as a NetNotify value into a coroutine
 * producer channel, so consumers read network changes as a stream of messages. Each override calls
 * the framework's default first, then sends without suspending.
 */
package com.taldalio.network

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.os.SystemClock
import kotlinx.coroutines.channels.ProducerScope

internal class NetModeCallback(private val producerScope: ProducerScope<NetNotify>) :
    ConnectivityManager.NetworkCallback() {
    // Creation time, used as this callback's identity in equals/hashCode
    private val timestamp = SystemClock.elapsedRealtime()

    /**
     * Equal only to an instance of exactly this class with the same creation timestamp; subclasses
     * never match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != NetModeCallback::class.java) return false
        other as NetModeCallback
        if (timestamp != other.timestamp) return false
        return true
    }

    override fun hashCode(): Int {
        return timestamp.hashCode()
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        // trySend never suspends the callback thread; its result is ignored, so a full or closed
        // channel drops the notification.
        producerScope.trySend(NetNotifyOnAvailable(network))
    }

    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        super.onBlockedStatusChanged(network, blocked)
        producerScope.trySend(NetNotifyOnBlockedStatusChanged(network, blocked))
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        producerScope.trySend(NetNotifyOnCapabilitiesChanged(network, networkCapabilities))
    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties)
        producerScope.trySend(NetNotifyOnLinkPropertiesChanged(network, linkProperties))
    }

    override fun onLosing(network: Network, maxMsToLive: Int) {
        super.onLosing(network, maxMsToLive)
        // maxMsToLive is not forwarded; only the network reaches the consumer.
        producerScope.trySend(NetNotifyOnLosing(network))
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        producerScope.trySend(NetNotifyOnLost(network))
    }

    override fun onUnavailable() {
        super.onUnavailable()
        // No network exists here, so the notification carries no arguments.
        producerScope.trySend(NetNotifyOnUnavailable())
    }
}
