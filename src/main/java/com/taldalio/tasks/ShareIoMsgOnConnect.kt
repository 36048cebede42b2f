package com.taldalio.tasks

import com.taldalio.nsdtool.NetIo
import projection.ProjectionScope

/**
 * Connect message carrying an access token, which the ShareLink variant lacks.
 */
internal data class ShareIoMsgOnConnect(
    override val scope: ProjectionScope,
    val accessToken:String,
    val io: NetIo
) : ShareIoMsg
