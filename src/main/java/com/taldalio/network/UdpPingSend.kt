/*
 * Sends message once to the given address, stores the bytes written in sent, and wraps any
 * exception in a Result.
 */
package com.taldalio.network

import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import kotlin.jvm.internal.Ref

suspend inline fun udpPingSend(
    sent: Ref.IntRef,
    channel: DatagramChannel,
    message: ByteArray,
    multicastAddress: InetSocketAddress
) = runCatching {
    sent.element = channel.send(ByteBuffer.wrap(message), multicastAddress)
}
