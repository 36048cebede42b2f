/*
 * Opens a direct asynchronous socket-channel connection to a remote address and hands the
 * resulting NetHolder to a channel for a consumer. The holder is logged only once the channel has
 * accepted it.
 */
package com.taldalio.display_mirror

import com.taldalio.devstub.NetType
import com.taldalio.devstub.NetTypeSocketInitializer
import com.taldalio.log_utils.LogFilter
import com.taldalio.nsdtool.ConnectionInfo
import com.taldalio.nsdtool.NetHolder
import com.taldalio.nsdtool.OpMode
import com.taldalio.nsdtool.SocketClass
import com.taldalio.nsdtool.customRelease
import com.taldalio.nsdtool.directConnect
import java.net.InetSocketAddress
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.channels.Channel
import timber.log.Timber

private suspend fun MirrorService.connectAndRegister(
    remote: InetSocketAddress,
    mode: NetType,
    channel: Channel<NetHolder>,
) {
    val connectionInfo = ConnectionInfo(
        remote,
        NetTypeSocketInitializer(mode, remote),
        SocketClass.SocketChannel,
        OpMode.Async,
    )

    // The connect attempt gets a 7-second limit; a null result ends the function without sending
    // or logging.
    val netHolder = directConnect(
        connectionInfo,
        7.seconds,
    ) ?: return

    // If the send throws, for example because the channel is closed or the coroutine is cancelled,
    // no receiver owns the holder, so it is released here.
    val sent = runCatching { channel.send(netHolder) }
        .onFailure { customRelease(netHolder) }

    sent.onSuccess {
        Timber.tag("mirror-service").d("use ${LogFilter.hideIp(remote)}")
    }
}
