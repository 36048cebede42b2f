package com.taldalio.network

import projection.ProjectionScope

/**
 * Carries only a ProjectionScope, so equality depends entirely on ProjectionScope's own equals.
 */
internal data class NetMsgScope(val scope: ProjectionScope): NetMsg
