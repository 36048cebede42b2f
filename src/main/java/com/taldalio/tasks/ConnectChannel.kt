/*
 * Opens a direct asynchronous socket-channel connection to one address and passes the resulting
 * NetHolder into a channel. The connection is built from the address and the network type in the
 * module info, with a seven-second limit. If directConnect returns null, nothing is sent. If
 * sending fails, the holder is released here because no receiver took it.
 */
package com.taldalio.tasks

import O7.e_2
import android.content.Context
import com.taldalio.devstub.GoModuleInfoOk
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

suspend fun connectChannel(current: InetSocketAddress, opInfo: GoModuleInfoOk, ctx: Context, channel: Channel<NetHolder>) {
    val connectInfo = ConnectionInfo(
        current,
        NetTypeSocketInitializer(opInfo.networkProfile.netType, current),
        SocketClass.SocketChannel, OpMode.Async
    )
    directConnect(ctx, connectInfo, 7.seconds)?.let { holder ->
        kotlin.runCatching {
            // send suspends until the channel accepts the holder. It throws if the channel is
            // closed or the coroutine is cancelled, which leads to the release below.
            channel.send(holder)
        }.onFailure {
            holder.customRelease()
        }.onSuccess {
            e_2.a.c("SDS")
            // The address is logged only through hideIp, never in raw form.
            e_2.a.d("use ${LogFilter.hideIp(current)}")
        }
    }
}
