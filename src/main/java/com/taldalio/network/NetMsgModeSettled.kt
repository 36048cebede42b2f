/*
 * Immutable NetMsg holding a NetSpec and its Android Network, with value equality.
 */
package com.taldalio.network

import android.net.Network

internal data class NetMsgModeSettled(
    val netSpec: NetSpec,
    val network: Network
) : NetMsg
