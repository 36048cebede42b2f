/*
 * A NetHolder that wraps an NIO SocketChannel; data-class equality compares the wrapped channel.
 */
package com.taldalio.nsdtool

import java.nio.channels.SocketChannel

data class SocketChannelNetHolder(val channel: SocketChannel) : NetHolder
