package com.taldalio.tasks

import projection.ProjectionScope

/**
 * Link message whose only payload is the scope itself.
 */
internal data class ShareLinkIoMsgScope(override val scope: ProjectionScope) : ShareLinkIoMsg
