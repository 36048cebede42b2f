/*
 * Sends a connect-failure message stamped with the current epoch milliseconds; send failures are
 * swallowed.
 */
package com.taldalio.display_mirror

import kotlinx.coroutines.channels.SendChannel
import java.util.Date

internal suspend fun sendConnectFailMessage(channel: SendChannel<Any>) {
    try {
        channel.send(MMsgOnConnectFail(Date().time))
    } catch (ignored: Throwable) { }
}
