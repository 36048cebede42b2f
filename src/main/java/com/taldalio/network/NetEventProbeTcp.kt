/*
 * Event carrying a TCP scenario, token, address list, port and network type; equality compares all
 * five fields.
 */
package com.taldalio.network

import com.taldalio.devstub.NetScenarioTcp
import com.taldalio.devstub.NetType
import java.net.InetAddress

internal data class NetEventProbeTcp(
    val netScenario: NetScenarioTcp, val token: String,
    val addressList: List<InetAddress>,
    val port: Int,
    val netType: NetType,
) : NetEvent
