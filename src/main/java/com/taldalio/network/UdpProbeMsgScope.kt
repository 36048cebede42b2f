package com.taldalio.network

import projection.ProjectionScope

/**
 * Hands a non-null ProjectionScope to whoever consumes UdpProbeMsg messages.
 */
internal data class UdpProbeMsgScope(val scope : ProjectionScope) : UdpProbeMsg
