/*
 * Reads from the socket into the buffer and returns the count; a null buffer throws
 * NullPointerException.
 */
package com.taldalio.tasks

import com.taldalio.nsdtool.AsyncSocketChannelNetIo
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope

internal suspend inline fun CoroutineScope.readLength(io: AsyncSocketChannelNetIo, buffer: ByteBuffer?): Int {
    return io.read(buffer!!)
}
