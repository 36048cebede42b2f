/*
 * A TcpProbeMsg carrying a ProducerScope, through which further TcpProbeMsg values can be sent.
 */
package com.taldalio.network

import kotlinx.coroutines.channels.ProducerScope

internal data class TcpProbeMsgScope(
    val scope: ProducerScope<TcpProbeMsg>
) : TcpProbeMsg
