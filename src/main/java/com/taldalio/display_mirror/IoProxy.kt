/*
 * Serializes every read and write on a NetIo connection and reports each failure to onFail with a
 * caller-supplied source label. Each guarded call records whether it failed in netErrorFlag, which
 * sendBuffer and the keep-alive loop check. Only sendBuffer starts the keep-alive job: it stops
 * the job before writing a batch and relaunches it afterwards. The job then sends a frame-counter
 * ack every half keep-alive period until it is cancelled or the flag is set.
 */
package com.taldalio.display_mirror

import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.writeBuffer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import timber.log.Timber
import java.nio.ByteBuffer

internal class IoProxy(
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
    private val io: NetIo,
    private val readFrameCounter: suspend () -> Int = { 0 },
    private val onFail: suspend (Throwable, String) -> Unit = { _, _ -> }
) {

    // One permit, so read, write, sendBuffer and keep-alive never run NetIo calls at the same
    // time.
    private val semaphore = Semaphore(1)
    // Overwritten by each guarded call, so a later successful read or write clears an earlier
    // failure.
    private var netErrorFlag = false

    private var aliveJob: Job? = null
    private suspend fun cancelAndJoinAliveJob() {
        val job = aliveJob ?: return

        // Cleared before joining so that startAliveJob can launch a new job afterwards.
        aliveJob = null
        job.cancelAndJoin()
    }

    private fun startAliveJob() {
        if (null != aliveJob) {
            Timber.tag(TAG).w("alive job running")
            return
        }

        // Passing a fresh SupervisorJob makes it the parent instead of the scope's job, so this
        // loop ends only through cancellation here or netErrorFlag.
        aliveJob = scope.launch(dispatcher + SupervisorJob()) {
            runCatching {
                while (isActive && !netErrorFlag) {
                    delay(MirrorConstant.KEEP_ALIVE_PERIOD_HALF)
                    // Truncated to one byte, so a counter of 300 is sent as 44.
                    val frameCounter = readFrameCounter().toByte()
                    // the keep-alive ack carries the current frame counter in byte 2
                    val iopWritePayload = MirrorConstant.ackWithQos.clone().apply {
                        set(2, frameCounter)
                    }

                    val buf = ByteBuffer.wrap(iopWritePayload)
                    val error = semaphore.withPermit {
                        runCatching {
                            io.writeBuffer(buf)
                        }.also { netErrorFlag = it.isFailure }
                    }.exceptionOrNull()

                    if (null != error) {
                        onFail(error, "alive")
                    }
                }
            }
        }
    }

    // Not suspending: it cancels without waiting for the job to finish.
    fun close() {
        aliveJob?.let {
            aliveJob = null
            it.cancel()
        }
        io.close()
    }

    suspend fun read(buffer: ByteBuffer, source: String): Int {
        // Stays -1 when io.read throws.
        var length = -1
        val res = semaphore.withPermit {
            runCatching {
                length = io.read(buffer)
            }.also { netErrorFlag = it.isFailure }
        }

        val exception = res.exceptionOrNull()
        if (null != exception) {
            onFail(exception, source)
        }
        return length
    }

    suspend fun write(buffer: ByteBuffer, source: String) {
        val e = semaphore.withPermit {
            runCatching {
                io.writeBuffer(buffer)
            }.also { netErrorFlag = it.isFailure }
        }.exceptionOrNull()

        if (null != e) {
            onFail(e, source)
        }
    }

    suspend fun sendBuffer(
        source: String,
        buffers: List<ByteBuffer>,
        onSuccess: suspend () -> Unit = {}
    ) {
        if (netErrorFlag) {
            Timber.tag(TAG).d("abort send buffer, $source")
            return
        }

        val error = semaphore.withPermit {
            // Called while holding the permit, so no ack can be written between this batch's
            // buffers; the job is restarted whether the batch succeeds or fails.
            cancelAndJoinAliveJob()
            runCatching {
                for (buffer in buffers) {
                    io.writeBuffer(buffer)
                }
            }.also {
                startAliveJob()
                netErrorFlag = it.isFailure
            }
        }.exceptionOrNull()

        // Callbacks run after the permit is released, so they may call back into this proxy.
        if (null == error) {
            onSuccess()
        } else {
            onFail(error, source)
        }
    }

    companion object {
        private const val TAG = "iop"
    }
}
