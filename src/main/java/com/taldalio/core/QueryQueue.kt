/*
 * Runs queries through TaskDispatcher one at a time and hands each result to the caller's handler.
 * init starts a channelFlow whose producer passes its own ProducerScope back to the collector.
 * That same channel then carries both the requests from the query methods and the responses from
 * running sequences, and one collector handles them in arrival order. Each request becomes a
 * record appended to processQueue; the head record is the one in flight, and each response pops
 * the head, calls its handler and starts the next head. The query methods send nothing until init
 * has stored helperChannel, and cancel or release tear everything down and answer every queued
 * handler with null.
 */
package com.taldalio.core

import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.core.bluetooth.FetchIpStatus
import com.taldalio.core.bluetooth.TaskDispatcher
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import java.nio.ByteBuffer

class QueryQueue(private val lifecycleScope: CoroutineScope, val taskDispatcher: TaskDispatcher) {

    /**
     * Producer side of the loop's channel; anything sent here comes back to the collector started
     * in init, and it is null before init and after cancel or release.
     */
    internal var helperChannel: ProducerScope<ApMsg>? = null
    /**
     * True while one TaskDispatcher request is in flight; new requests are then only queued.
     */
    var waitFlags: Boolean = false
    /**
     * Pending records in arrival order; the head is the record whose request is running, and every
     * access goes through synchronized because cancel and release may run on another thread than
     * the collector.
     */
    val processQueue = mutableListOf<ApModeRecordBase2>()
    private var traceJob: Job? = null
    private var helperJob: Job? = null
    /**
     * Hands the producer scope from the collector to the suspended init, and lets cancel finish a
     * pending init with null.
     */
    private var channelDeferred: CompletableDeferred<ProducerScope<ApMsg>?>? = null

    /**
     * Starts the request for one record on a new traceJob and returns without waiting for the
     * answer, which later arrives as a message on channel; it is called only from the collector,
     * for a record just queued while idle or for the new head after a response.
     */
    private suspend fun emitProcess(channel: ProducerScope<ApMsg>, apModeRecord: ApModeRecordBase2) {
        coroutineScope {
            // Set before launching so requests that arrive meanwhile queue behind this one; the
            // collector clears it when the matching response message arrives.
            waitFlags = true
            // only one query sequence runs at a time
            traceJob?.join()
            val sourceTag = when (apModeRecord) {
                is ApModeRecord2 -> apModeRecord.sourceTag
                is ConnectedWifiDirectDeviceRecord2 -> apModeRecord.sourceTag
                is FetchIpRecord2 -> apModeRecord.sourceTag
            }
            // The fresh SupervisorJob makes this job a root rather than a child of
            // lifecycleScope's Job, so it is stopped through cancel or release.
            traceJob = lifecycleScope.launch(context = Dispatchers.Default + SupervisorJob()) {
                d(Tags.AccessPointHelper, "launch sequence: $sourceTag begin")
                when (apModeRecord) {
                    is ApModeRecord2 -> {
                        // The callback result is bridged into a deferred so the coroutine can
                        // suspend until TaskDispatcher answers.
                        val response = CompletableDeferred<ByteArray?>()
                        taskDispatcher.internalGetApModeInfo { response.complete(it) }
                        reportResponse(channel, response.await())
                    }
                    is ConnectedWifiDirectDeviceRecord2 -> {
                        val response = CompletableDeferred<ByteArray?>()
                        taskDispatcher.internalCheckWifiDirectConnectedDevice { response.complete(it) }
                        reportResponse(channel, response.await())
                    }
                    is FetchIpRecord2 -> {
                        // The IP result goes back as FetchIpResponse2 without passing through
                        // reportResponse, so no result of this kind triggers the cancel path.
                        taskDispatcher.internalFetchServerIpNew {
                            channel.send(FetchIpResponse2(it))
                        }
                    }
                }
                d(Tags.AccessPointHelper, "launch sequence: $sourceTag end")
            }
        }
    }

    /**
     * Turns a raw reply into a collector message; for example a 4-byte reply becomes
     * QueryResponse2, and the handler later receives that same array through array(), while a
     * zero-length reply becomes QueryCancelResponse2.
     */
    private suspend fun reportResponse(channel: ProducerScope<ApMsg>, response: ByteArray?) {
        // an empty or missing response cancels all pending queries
        val msg = if (response == null || response.isEmpty()) {
            QueryCancelResponse2(ByteBuffer.wrap(ByteArray(0)))
        } else {
            QueryResponse2(ByteBuffer.wrap(response))
        }
        // If cancel or release closed the channel while the request was out, send throws; the
        // failure is logged and the response dropped instead of failing the sequence job.
        runCatching {
            channel.send(msg)
        }.onFailure { t ->
            d(Tags.AccessPointHelper, "channel failure, abandon response, ${t.message}")
        }
    }


