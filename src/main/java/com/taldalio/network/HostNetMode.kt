package com.taldalio.network

import android.net.Network

/**
 * Two nulls count as equal; otherwise both must be non-null with the same networkHandle, so
 * separate Network objects can match.
 */
fun isNetworkEqual(network1: Network?, network2: Network?): Boolean {
    return (network1 == null && network2 == null) ||
        (network1 != null && network2 != null && network1.networkHandle == network2.networkHandle)
}

fun NetModeEvent.netSpec() = when (this) {
    is NetModeEventLosing -> netSpec
    is NetModeEventLost -> netSpec
    is NetModeEventSettled -> netSpec
    is NetModeEventUnavailable -> netSpec
}

/**
 * Unavailable events carry no network; other events give null when their network is not a
 * CommonNetwork.
 */
fun NetModeEvent.network() = when (this) {
    is NetModeEventLosing -> network as? CommonNetwork
    is NetModeEventLost -> network as? CommonNetwork
    is NetModeEventSettled -> network as? CommonNetwork
    is NetModeEventUnavailable -> null
}
