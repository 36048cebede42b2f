package com.taldalio.core.bluetooth

import projection.ProjectionScope

/**
 * Wraps a ProjectionScope so it can travel as a DispatcherMessage.
 */
data class DispatcherScope(val scope: ProjectionScope) : DispatcherMessage