    /**
     * Completes a pending init with null so its await returns, closes the channel, cancels both
     * jobs and answers each queued handler with null, all without suspending.
     */
    fun cancel() {
        d(Tags.AccessPointHelper, "cancel, ${processQueue.size}")
        // Each reference is nulled before it is cancelled, so a second call finds nothing to
        // cancel.
        channelDeferred?.let {
            channelDeferred = null
            it.complete(null)
        }
        helperChannel?.let {
            helperChannel = null
            it.cancel()
        }

        traceJob?.let {
            traceJob = null
            it.cancel()
        }
        helperJob?.let {
            helperJob = null
            it.cancel()
        }
        waitFlags = false
        // The queue is copied and cleared under the lock and the handlers run after it is
        // released, so a handler that calls back into this class does not run inside the monitor;
        // two queued records mean two handler(null) calls in queue order.
        synchronized(processQueue) { processQueue.toList().also { processQueue.clear() } }.forEach {
            when (it) {
                is ApModeRecord2 -> (it.handler)(null)
                is ConnectedWifiDirectDeviceRecord2 -> (it.handler)(null)
                is FetchIpRecord2 -> (it.handler)(null)
            }
        }
    }

    /**
     * Builds the message loop and suspends until the collector delivers the producer scope; if
     * cancel runs first, or the flow ends before the scope arrives, the await yields null and
     * helperChannel stays null.
     */
    suspend fun init() {
        // The producer's first message is its own scope, and awaitClose keeps it open until
        // cancelled so later sends keep reaching the collector.
        val channelFlow = channelFlow<ApMsg> {
            send(AccessPointerMessageScope(this))
            awaitClose {
                d(Tags.AccessPointHelper, "await close, ")
            }
        }
        val deferred = CompletableDeferred<ProducerScope<ApMsg>?>()
        channelDeferred = deferred
        val exceptionHandler = CoroutineExceptionHandler { context, throwable: Throwable ->
            e(Tags.AccessPointHelper, throwable, "[Caught] $context")
        }
        // An exception thrown in the collector, including from a handler, ends the collection and
        // is logged by exceptionHandler; onCompletion then still releases a waiting init.
        helperJob = lifecycleScope.launch(context = Dispatchers.Default + SupervisorJob() + exceptionHandler) {
            channelFlow.onStart {
                d(Tags.AccessPointHelper, "control flow start")
            }.onCompletion {
                d(Tags.AccessPointHelper, "control flow completion")
                // A no-op when the scope was already delivered; otherwise it unblocks init with
                // null.
                deferred.complete(null)
            }.collect {
                when (it) {
                    is AccessPointerMessageScope -> {
                        // complete returns false when the deferred was already finished, for
                        // example by cancel; the new scope is then cancelled rather than left open
                        // unused.
                        val delivered = deferred.complete(it.scope)
                        if (!delivered) {
                            it.scope.cancel()
                            return@collect
                        }
                        // Set here as well as after the await in init, so the loop can start
                        // records before init resumes.
                        helperChannel = it.scope
                    }
                    is QueryApInfo2 -> {
                        d(Tags.AccessPointHelper, "[source tag]----------- ${it.sourceTag}")
                        val record = ApModeRecord2(it.sourceTag, it.handler)
                        // Every request is queued first; when idle, the record just added is the
                        // head and starts at once.
                        synchronized(processQueue) { processQueue.add(record) }
                        // For example, queryApInfo and then queryServerIp while the first runs:
                        // the queue becomes [ApModeRecord2, FetchIpRecord2], the second only logs,
                        // and it starts when QueryResponse2 pops the first.
                        if (waitFlags) {
                            d(Tags.AccessPointHelper, "busy, wait - $record")
                        } else {
                            // With helperChannel still null the record stays queued without being
                            // started.
                            emitProcess(helperChannel ?: return@collect, record)
                        }
                    }
                    is QueryWiFiDirectInfo2 -> {
                        d(Tags.AccessPointHelper, "[source tag]----------- ${it.sourceTag}")
                        val record = ConnectedWifiDirectDeviceRecord2(it.sourceTag, it.handler)
                        synchronized(processQueue) { processQueue.add(record) }
                        if (waitFlags) {
                            d(Tags.AccessPointHelper, "busy, wait - $record")
                        } else {
                            emitProcess(helperChannel ?: return@collect, record)
                        }
                    }
                    is QueryCancelResponse2 -> {
                        waitFlags = false
                        // Every record is dropped, including the one whose request came back
                        // empty, and each handler receives null.
                        val cancelled = synchronized(processQueue) { processQueue.toList().also { processQueue.clear() } }
                        cancelled.forEach { record ->
                            when (record) {
                                is ApModeRecord2 -> {
                                    (record.handler)(null)
                                }
                                is ConnectedWifiDirectDeviceRecord2 -> {
                                    (record.handler)(null)
                                }
                                is FetchIpRecord2 -> {
                                    (record.handler)(null)
                                }
                            }
                        }
                        d(
                            Tags.AccessPointHelper,
                            "abort and cancel all queries, ${cancelled.size}"
                        )
                    }
                    is QueryResponse2 -> {
                        waitFlags = false
                        // the head record is answered, then the next queued record is started
                        synchronized(processQueue) { processQueue.removeFirstOrNull() }?.let { record ->
                            when (record) {
                                is ApModeRecord2 -> {
                                    (record.handler)(it.response.array())
                                }
                                is ConnectedWifiDirectDeviceRecord2 -> {
                                    (record.handler)(it.response.array())
                                }
                                is FetchIpRecord2 -> {
                                    // A byte response paired with an IP record is only logged;
                                    // that record is removed without its handler being called.
                                    e(Tags.AccessPointHelper, "incorrect response, $it")
                                }
                            }
                        }
                        // Starts the new head if there is one; otherwise the loop stays idle with
                        // waitFlags false until the next request.
                        synchronized(processQueue) { processQueue.firstOrNull() }?.let { record ->
                            emitProcess(helperChannel ?: return@collect, record)
                        }
                    }
                    is FetchIp2 -> {
                        d(Tags.AccessPointHelper, "[source tag]----------- ${it.sourceTag}")
                        val record = FetchIpRecord2(it.sourceTag, it.handler)
                        synchronized(processQueue) { processQueue.add(record) }
                        if (waitFlags) {
                            d(Tags.AccessPointHelper, "busy, wait - $record")
                        } else {
                            emitProcess(helperChannel ?: return@collect, record)
                        }
                    }
                    is FetchIpResponse2 -> {
                        // Mirrors the QueryResponse2 branch for IP results: the head is popped,
                        // only an IP record receives the status, and the next head is started.
                        waitFlags = false
                        synchronized(processQueue) { processQueue.removeFirstOrNull() }?.let { record ->
                            when (record) {
                                is ApModeRecord2 -> {
                                    e(Tags.AccessPointHelper, "incorrect response, $it")
                                }
                                is ConnectedWifiDirectDeviceRecord2 -> {
                                    e(Tags.AccessPointHelper, "incorrect response, $it")
                                }
                                is FetchIpRecord2 -> {
                                    (record.handler)(it.ipStatus)
                                }
                            }
                        }
                        synchronized(processQueue) { processQueue.firstOrNull() }?.let { record ->
                            emitProcess(helperChannel ?: return@collect, record)
                        }
                    }
                }
            }
        }
        // Returns the scope the collector delivered, or null if cancel or onCompletion finished
        // the deferred first.
        helperChannel = deferred.await()
        d(Tags.AccessPointHelper, "ready for query")
    }

