/*
 * Pairs a possibly null socket address with a message string; it is not Parcelable.
 */
package com.taldalio.network

import java.net.SocketAddress

data class UdpResult(
    val socketAddress: SocketAddress?,
    val message: String
)
