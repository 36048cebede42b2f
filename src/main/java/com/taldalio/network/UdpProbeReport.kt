/*
 * Parcelable ProbeReport holding only an InetAddress, without the result or timestamp that
 * TcpProbeReport has.
 */
package com.taldalio.network

import java.net.InetAddress
import kotlinx.parcelize.Parcelize

@Parcelize
data class UdpProbeReport(
    val record: InetAddress,
) : ProbeReport
