/*
 * Event carrying a single UDP probe report before the run finishes.
 */
package com.taldalio.network

import com.taldalio.devstub.NetScenarioUdp

internal data class NetEventUdpReachableEarlyReport(
    val record: UdpProbeReport,
    val netScenario: NetScenarioUdp
) : NetEvent
