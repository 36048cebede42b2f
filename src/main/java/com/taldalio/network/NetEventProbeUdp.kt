/*
 * Event holding a UDP scenario, token and network type, with no addresses or port.
 */
package com.taldalio.network

import com.taldalio.devstub.NetScenarioUdp
import com.taldalio.devstub.NetType

internal data class NetEventProbeUdp(
    val netScenario: NetScenarioUdp, val token: String,
    val netType: NetType,
) : NetEvent
