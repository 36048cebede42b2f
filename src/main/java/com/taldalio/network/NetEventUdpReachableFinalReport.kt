/*
 * Event carrying the whole list of UDP probe reports for a scenario.
 */
package com.taldalio.network

import com.taldalio.devstub.NetScenarioUdp

internal data class NetEventUdpReachableFinalReport(
    val record: List<UdpProbeReport>,
    val netScenario: NetScenarioUdp
) : NetEvent
