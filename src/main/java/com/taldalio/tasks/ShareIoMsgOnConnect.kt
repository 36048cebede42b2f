/*
 * ShareIoMsg pairing its producer scope with an access token and a NetIo.
 */
package com.taldalio.tasks

import com.taldalio.nsdtool.NetIo
import kotlinx.coroutines.channels.ProducerScope

internal data class ShareIoMsgOnConnect(
    val scope: ProducerScope<ShareIoMsg>,
    val accessToken:String,
    val io: NetIo
) : ShareIoMsg
