/*
 * Opens a direct SSL connection in synchronous mode to one socket address and passes the resulting
 * holder through a channel. A failed connect is logged and the call returns without touching the
 * channel. If passing the holder on fails, the holder is released here, so it is not left open.
 */
package com.taldalio.tasks.pcExtendMonitor

import F7.k
import android.content.Context
import timber.log.Timber
import com.taldalio.common.toReadableIpString
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.devstub.NetTypeSocketInitializer
import com.taldalio.nsdtool.ConnectionInfo
import com.taldalio.nsdtool.OpMode
import com.taldalio.nsdtool.SocketClass
import com.taldalio.nsdtool.customRelease
import com.taldalio.nsdtool.directConnect
import java.net.InetSocketAddress
import kotlin.time.Duration.Companion.seconds

/**
 * Establishes the socket connection and hands the resulting holder over through the channel.
 */
internal class NetworkConnection(
    private val record: InetSocketAddress,
    private val moduleInfo: GoModuleInfoOk,
    private val context: Context,
    private val channel: k
) {

    suspend fun connect() {
        val connectionInfo = ConnectionInfo(
            record,
            NetTypeSocketInitializer(
                moduleInfo.networkProfile.netType,
                record
            ),
            SocketClass.SSLSocket,
            OpMode.Sync
        )

        val holder = context.directConnect(
            connectionInfo,
            7.seconds
        )
        // A null holder is treated as a failed connect, and the call ends here.
        if (holder == null) {
            e_2.a.run {
                c("EXTEND_SERVICE")
                d("connect fail, ${record.toReadableIpString()}")
            }
            return
        }
        // runCatching keeps any failure from b from escaping, so the release below still runs.
        val result = runCatching { channel.b(holder) }
        // The holder could not be handed over, so it is released here
        result.exceptionOrNull()?.let {
            e_2.a.run {
                c("EXTEND_SERVICE")
                d("close ${record.toReadableIpString()}")
            }
            customRelease(holder)
        }
        // Logged only after a successful hand-over, in which case the holder is not released here.
        if (result.isSuccess) {
            e_2.a.run {
                c("EXTEND_SERVICE")
                d("use ${record.toReadableIpString()}")
            }
        }
    }
}
