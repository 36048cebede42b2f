/*
 * A TcpProbeMsg variant that wraps one TcpProbeReport, so reports and alarms share a single sealed
 * type.
 */
package com.taldalio.network

internal data class TcpProbeMsgTcpReport(
    val report: TcpProbeReport
) : TcpProbeMsg
