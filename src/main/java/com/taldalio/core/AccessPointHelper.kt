/*
 * Queues access-point queries for each connection key through one channel that a single collector
 * coroutine, started in init, drains. The public query methods post request messages. The
 * collector appends a record to the key's queue and, when the key has no call in flight, calls
 * emitProcess, which launches the device call and posts the result back as a response message.
 * Each response pops the queue head, passes the result to that record's handler and starts the
 * next record, so the head of a busy queue is the record in flight. processQueue, waitFlags and
 * traceJob are only touched from the collector, and every queued handler receives null when its
 * queue is cancelled or the channel closes.
 */
package com.taldalio.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.core.bluetooth.FetchIpStatus
import java.nio.ByteBuffer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class AccessPointHelper(private val lifecycleOwner: LifecycleOwner,
                        private val devicePool: IDevicePool) {
    /**
     * FIFO of records for each key. While the key is in waitFlags, the first element is the record
     * whose device call is running, and only its response message removes it.
     */
    private val processQueue = mutableMapOf<ConnectKey, MutableList<ApModeRecordBase>>()
    /**
     * Keys with a device call in flight. A new record for such a key only waits in its queue.
     * emitProcess adds the key and each response message removes it.
     */
    private val waitFlags = mutableListOf<ConnectKey>()
    /**
     * Last launched sequence. Each new one joins it first, so device calls run one at a time
     * across all keys, not only within one key.
     */
    private var traceJob: Job? = null
    private var helperJob: Job? = null
    private var helperChannel: Channel<AccessPointerMessage>? = null

    /**
     * Sets the busy flag before launching, so requests collected meanwhile queue up instead of
     * starting a second call. The launch uses the collector's context, so the sequence is a child
     * of helperJob, and release's join also waits for it.
     */
    private suspend fun emitProcess(channel: Channel<AccessPointerMessage>, key: ConnectKey, base: ApModeRecordBase) {
        CoroutineScope(currentCoroutineContext()).run {
            waitFlags.add(key)
            val previousJob = traceJob

            // sourceTag is only used for the begin and end log lines.
            val sourceTag = when (base) {
                is ApModeRecord -> base.sourceTag
                is ConnectedWifiDirectDeviceRecord -> base.sourceTag
                is FetchIpRecord -> base.sourceTag
            }

            traceJob = launch(Dispatchers.IO) {
                // let the previous sequence finish before starting the next one
                previousJob?.join()
                d(Tags.AccessPointHelper, "launch sequence: $sourceTag begin")
                when (base) {
                    is ApModeRecord -> {
                        // Turns the callback into a suspend point. The sequence, and any later
                        // sequence joining it, waits here until the pool invokes the callback.
                        val deferred = CompletableDeferred<ByteArray?>()
                        devicePool.fetchApModeInfo(key) { deferred.complete(it) }
                        val data = deferred.await()
                        // reportResponse blocks this IO thread until the collector takes the
                        // message, because the channel has no buffer.
                        reportResponse(channel, key, data)
                    }
                    is ConnectedWifiDirectDeviceRecord -> {
                        val deferred = CompletableDeferred<ByteArray?>()
                        devicePool.readWifiDirectConnectedDevice(key) { deferred.complete(it) }
                        val data = deferred.await()
                        reportResponse(channel, key, data)
                    }
                    is FetchIpRecord -> {
                        // Unlike byte replies, the status is not checked for emptiness, so any
                        // value comes back as FetchIpResponse and pops only the head record.
                        val status = devicePool.fetchServerIpEx(key)
                        channel.send(FetchIpResponse(key, status))
                    }
                }
                d(Tags.AccessPointHelper, "launch sequence: $sourceTag end")
            }
        }
    }

    suspend fun init() {
        // Channel() has no buffer, so each send suspends until the collector receives it. Query
        // methods called before init, or after release, find helperChannel null and do nothing.
        val channel = Channel<AccessPointerMessage>()
        helperChannel = channel
        // Logs any exception that ends the collector coroutine, including one from a launched
        // sequence, since sequences are its children.
        val handler = CoroutineExceptionHandler { ctx, throwable ->
            e(Tags.AccessPointHelper, throwable, "[Caught] $ctx")
        }
        // Launched in lifecycleScope, so destroying the lifecycle also stops the collector, not
        // only close() in release.
        helperJob = lifecycleOwner.lifecycleScope.launch(Dispatchers.IO + handler) {
            // onCompletion runs both on channel close and on cancellation. It answers every queued
            // record, the in-flight head included, with null.
            channel.receiveAsFlow().onCompletion {
                d(Tags.AccessPointHelper, "control flow completion")
                processQueue.forEach { (_, queue) ->
                    queue.forEach { base ->
                        when (base) {
                            is ApModeRecord -> base.handler.invoke(null)
                            is ConnectedWifiDirectDeviceRecord -> base.handler.invoke(null)
                            is FetchIpRecord -> base.handler.invoke(null)
                        }
                    }
                }
                waitFlags.clear()
                processQueue.clear()
            }.collect {
                when (it) {
                    is QueryApInfo -> {
                        d(Tags.AccessPointHelper, "[source tag]----------- ${it.sourceTag}")
                        // The record is appended even when the key is idle, because the response
                        // handler pops the head only after the call finishes.
                        val list = processQueue.getOrPut(it.connectKey) { mutableListOf() }
                        val queueElement = ApModeRecord(it.connectKey, it.sourceTag, it.handler)
                        list.add(queueElement)
                        // Example: while A runs for key K, a new request B makes the queue [A, B],
                        // and B starts only when A's response arrives.
                        if (waitFlags.contains(it.connectKey)) {
                            d(Tags.AccessPointHelper, "busy, wait - $queueElement")
                        } else {
                            emitProcess(channel, it.connectKey, queueElement)
                        }
                    }
                    is QueryResponse -> {
                        // The flag is cleared first so that emitProcess below can set it again for
                        // the next head.
                        waitFlags.remove(it.connectKey)
                        processQueue[it.connectKey]?.let { queue ->
                            val base = queue.removeFirstOrNull()
                            if (null != base) {
                                // A FetchIpRecord at the head gets no callback here; it is logged
                                // and dropped.
                                when (base) {
                                    is ApModeRecord -> base.handler.invoke(it.response.array())
                                    is ConnectedWifiDirectDeviceRecord -> base.handler.invoke(it.response.array())
                                    is FetchIpRecord -> e(Tags.AccessPointHelper, "incorrect response, $it")
                                }
                            }
                        }

                        // Starts the next waiting record. If the queue is now empty, the key stays
                        // idle with an empty list left in the map.
                        processQueue[it.connectKey]?.let { queue ->
                            val base = queue.firstOrNull()
                            if (null != base) {
                                emitProcess(channel, it.connectKey, base)
                            }
                        }
                    }
                    is CancelQuery -> {
                        // Every record for the key, including a head whose call is still running,
                        // is answered with null at once.
                        val list = processQueue.remove(it.connectKey)
                        list?.forEach { base ->
                            when (base) {
                                is ApModeRecord -> base.handler.invoke(null)
                                is ConnectedWifiDirectDeviceRecord -> base.handler.invoke(null)
                                is FetchIpRecord -> base.handler.invoke(null)
                            }
                        }
                        val head = list?.firstOrNull()
                        // Example: cancelling [A running, B] calls both handlers with null and
                        // leaves one record with an empty handler. A's late response pops that
                        // record, and requests added before then wait behind it.
                        if (null != head && waitFlags.contains(it.connectKey)) {
                            // The in-flight reply still pops the head, so a silent stand-in stays.
                            processQueue[it.connectKey] = mutableListOf<ApModeRecordBase>(when (head) {
                                is ApModeRecord -> ApModeRecord(it.connectKey, head.sourceTag) {}
                                is ConnectedWifiDirectDeviceRecord -> ConnectedWifiDirectDeviceRecord(it.connectKey, head.sourceTag) {}
                                is FetchIpRecord -> FetchIpRecord(it.connectKey, head.sourceTag) {}
                            })
                        }
                        val size = list?.size ?: 0
                        d(Tags.AccessPointHelper, "cancel all queries [${it.connectKey}], $size")
                        // The count includes the in-flight head, which has already been answered
                        // with null.
                        it.deferred.complete(size)
                    }
                    is CancelAllQuery -> {
                        // Answers every record of every key with null and returns the total;
                        // queues of 2 and 3 records complete the deferred with 5.
                        var size = 0
                        processQueue.forEach { (_, queue) ->
                            queue.forEach { record ->
                                when (record) {
                                    is ApModeRecord -> record.handler.invoke(null)
                                    is ConnectedWifiDirectDeviceRecord -> record.handler.invoke(null)
                                    is FetchIpRecord -> record.handler.invoke(null)
                                }
                            }
                            size += queue.size
                        }
                        waitFlags.clear()
                        processQueue.clear()
                        d(Tags.AccessPointHelper, "cancel all queries $size")
                        it.deferred.complete(size)
                    }
                    is QueryWiFiDirectInfo -> {
                        d(Tags.AccessPointHelper, "[source tag]----------- ${it.sourceTag}")
                        val list = processQueue.getOrPut(it.connectKey) { mutableListOf() }
                        val queueElement = ConnectedWifiDirectDeviceRecord(it.connectKey, it.sourceTag, it.handler)
                        list.add(queueElement)
                        if (waitFlags.contains(it.connectKey)) {
                            d(Tags.AccessPointHelper, "busy, wait - $queueElement")
                        } else {
                            emitProcess(channel, it.connectKey, queueElement)
                        }
                    }
                    is QueryCancelResponse -> {
                        // Sent when a byte reply is null or empty. It drops the whole key's queue,
                        // not only the head: [A, B, C] all get null, and no next record starts.
                        waitFlags.remove(it.connectKey)
                        val list = processQueue.remove(it.connectKey)
                        list?.forEach { base ->
                            when (base) {
                                is ApModeRecord -> base.handler.invoke(null)
                                is ConnectedWifiDirectDeviceRecord -> base.handler.invoke(null)
                                is FetchIpRecord -> base.handler.invoke(null)
                            }
                        }
                        val size = list?.size ?: 0
                        d(Tags.AccessPointHelper, "abort and cancel all queries [${it.connectKey}], $size")
                    }
                    is FetchIp -> {
                        d(Tags.AccessPointHelper, "[source tag]----------- ${it.sourceTag}")
                        // Same queueing rule as the other requests: the record is appended, and
                        // the call starts only if the key is idle.
                        val list = processQueue.getOrPut(it.connectKey) { mutableListOf() }
                        val queueElement = FetchIpRecord(it.connectKey, it.sourceTag, it.handler)
                        list.add(queueElement)
                        if (waitFlags.contains(it.connectKey)) {
                            d(Tags.AccessPointHelper, "busy, wait - $queueElement")
                        } else {
                            emitProcess(channel, it.connectKey, queueElement)
                        }
                    }
                    is FetchIpResponse -> {
                        // Mirrors QueryResponse. A byte record at the head is logged and dropped
                        // without a callback, and a FetchIpRecord receives the status.
                        waitFlags.remove(it.connectKey)
                        processQueue[it.connectKey]?.let { queue ->
                            val base = queue.removeFirstOrNull()
                            if (null != base) {
                                when (base) {
                                    is ApModeRecord -> e(Tags.AccessPointHelper, "incorrect response, $it")
                                    is ConnectedWifiDirectDeviceRecord -> e(Tags.AccessPointHelper, "incorrect response, $it")
                                    is FetchIpRecord -> base.handler.invoke(it.ipStatus)
                                }
                            }
                        }

                        processQueue[it.connectKey]?.let { queue ->
                            val base = queue.firstOrNull()
                            if (null != base) {
                                emitProcess(channel, it.connectKey, base)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Null and empty replies both become QueryCancelResponse. Its empty buffer is never read by
     * the collector.
     */
    private fun reportResponse(channel: Channel<AccessPointerMessage>, key: ConnectKey, data: ByteArray?) {
        //Report outcome to channel
        val response: AccessPointerMessage = if (null != data && data.isNotEmpty()) {
            QueryResponse(key, ByteBuffer.wrap(data))
        } else {
            QueryCancelResponse(key, ByteBuffer.wrap(ByteArray(0)))
        }
        // trySendBlocking waits on this thread for the collector. If the channel is closed, the response is only logged and dropped.
        val resultChannel = channel.trySendBlocking(response)
        // A closed result also counts as a failure, so after close both lines are logged.
        if (resultChannel.isClosed) {
            d(Tags.AccessPointHelper, "channel closed, abandon response, ${resultChannel.exceptionOrNull()?.message}")
        }
        if (resultChannel.isFailure) {
            d(Tags.AccessPointHelper, "channel failure, abandon response, ${resultChannel.exceptionOrNull()?.message}")
        }
    }

    /**
     * Returns once the collector has received the request, not when the handler runs. The handler
     * is called later from the collector coroutine on Dispatchers.IO.
     */
    suspend fun queryApInfo(connectKey: ConnectKey, sourceTag: String, handler: (ByteArray?) -> Unit) {
        helperChannel?.send(QueryApInfo(connectKey, sourceTag, handler))
    }

    suspend fun queryServerIp(connectKey: ConnectKey, sourceTag: String, handler: (FetchIpStatus?) -> Unit) {
        helperChannel?.send(FetchIp(connectKey, sourceTag, handler))
    }

    suspend fun queryWiFiDirectInfo(connectKey: ConnectKey, sourceTag: String, handler: (ByteArray?) -> Unit) {
        helperChannel?.send(QueryWiFiDirectInfo(connectKey, sourceTag, handler))
    }

    /**
     * Suspends until the collector has run all null callbacks. Returns 0 without sending when init
     * has not run or release has.
     */
    suspend fun cancelAllQuery(): Int {
        val channel = helperChannel
        if (channel != null) {
            val deferred = CompletableDeferred<Int>()
            channel.send(CancelAllQuery(deferred))
            return deferred.await()
        }
        return 0
    }

    /**
     * The returned count covers only this key's queue, including its in-flight head.
     */
    suspend fun cancelQuery(connectKey: ConnectKey): Int {
        val channel = helperChannel
        if (channel != null) {
            val deferred = CompletableDeferred<Int>()
            channel.send(CancelQuery(connectKey, deferred))
            return deferred.await()
        }
        return 0
    }

    suspend fun release() {
        d(Tags.AccessPointHelper, "release")
        // The field is nulled before close so that later query and cancel calls become no-ops.
        helperChannel?.let {
            helperChannel = null
            it.close()
        }

        // The join waits for onCompletion's null callbacks and for any sequence still running as a
        // child.
        helperJob?.let {
            helperJob = null
            it.join()
        }
    }
}
