package com.taldalio.display_mirror

import com.taldalio.nsdtool.NetIo
import kotlinx.coroutines.channels.Channel
import timber.log.Timber

suspend fun sendConnectMessage(channel: Channel<Any>, io: NetIo) {
    Registry.logger.run {
        setTag("host-mirror")
        info("on connect!!!")
    }
    // If the send fails, for example on a closed channel, the connection is closed here so it is
    // not leaked.
    try {
        channel.send(MMsgOnConnect(io))
    } catch (ex: Throwable) {
        io.close()
    }
}
