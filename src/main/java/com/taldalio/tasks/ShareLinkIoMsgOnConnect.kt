package com.taldalio.tasks

import com.taldalio.nsdtool.NetIo
import projection.ProjectionScope

/**
 * Link connect message; unlike ShareIoMsgOnConnect, it carries no access token.
 */
internal data class ShareLinkIoMsgOnConnect(
    override val scope: ProjectionScope,
    val io: NetIo
) : ShareLinkIoMsg
