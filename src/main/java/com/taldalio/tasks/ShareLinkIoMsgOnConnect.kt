/*
 * ShareLinkIoMsg pairing its producer scope with a NetIo, but without an access token.
 */
package com.taldalio.tasks

import com.taldalio.nsdtool.NetIo
import kotlinx.coroutines.channels.ProducerScope

internal data class ShareLinkIoMsgOnConnect(
    val scope: ProducerScope<ShareLinkIoMsg>,
    val io: NetIo
) : ShareLinkIoMsg
