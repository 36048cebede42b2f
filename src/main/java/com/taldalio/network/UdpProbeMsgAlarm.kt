/*
 * A UdpProbeMsg variant holding a Long tag, unlike the Int tag used for completion.
 */
package com.taldalio.network

internal data class UdpProbeMsgAlarm(
    val tag: Long
) : UdpProbeMsg
