/*
 * Fills the session's inbound buffer from its socket channel.
 */
package com.taldalio.nsdtool

//------------------------- send/receive ------------------------------------------------------------------------------------------------------------------
internal fun CommonSession.readBytes(): Int {
    // Returns -1 at end of stream.
    return socketChannel.read(inBoundBuffer)
}
