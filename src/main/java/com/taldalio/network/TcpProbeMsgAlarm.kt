/*
 * A TcpProbeMsg variant that carries nothing but a Long tag.
 */
package com.taldalio.network

internal data class TcpProbeMsgAlarm(
    val tag: Long
) : TcpProbeMsg
