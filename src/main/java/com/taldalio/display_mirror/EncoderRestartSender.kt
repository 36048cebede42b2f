/*
 * Sends an encoder-restart message carrying the given NetIo on a producer channel, ignoring any
 * send failure.
 */
package com.taldalio.display_mirror

import com.taldalio.nsdtool.NetIo
import kotlinx.coroutines.channels.ProducerScope

private suspend fun sendEncoderRestart(channel: ProducerScope<in MMsgEncoderRestart>, io: NetIo) {
    runCatching {
        channel.send(MMsgEncoderRestart(io))
    }
}
