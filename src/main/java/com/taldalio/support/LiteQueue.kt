/*
 * Runs suspend blocks one after another in the order they are sent. Callers pass blocks through a
 * rendezvous channel. The coroutine started by setup collects them and launches each as a child
 * that first joins the job of the block before it. Each block gets a serial number counting from
 * 1. shutdown closes the channel and cancels that collecting coroutine together with its children.
 */
package com.taldalio.support

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import timber.log.Timber

class LiteQueue(private val debug: Boolean = false) {

    private var mutex = Mutex()
    /**
     * Rendezvous capacity means a send completes only when the collector started in setup takes
     * the block, so senders wait until setup has run.
     */
    private var channel: Channel<suspend (Int) -> Unit>? = Channel(capacity = Channel.RENDEZVOUS)
    private var hostJob: Job? = null
    private var runningJob: Job? = null
    private var serial = 0


    @Suppress("unused")
    suspend fun enqueue(block: suspend (Int) -> Unit) {
        // Throws IllegalStateException once shutdown has cleared the channel.
        checkNotNull(channel) { "released" }.send(block)
    }

    @Suppress("unused")
    fun enqueueBlocking(block: suspend (Int) -> Unit) {
        checkNotNull(channel) { "released" }.run {
            // Blocks the calling thread until the block is received; getOrThrow throws if the
            // channel is closed.
            trySendBlocking(block).getOrThrow()
        }
    }

    // call it right after instantiated
    fun setup(scope: CoroutineScope) {

        hostJob = scope.launch(Dispatchers.Default) {
            val taskChannel = channel ?: return@launch
            taskChannel.receiveAsFlow()
                .onStart {
                    Timber.tag(TAG).d("start")
                }
                .onCompletion {
                    Timber.tag(TAG).d("completion")
                    // Clears runningJob and waits for the last launched block; runCatching
                    // swallows anything join throws while this coroutine is being cancelled.
                    runningJob?.run {
                        runningJob = null
                        runCatching { join() }
                    }
                }
                .collect { task ->

                    val previous = runningJob
                    // Serials follow receive order: the first block gets 1, the second 2.
                    val serialNumber = ++serial

                    // use 'launch' to ensure it won't block the process
                    runningJob = launch {
                        try {
                            if (debug) {
                                Timber.tag(TAG).d("[$serialNumber] enqueue")
                            }

                            // Chaining on the previous job keeps blocks strictly ordered even
                            // though each is launched at once; join also returns when that job
                            // failed or was cancelled.
                            previous?.join()

                            if (debug) {
                                Timber.tag(TAG).d("[$serialNumber] start")
                            }

                            task.invoke(serialNumber)
                        } finally {
                            if (debug) {
                                Timber.tag(TAG).d("[$serialNumber] end")
                            }
                        }
                    }
                }
        }
    }

    // close the channel, then cancel the host job and wait for it
    @Suppress("unused")
    suspend fun shutdown() {
        channel?.run {
            channel = null
            close()
        }
        hostJob?.run {
            hostJob = null
            // Blocks launched inside the host coroutine are its children, so they are cancelled
            // with it.
            cancelAndJoin()
        }
    }

    companion object {
        private const val TAG = "LQ"
    }
}
