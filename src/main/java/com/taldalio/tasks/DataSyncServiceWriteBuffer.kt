/*
 * Writes bytes from the buffer to the file channel and returns how many were written.
 */
package com.taldalio.tasks

import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import kotlinx.coroutines.CoroutineScope

internal suspend inline fun CoroutineScope.writeBuffer(
    fc: FileChannel,
    buf: ByteBuffer
): Int = fc.write(buf)
