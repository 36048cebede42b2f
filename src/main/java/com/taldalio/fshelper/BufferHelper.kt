/*
 * Shares a fixed pool of three 4 MiB byte buffers among suspending callers through one coroutine
 * that owns the pool. init() must run first: it creates the request channel and starts the loop.
 * alloc() sends a request and suspends until the loop answers it with a buffer, free() hands a
 * buffer back, and release() stops the loop. Only the loop reads or changes the free list and the
 * wait queue, so no lock guards them.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.nio.ByteBuffer

class BufferHelper {

    sealed interface BufCode

    data class BufAlloc(
        val deferred: CompletableDeferred<ByteBuffer?>,
    ) : BufCode

    data class BufRel(
        val buffer: ByteBuffer,
    ) : BufCode

    data class BufClose(
        val tag: Long,
    ) : BufCode

    private var helperChannel: Channel<BufCode>? = null

    private var helperJob: Job? = null

    /**
     * Pending alloc() requests, served in arrival order as buffers are freed.
     */
    private val waitQueue = mutableListOf<CompletableDeferred<ByteBuffer?>>()

    private val bufferList = mutableListOf<ByteBuffer>()

    init {
        repeat(3) {
            // 4194304 bytes is 4 MiB, and wrap backs each buffer with its own heap array.
            val buffer = ByteBuffer.wrap(ByteArray(4194304))
            bufferList.add(buffer)
        }
    }

    suspend fun alloc(): ByteBuffer {
        // Calling alloc() before init() or after release() throws here.
        val channel = helperChannel ?: throw RuntimeException("error!")
        val deferred = CompletableDeferred<ByteBuffer?>()
        channel.send(BufAlloc(deferred))
        return deferred.await() ?: throw RuntimeException("error!")
    }

    suspend fun free(buffer: ByteBuffer) {
        // After release() the channel is null, so the buffer is dropped, not returned to the pool.
        helperChannel?.send(BufRel(buffer))
    }

    suspend fun init() {
        coroutineScope {
            val channel = Channel<BufCode>()
            helperChannel = channel
            // Runs under its own Job so init() returns without waiting for the loop to end
            helperJob = launch(Dispatchers.IO + Job()) {
                for (code in channel) {
                    when (code) {
                        is BufAlloc -> {
                            val buffer = bufferList.removeFirstOrNull()
                            if (buffer != null) {
                                code.deferred.complete(buffer)
                            } else {
                                // With all three buffers out, this caller stays suspended until
                                // some BufRel hands it a buffer.
                                waitQueue.add(code.deferred)
                            }
                        }

                        is BufRel -> {
                            // clear resets position and limit for the next holder, but the old
                            // bytes stay in place.
                            code.buffer.clear()
                            val deferred = waitQueue.removeFirstOrNull()
                            if (deferred != null) {
                                deferred.complete(code.buffer)
                            } else {
                                bufferList.add(code.buffer)
                            }
                        }

                        is BufClose -> {
                            // break ends the loop, so nothing still in the channel is answered and
                            // waiting alloc() calls never resume.
                            break
                        }
                    }
                }
            }
        }
    }

    suspend fun release() {
        val channel = helperChannel ?: return
        helperChannel = null
        // The default channel has no buffer, so send suspends until the loop takes the BufClose.
        // The tag is never read.
        channel.send(BufClose(System.currentTimeMillis()))
        helperJob?.run {
            helperJob = null
            join()
        }
        channel.close()
    }
}
