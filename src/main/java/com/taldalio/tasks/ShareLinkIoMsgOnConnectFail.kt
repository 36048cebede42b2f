package com.taldalio.tasks

import projection.ProjectionScope

/**
 * Failure carries only the scope, unlike the Long tag in ShareIoMsgOnConnectFail.
 */
internal data class ShareLinkIoMsgOnConnectFail(
    override val scope: ProjectionScope
) : ShareLinkIoMsg
