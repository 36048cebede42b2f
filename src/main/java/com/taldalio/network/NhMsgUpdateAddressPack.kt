package com.taldalio.network

import async.PendingResult

import java.net.InetAddress

/**
 * Address list and port are not checked here, so an empty list passes.
 */
internal data class NhMsgUpdateAddressPack(
    val addressList: List<InetAddress>,
    val port: Int,
    val deferred: PendingResult
) : NhMsg
