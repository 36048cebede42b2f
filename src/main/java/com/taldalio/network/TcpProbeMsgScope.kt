package com.taldalio.network

import projection.ProjectionScope

/**
 * TcpProbeMsg delivering a ProjectionScope to its receiver.
 */
internal data class TcpProbeMsgScope(
    val scope: ProjectionScope
) : TcpProbeMsg
