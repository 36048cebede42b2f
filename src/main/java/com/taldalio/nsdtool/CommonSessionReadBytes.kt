/*
 * Performs one read into the session's inbound buffer and returns the channel's count.
 */
package com.taldalio.nsdtool

internal fun CommonSession.read(): Int {
    return socketChannel.read(inBoundBuffer)
}
