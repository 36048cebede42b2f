/*
 * Immutable NetMsg pairing a NetSpec with an Android Network; compared by value.
 */
package com.taldalio.network

import android.net.Network

internal data class NetMsgModeLost(
    val netSpec: NetSpec,
    val network: Network
) : NetMsg
