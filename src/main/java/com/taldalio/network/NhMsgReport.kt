/*
 * Message pairing a network scenario with the probe report made for it.
 */
package com.taldalio.network

import com.taldalio.devstub.NetScenario

internal data class NhMsgReport(
    val scenario: NetScenario,
    val result: ProbeReport
) : NhMsg
