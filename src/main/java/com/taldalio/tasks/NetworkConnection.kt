/*
 * Connects to one socket address as an asynchronous SocketChannel, using the net type from the
 * module's network profile, and hands the resulting NetHolder to a channel through l. If no holder
 * is returned, the function stops. If handing it over throws, the holder is released here. On
 * success, the only other step is a line logged with the address passed through LogFilter.hideIp.
 */
package com.taldalio.tasks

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
import O7.e_2
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import w6.i_2

internal suspend fun connectNetworkRecord(
    record: InetSocketAddress,
    moduleInfo: GoModuleInfoOk,
    context: Context,
    channel: i_2<NetHolder>,
) {
    val info = ConnectionInfo(
        record,
        NetTypeSocketInitializer(
            moduleInfo.networkProfile.netType,
            record,
        ),
        SocketClass.SocketChannel,
        OpMode.Async
    )
    val timeout: Duration = 7.seconds
    // directConnect gets seven seconds; a null result ends the function without logging.
    val holder = directConnect(context, info, timeout) ?: return

    // runCatching also captures CancellationException, so a cancelled hand-over is treated as a
    // failure, not propagated.
    val transfer = runCatching { channel.l(holder) }

    // The holder was not handed over, so it has to be released here
    if (transfer.isFailure) {
        customRelease(holder)
    }
    if (transfer.isSuccess) {
        val log = e_2.a
        log.c("DSS")
        log.d("use ${LogFilter.hideIp(record)}")
    }
}
