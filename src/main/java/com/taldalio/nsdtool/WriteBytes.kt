/*
 * Drains the outbound buffer into the socket channel, repeating writes until nothing remains or a
 * write makes no progress.
 */
package com.taldalio.nsdtool

import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.seconds

//------------- send --------------------------------------------------------------
internal suspend fun CommonSession.writeBytes(): Int {
    var txBytes = 0
    do {
        val bytesCnt = withTimeout(7.seconds) {
            socketChannel.write(outBoundBuffer)
        }
        if (bytesCnt > 0){
            txBytes += bytesCnt
        } else if (bytesCnt == 0) {
            break // nothing could be written this round
        }
    } while (outBoundBuffer.hasRemaining())

    // May be below the buffer's starting remaining count when a write stalled at zero.
    return txBytes
}