    /**
     * The handler is called later from the collector with the reply bytes, or with null on
     * cancellation; before init or after cancel or release nothing is sent and the handler is
     * never called.
     */
    suspend fun queryApInfo(sourceTag: String, handler: (ByteArray?) -> Unit) {
        if (helperChannel != null) {
            helperChannel!!.send(QueryApInfo2(sourceTag, handler))
        }
    }

    /**
     * Same contract as queryApInfo, with the handler receiving the status from FetchIpResponse2 or
     * null on cancellation.
     */
    suspend fun queryServerIp(sourceTag: String, handler: (FetchIpStatus?) -> Unit) {
        if (helperChannel != null) {
            helperChannel!!.send(FetchIp2(sourceTag, handler))
        }
    }

    suspend fun queryWiFiDirectInfo(sourceTag: String, handler: (ByteArray?) -> Unit) {
        if (helperChannel != null) {
            helperChannel!!.send(QueryWiFiDirectInfo2(sourceTag, handler))
        }
    }

    /**
     * Same teardown as cancel, except that channelDeferred is not completed directly here.
     */
    suspend fun release() {
        d(Tags.AccessPointHelper, "release")
        d(Tags.AccessPointHelper, "cancel, ${processQueue.size}")
        helperChannel?.let {
            helperChannel = null
            it.cancel()
        }
        traceJob?.let {
            traceJob = null
            it.cancel()
        }
        helperJob?.let {
            helperJob = null
            it.cancel()
        }
        waitFlags = false
        // Every record still queued gets a null answer, in queue order, after the lock is
        // released.
        synchronized(processQueue) { processQueue.toList().also { processQueue.clear() } }.forEach {
            when (it) {
                is ApModeRecord2 -> (it.handler)(null)
                is ConnectedWifiDirectDeviceRecord2 -> (it.handler)(null)
                is FetchIpRecord2 -> (it.handler)(null)
            }
        }
    }

}
