/*
 * Logs the connect and hands the new connection to the channel's receiver.
 */
package com.taldalio.display_mirror

import com.taldalio.nsdtool.NetIo
import kotlinx.coroutines.channels.SendChannel
import timber.log.Timber

internal suspend fun sendConnectMessage(channel: SendChannel<Any>, io: NetIo) {
    Timber.tag("host-mirror")
    Timber.i("on connect!!!")
    try {
        channel.send(MMsgOnConnect(io))
    } catch (ex: Throwable) {
        // A failed send means the receiver never gets the connection, so it is closed here.
        io.close()
    }
}
