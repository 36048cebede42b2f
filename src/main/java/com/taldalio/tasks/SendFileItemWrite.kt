/*
 * Writes one ByteBuffer to the async socket channel and returns what io.write returns.
 */
package com.taldalio.tasks

import com.taldalio.nsdtool.AsyncSocketChannelNetIo
import java.nio.ByteBuffer

internal class SendFileItemWrite(
    private val io: AsyncSocketChannelNetIo,
    private val buf: ByteBuffer,
) {

    suspend operator fun invoke() = io.write(buf)
}
