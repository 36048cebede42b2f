/*
 * Wraps a ProducerScope that emits UdpProbeMsg values as a UdpProbeMsg itself; equality uses the
 * scope's equals.
 */
package com.taldalio.network

import kotlinx.coroutines.channels.ProducerScope

internal data class UdpProbeMsgScope(val scope : ProducerScope<UdpProbeMsg>) : UdpProbeMsg
