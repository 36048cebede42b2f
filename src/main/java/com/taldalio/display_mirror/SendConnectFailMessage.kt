package com.taldalio.display_mirror

import kotlinx.coroutines.channels.Channel
import java.util.Date

suspend fun sendConnectFailMessage(channel: Channel<Any>) {
    try {
        // Send failures are swallowed; the payload is the failure time in epoch milliseconds.
        channel.send(MMsgOnConnectFail(Date().time))
    } catch (ignored: Throwable) { }
}
