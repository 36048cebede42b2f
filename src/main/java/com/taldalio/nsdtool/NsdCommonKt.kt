/*
 * Releases a socket or channel by shutting down output, then input, then closing it. Each step
 * runs in its own runCatching, so a failure in one step still lets close run.
 */
@file:JvmName("NsdCommonKt")

package com.taldalio.nsdtool

import java.net.Socket
import java.nio.channels.SocketChannel

internal fun SocketChannel.customRelease() {
    runCatching { shutdownOutput() }
    runCatching { shutdownInput() }
    runCatching { close() }
}

internal fun Socket.customRelease() {
    runCatching { shutdownOutput() }
    runCatching { shutdownInput() }
    runCatching { close() }
}
