/*
 * Message supplying a new address list and port, with a Unit deferred that only signals
 * completion.
 */
package com.taldalio.network

import kotlinx.coroutines.CompletableDeferred

import java.net.InetAddress

internal data class NhMsgUpdateAddressPack(
    val addressList: List<InetAddress>,
    val port: Int,
    val deferred: CompletableDeferred<Unit>
) : NhMsg
