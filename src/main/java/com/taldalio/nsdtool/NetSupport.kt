/*
 * Extension helpers that dispatch release and remote-address lookup to whichever socket, SSL
 * socket or channel a NetHolder wraps, plus a raw byte write through a buffered adapter's writer.
 */
package com.taldalio.nsdtool

import java.net.SocketAddress
import java.nio.channels.SocketChannel

fun NetHolder.customRelease() {
    when (this) {
        is SocketNetHolder -> socket.customRelease()
        is SslSocketNetHolder -> sslSocket.customRelease()
        is SocketChannelNetHolder -> channel.customRelease()
    }
}

fun SocketChannel.extractRemoteAddress(): SocketAddress = remoteAddress

/**
 * With no else branch, these three holder cases must cover every NetHolder subtype.
 */
fun NetHolder.remoteAddress(): SocketAddress {
    return when (this) {
        is SocketNetHolder -> socket.remoteSocketAddress
        is SslSocketNetHolder -> sslSocket.remoteSocketAddress
        is SocketChannelNetHolder -> channel.extractRemoteAddress()
    }
}

fun BufferedSyncNetworkAdapter.write(data: ByteArray) {
    writer.write(data)
}
