/*
 * Message asking for a UDP probe for one network type and scenario, with an access token.
 */
package com.taldalio.network

import com.taldalio.devstub.CheckConnectivityScenario
import com.taldalio.devstub.NetType

internal data class NhMsgProbeUdp(
    val netType: NetType,
    val scenario: CheckConnectivityScenario,
    val accessToken: String
) : NhMsg
