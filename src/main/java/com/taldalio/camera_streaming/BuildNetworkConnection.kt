/*
 * Opens a direct connection to the given address and passes the resulting holder to a channel for
 * a consumer to take. If directConnect, given a seven-second limit, yields no holder, the call
 * ends without sending anything, and a holder that the channel refuses is released.
 */
package com.taldalio.camera_streaming

import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.devstub.NetTypeSocketInitializer
import com.taldalio.log_utils.LogFilter
import com.taldalio.nsdtool.ConnectionInfo
import com.taldalio.nsdtool.NetHolder
import com.taldalio.nsdtool.OpMode
import com.taldalio.nsdtool.SocketClass
import com.taldalio.nsdtool.customRelease
import com.taldalio.nsdtool.directConnect
import kotlinx.coroutines.channels.Channel
import timber.log.Timber
import java.net.InetSocketAddress
import kotlin.time.Duration.Companion.seconds

suspend fun CameraService.buildNetworkConnection(
    address: InetSocketAddress,
    goModuleInfo: GoModuleInfoOk,
    netHolders: Channel<NetHolder>
) {
    val connInfo =
        ConnectionInfo(
            address,
            NetTypeSocketInitializer(goModuleInfo.networkProfile.netType, address),
            SocketClass.SocketChannel,
            OpMode.Async
        )
    val netHolder = directConnect(connInfo, 7.seconds) ?: return

    // A holder that could not be handed over must be released here.
    runCatching { netHolders.send(netHolder) }
        .onFailure { netHolder.customRelease() }
        .onSuccess {
            Timber.tag("CS").d("use ${LogFilter.hideIp(address)}")
        }
}
