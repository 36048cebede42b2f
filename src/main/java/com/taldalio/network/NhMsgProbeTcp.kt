/*
 * Carries network type, scenario, port and access token; unlike the other messages it holds no
 * deferred for a reply.
 */
package com.taldalio.network

import com.taldalio.devstub.CheckConnectivityScenario
import com.taldalio.devstub.NetType

internal data class NhMsgProbeTcp(
    val netType: NetType,
    val scenario: CheckConnectivityScenario,
    val port: Int,
    val accessToken: String,
) : NhMsg
