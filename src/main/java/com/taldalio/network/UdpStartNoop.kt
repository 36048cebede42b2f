/*
 * Accepts a flow collector and returns at once, emitting no probe messages.
 */
package com.taldalio.network

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun udpStartNoop(scope: FlowCollector<UdpProbeMsg>) {
    // no op
}
