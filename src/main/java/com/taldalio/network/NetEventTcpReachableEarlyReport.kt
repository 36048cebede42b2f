/*
 * Event pairing a TcpProbeReport record with a TCP scenario.
 */
package com.taldalio.network

import com.taldalio.devstub.NetScenarioTcp

internal data class NetEventTcpReachableEarlyReport(val record: TcpProbeReport, val netScenario: NetScenarioTcp) : NetEvent
