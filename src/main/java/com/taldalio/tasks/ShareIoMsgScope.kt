package com.taldalio.tasks

import projection.ProjectionScope

/**
 * Message carrying only the scope and no other payload.
 */
internal data class ShareIoMsgScope(override val scope: ProjectionScope) : ShareIoMsg
