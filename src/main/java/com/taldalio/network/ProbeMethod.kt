/*
 * Probes a peer's token by connecting a socket channel to the given address within the timeout,
 * writing the token bytes and reading one reply byte that decides the result. A failed connection
 * gives Error; otherwise the NetIo built on the holder is closed by use once the exchange ends.
 */
package com.taldalio.network

import kotlin.time.Duration
import android.content.Context
import com.taldalio.devstub.NetType
import com.taldalio.devstub.NetTypeSocketInitializer
import com.taldalio.nsdtool.ConnectionInfo
import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.OpMode
import com.taldalio.nsdtool.SocketChannelNetHolder
import com.taldalio.nsdtool.SocketClass
import com.taldalio.nsdtool.SocketNetHolder
import com.taldalio.nsdtool.SslSocketNetHolder
import com.taldalio.nsdtool.directConnect
import com.taldalio.nsdtool.readBuffer
import com.taldalio.nsdtool.writeBuffer
import kotlinx.coroutines.CoroutineScope
import java.net.InetSocketAddress
import java.nio.Buffer
import java.nio.ByteBuffer

internal class ProbeMethod(
    private val context: Context,
    private val scope: CoroutineScope,
    private val netType: NetType
) : IProbeMethod {

    override suspend fun probe(
        socketAddress: InetSocketAddress,
        tokenMessage: ByteArray,
        timeout: Duration
    ): CheckClientTokenResult {
        val info = ConnectionInfo(socketAddress, NetTypeSocketInitializer(netType, socketAddress), SocketClass.SocketChannel, OpMode.Async)
        val holder = directConnect(context, info, timeout)

        // A null holder from directConnect ends the probe with Error before anything is written.
        return if (holder == null) {
            CheckClientTokenResult.Error
        } else {
            val netIoBuilder = NetIo.Builder(holder)

            // Only a non-blocking socket channel gets the scope on its builder; the trailing let
            // makes the when an expression, so it must cover every holder type.
            when (holder) {
                is SocketChannelNetHolder -> {
                    when (holder.channel.isBlocking) {
                        true -> {
                            // do nothing
                        }

                        false -> {
                            netIoBuilder.withScope(scope)
                        }
                    }
                }

                is SslSocketNetHolder,
                is SocketNetHolder -> {
                    // do nothing
                }
            }.let { }

            netIoBuilder.build().use { netIo ->
                netIo.writeBuffer(ByteBuffer.wrap(tokenMessage))

                // flip turns the filled buffer to reading; an empty buffer gives null and so
                // Error, and a byte is sign-extended, so 0xFF becomes -1 and gives EOS.
                netIo.readBuffer(1).apply { (this as Buffer).flip() }.let { buffer ->
                    when (buffer.hasRemaining().takeIf { it }?.let { buffer.get().toInt() }) {
                        0 -> CheckClientTokenResult.Ok
                        1 -> CheckClientTokenResult.Fail
                        -1 -> CheckClientTokenResult.EOS
                        else -> CheckClientTokenResult.Error
                    }
                }
            }
        }
    }
}
