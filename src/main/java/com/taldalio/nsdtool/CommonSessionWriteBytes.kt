/*
 * Performs one write from the outbound buffer, which may not send everything remaining.
 */
package com.taldalio.nsdtool

internal fun CommonSession.write(): Int {
    return socketChannel.write(outBoundBuffer)
}
