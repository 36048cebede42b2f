/*
 * A UdpProbeMsg variant wrapping a single UdpProbeReport, so reports fit the same sealed type as
 * alarms.
 */
package com.taldalio.network

internal data class UdpProbeMsgUdpReport(
    val report: UdpProbeReport
) : UdpProbeMsg
