/*
 * Event carrying every TCP probe report gathered for one scenario.
 */
package com.taldalio.network

import com.taldalio.devstub.NetScenarioTcp

internal data class NetEventTcpReachableFinalReport(
    val record: List<TcpProbeReport>,
    val netScenario: NetScenarioTcp
) : NetEvent
