/*
 * Serializes reads and writes on one NetIo connection behind a mutex, and keeps the link alive
 * between sends with a periodic ack that carries a frame count. Every I/O call records its outcome
 * in a shared error flag and reports failures through onFail with a source label. sendBuffer stops
 * the keep-alive job before writing its buffers and restarts it afterwards. While the flag is set,
 * sendBuffer skips writing and the keep-alive loop stops.
 */
package com.taldalio.camera_streaming

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import timber.log.Timber

import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.writeBuffer

import java.nio.ByteBuffer

class IoProxy(
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
    private val io: NetIo,
    private val readFrameCounter: suspend () -> Int = { 0 },
    private val onFail: suspend (Throwable, String) -> Unit = { _, _ -> },
) {

    private val semaphore = Mutex()
    private var aliveJob: Job? = null
    private var netErrorFlag = false

    // Returns the count from io.read, or -1 when the read throws; onFail runs only after the lock
    // is released.
    suspend fun read(buffer: ByteBuffer, source: String): Int {
        var ret = -1
        semaphore.withLock {
            runCatching {
                ret = io.read(buffer)
            }.also {
                // Each call sets or clears the flag, so a successful read clears an earlier
                // failure.
                netErrorFlag = it.isFailure
            }
        }.onFailure {
            onFail(it, source)
        }
        return ret
    }

    suspend fun write(buffer: ByteBuffer, source: String) {
        semaphore.withLock {
            runCatching {
                io.writeBuffer(buffer)
            }.also {
                netErrorFlag = it.isFailure
            }
        }.onFailure {
            onFail(it, source)
        }
    }

    suspend fun sendBuffer(source: String, buffers: List<ByteBuffer>, onSuccess: suspend () -> Unit = {}) {
        if (netErrorFlag) {
            Timber.tag(TAG).d("abort send buffer, $source")
            return
        }
        val result = semaphore.withLock {
            // keep-alive writes must not interleave with the buffers being sent
            cancelAndJoinAliveJob()
            runCatching {
                buffers.forEach {
                    io.writeBuffer(it)
                }
            }.also {
                // Restarted after both success and failure; the loop continues only while
                // netErrorFlag is false.
                startAliveJob()
                netErrorFlag = it.isFailure
            }
        }
        result.onSuccess {
            onSuccess()
        }.onFailure {
            onFail(it, source)
        }
    }

    private suspend fun cancelAndJoinAliveJob() {
        aliveJob?.let {
            // Cleared before joining because startAliveJob refuses to launch while aliveJob is
            // non-null.
            aliveJob = null
            it.cancelAndJoin()
        }
    }

    private fun startAliveJob() {
        if (aliveJob != null) {
            Timber.tag(TAG).w("alive job running")
            return
        }
        // The parent is a new SupervisorJob, so cancelling scope's own job does not cancel this
        // loop.
        aliveJob = scope.launch(dispatcher + SupervisorJob()) {
            runCatching {
                while (isActive && !netErrorFlag) {
                    delay(MirrorConstant.KEEP_ALIVE_PERIOD_HALF)
                    val frameCount = readFrameCounter()
                    val ack = MirrorConstant.ackWithQos.clone()
                    // Only the low 8 bits of the count fit, so 300 is sent as 44.
                    ack[2] = frameCount.toByte()
                    val buf = ByteBuffer.wrap(ack)
                    semaphore.withLock {
                        runCatching {
                            io.writeBuffer(buf)
                        }.also {
                            netErrorFlag = it.isFailure
                        }
                    }.onFailure {
                        onFail(it, "alive")
                    }
                }
            }
        }
    }

    fun close() {
        // cancel does not wait for the loop to finish before io.close runs.
        aliveJob?.apply {
            aliveJob = null
            cancel()
        }
        io.close()
    }

    companion object {
        private const val TAG = "iop"
    }

}
