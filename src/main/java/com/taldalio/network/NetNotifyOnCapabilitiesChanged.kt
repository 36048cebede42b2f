/*
 * Immutable NetNotify value pairing a Network with NetworkCapabilities; data-class equality
 * compares both fields.
 */
package com.taldalio.network

import android.net.Network
import android.net.NetworkCapabilities

internal data class NetNotifyOnCapabilitiesChanged(
    val network: Network,
    val capabilities: NetworkCapabilities,
): NetNotify
