package com.taldalio.network

import projection.ProjectionScope

/**
 * Hands a non-null ProjectionScope to whoever consumes UdpNotify messages.
 */
internal data class UdpNotifyScope(val scope: ProjectionScope) : UdpNotify
