/*
 * A UdpProbeMsg variant holding an Int tag, rather than the Long tag the alarm uses.
 */
package com.taldalio.network

internal data class UdpProbeMsgComplete(
    val tag: Int
) : UdpProbeMsg
