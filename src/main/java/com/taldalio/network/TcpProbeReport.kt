/*
 * Parcelable ProbeReport that pairs a socket address with a CheckClientTokenResult and a Long
 * timestamp.
 */
package com.taldalio.network

import java.net.InetSocketAddress
import kotlinx.parcelize.Parcelize

@Parcelize
data class TcpProbeReport(
    val record: InetSocketAddress,
    val result: CheckClientTokenResult,
    val timestamp: Long
) : ProbeReport
