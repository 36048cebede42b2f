/*
 * Reads a little-endian, type-tagged stream from the NetIo until the coroutine stops or a zero
 * length arrives, turning each type-0 payload into a TimedFrame that is stamped in microseconds
 * and queued on the service. However the loop ends (cancellation, a closed channel, any other
 * exception or the zero length), the finally block closes the IO, empties the frame queue and
 * stops the service.
 */
package com.taldalio.tasks.pcExtendMonitor

import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.readBuffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.AsynchronousCloseException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import timber.log.Timber

internal suspend fun CoroutineScope.downloadExtendStream(
    io: NetIo,
    service: PcExtendMonitorService,
) = run {
    Timber.tag("EXTEND_SERVICE")
    Timber.d("Start receiving extended stream data")
    var totalLength = 0
    try {
        // Each pass reads a 2-byte type, so header bytes 00 00 decode as type 0. Any type other
        // than 0 or 3 falls through the when, and the loop goes on to read the next header.
        while (isActive) {
            val header = io.readBuffer(2)
            val type = ByteBuffer.wrap(header.array())
                .order(ByteOrder.LITTLE_ENDIAN)
                .getShort()
            when(type) {
                0.toShort() -> {
                    val lenBuf = io.readBuffer(4)
                    val len = ByteBuffer.wrap(lenBuf.array())
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getInt()
                    totalLength += len
                    // A zero length ends the stream and reaches the finally cleanup before any
                    // payload bytes are read.
                    if (len == 0) break

                    // A further 4-byte field follows the length; it is read but not used
                    val extraField = io.readBuffer(4)
                    val data = io.readBuffer(len).array()
                    // Dividing nanoTime by 1000 gives microseconds, and the same frame is kept as
                    // the latest and also queued.
                    service.timedFrame = TimedFrame(data, System.nanoTime() / 1000L)
                    service.frameQueue.add(service.timedFrame)
                }
                3.toShort() -> {
                    // Type 3 carries one extra byte, which is skipped
                    readBytes(io, 1)
                }
            }
        }
    } catch (_: CancellationException) {
        Timber.tag("EXTEND_SERVICE")
        Timber.w("extend coroutine cancelled")
    } catch (e: AsynchronousCloseException) {
        Timber.tag("EXTEND_SERVICE")
        Timber.w("IO channel closed during read (cancelled): $e")
    } catch (e: Exception) {
        Timber.tag("EXTEND_SERVICE")
        Timber.e("extend error: $e")
    } finally {
        try {
            io.close()
        } catch (e: Exception) {
            Timber.tag("EXTEND_SERVICE")
            Timber.w("Failed to close IO: $e")
        }
        service.frameQueue.clear()
        service.stopSelf()
    }
    Timber.tag("EXTEND_SERVICE")
    Timber.d("End receiving extended stream data")
}
