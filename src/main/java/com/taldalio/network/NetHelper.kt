/*
 * Runs network probes for a service through a single message loop. init turns a callbackFlow into
 * a channel, and one collector applies every message in order, so the address pool, record tag,
 * latest report and service helper are only touched there. The public suspend methods wait for
 * that channel and send a message; requests that need an answer then await a CompletableDeferred
 * that the loop completes. Probe results come back through a callback, re-enter the loop as report
 * messages and are kept only if their record tag still matches the current one. init must run
 * before the other calls, and release ends the loop and the probes.
 */
package com.taldalio.network

import android.app.Service
import android.os.Parcelable

import com.taldalio.common.ConnectKey
import com.taldalio.devstub.CheckConnectivityScenario
import com.taldalio.devstub.NetScenario
import com.taldalio.devstub.NetScenarioTcp
import com.taldalio.devstub.NetScenarioUdp
import com.taldalio.devstub.NetType
import com.taldalio.devstub.NetTypeNoNet
import com.taldalio.devstub.RecordTag
import com.taldalio.devstub.netType
import com.taldalio.devstub.recordTag
import com.taldalio.devstub.scenario

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

import timber.log.Timber

import android.os.SystemClock

import java.net.InetAddress
import java.util.concurrent.atomic.AtomicInteger

/**
 * Callers are expected to call init first, then the configuration and probe methods, then release;
 * before init, every request method returns at once with an empty or invalid result.
 */
@Suppress("SpellCheckingInspection", "PrivatePropertyName")
class NetHelper<T : Service>(
    private val service: T,
    private val lifecycleScope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val connectKey: ConnectKey,
    private val netCallback: NetCallback? = null
) {

    /**
     * Set only after init's await returns, so probe results delivered before then, or after
     * release, are dropped.
     */
    private var cChannel: SendChannel<NhMsg>? = null
    /**
     * Null until init runs and again after release; request methods treat null as "no loop" and
     * return early.
     */
    private var channelDeferred: CompletableDeferred<SendChannel<NhMsg>?>? = null

    /**
     * At most one running probe job per protocol is tracked; starting a new one cancels the
     * tracked one.
     */
    private var jobTcp: Job? = null
    private var jobUdp: Job? = null

    /**
     * Created when the loop receives its scope message and destroyed either by release or by the
     * loop's completion.
     */
    private var netServiceHelper: NetServiceHelper<T>? = null

    /**
     * Called outside the loop, so it only forwards results into the channel. trySendBlocking may
     * block the calling thread while the buffer is full, and nothing is sent if the payload is not
     * a NetScenario or the result is null.
     */
    private val netServiceCallback = object : NetServiceCallback {
        override fun onResult(payload: Parcelable?, result: ProbeReport?) {
            val scenario = payload as? NetScenario ?: return
            if (result == null) {
                return
            }
            cChannel?.trySendBlocking(NhMsgReport(scenario, result))
        }
    }

    //protected by channel
    private val addressPool: MutableList<InetAddress> = ArrayList()
    /**
     * Starts with a fresh serial from the shared counter and group and rev both 0.
     */
    private var currentRecordTag = RecordTag(GlobalSerial.incrementAndGet(), 0, 0)

    //protected by channel
    private var validReport = NetworkReport(
        currentRecordTag,
        CheckConnectivityScenario.PhoneNetworkLost,
        null,
        NetTypeNoNet(SystemClock.elapsedRealtimeNanos()),
        connectKey
    )

    /**
     * A CompletableDeferred completes only once, so the first token from configAccessToken or
     * release is kept and later ones are ignored.
     */
    private val accessToken = CompletableDeferred<String>()

    /**
     * Runs inside the loop. A result belongs to the tag captured when its probe was launched, so a
     * tag update in between makes the tags differ under != and the result is reported as a
     * mismatch instead of replacing validReport.
     */
    private suspend fun handleProbeReport(scenario: NetScenario, result: ProbeReport) {
        val report = if (currentRecordTag != scenario.recordTag()) {
            null
        } else {
            NetworkReport(
                currentRecordTag,
                scenario.scenario(),
                result,
                scenario.netType(),
                connectKey
            ).also { validReport = it }
        }

        if (report == null) {
            Timber.tag(TAG).w("onProbeReport, mismatch")
            netCallback?.onReportMismatch(connectKey, currentRecordTag, scenario.recordTag())
            return
        }
        // validReport is already updated for every matching result; only complete and TCP reports
        // reach the callback, so UDP results are stored silently.
        when (result) {
            is CompleteProbeReport -> {
                netCallback?.onProbeReport(report)
            }

            is TcpProbeReport -> {
                netCallback?.onProbeReport(report)
            }
            is UdpProbeReport -> {}
        }
    }

    /**
     * Suspends until the collector has handed out the channel, or until the flow completes first,
     * in which case cChannel stays null.
     */
    suspend fun init() {
        val deferred = CompletableDeferred<SendChannel<NhMsg>?>()
        channelDeferred = deferred

        // The flow is cold; once collected, its producer sends its own ProducerScope as the first
        // message so the loop can publish it as the SendChannel. awaitClose keeps the producer
        // open until that channel is closed.
        val channel = callbackFlow<NhMsg> {
            send(NhMsgScope(this))
            awaitClose {
                Timber.tag(TAG).d("await close, nh msg")
            }
        }
        // The fresh SupervisorJob has no parent, so this coroutine is not cancelled with
        // lifecycleScope; it ends when the channel is closed.
        lifecycleScope.launch(dispatcher + SupervisorJob()) {
            channel.buffer()
                .onStart {
                    Timber.tag(TAG).d("control flow start")
                }
                .onCompletion {
                    Timber.tag(TAG).d("control flow completion")
                    // Wakes init and any waiting caller with null if the flow ends before the
                    // scope message was handled; it has no effect if the scope was already
                    // delivered.
                    deferred.complete(null)
                    netServiceHelper?.let {
                        netServiceHelper = null
                        it.onDestroy()
                    }
                }
                .onEach { msg ->
                    when (msg) {
                        is NhMsgProbeTcp -> {
                            val token = msg.accessToken

                            if (token.isBlank()) {
                                Timber.tag(TAG).d("empty token, tcp")
                                return@onEach
                            }
                            // Both a non-blank token and a created helper are required; otherwise
                            // the request is dropped with no reply.
                            val helper = netServiceHelper ?: return@onEach
                            val tcpScenario =
                                NetScenarioTcp(currentRecordTag, msg.scenario, msg.netType, connectKey)
                            // Copied inside the loop so the probe job keeps this address list even
                            // if a later update replaces the pool.
                            val list = addressPool.toList()
                            val currentJob = jobTcp

                            // Like the loop, the probe job gets its own parentless SupervisorJob,
                            // so it is stopped only by the next TCP probe or by release.
                            val job = lifecycleScope.launch(dispatcher + SupervisorJob()) {
                                //never cancel parent job, tcp and udp independent
                                currentJob?.cancel()
                                helper.probeTcp(tcpScenario, token, list, msg.port, tcpScenario.netType)
                            }
                            // Runs on normal end, failure or cancellation alike.
                            job.invokeOnCompletion {
                                Timber.tag(TAG).d("tcp completion")
                            }
                            jobTcp = job
                        }
                        is NhMsgUpdateAddressPack -> {
                            addressPool.clear()
                            addressPool.addAll(msg.addressList)
                            // Completing the deferred lets updateAddressPack return only after the
                            // pool has been replaced.
                            msg.deferred.complete(Unit)
                        }
                        is NhMsgReport -> {
                            handleProbeReport(msg.scenario, msg.result)
                        }

                        is NhMsgScope -> {
                            //first time call
                            val completed = deferred.complete(msg.scope)
                            // A false result means the deferred was already completed, so this
                            // scope is closed, which ends the flow.
                            if (!completed) {
                                msg.scope.close()
                                return@onEach
                            }
                            if (netServiceHelper == null) {
                                val helper = NetServiceHelper(service, connectKey, netServiceCallback)
                                helper.onCreate(connectKey)
                                netServiceHelper = helper
                            }
                        }

                        is NhMsgUpdateRecordTag -> {
                            // Example: from tag with group 2 and rev 3, an IP change gives group
                            // 3, rev 1, while any other update gives group 2, rev 4. Both cases
                            // take a new serial from the shared counter, so serials can skip
                            // values when other instances also draw from it.
                            currentRecordTag =
                                if (msg.ipChanged)
                                    RecordTag(GlobalSerial.incrementAndGet(), currentRecordTag.group + 1, 1)
                                else
                                    RecordTag(
                                        GlobalSerial.incrementAndGet(),
                                        currentRecordTag.group,
                                        currentRecordTag.rev + 1
                                    )
                            msg.deferred.complete(currentRecordTag)
                        }
                        is NhMsgCurrentTag -> {
                            msg.deferred.complete(currentRecordTag)
                        }
                        is NhMsgConfigAccessToken -> {
                            accessToken.complete(msg.accessToken)
                            msg.deferred.complete(Unit)
                        }
                        is NhMsgRetrieveAddressPack -> {
                            // Returns a copy so the caller never sees later changes to the pool.
                            msg.deferred.complete(addressPool.toList())
                        }

                        is NhMsgProbeUdp -> {
                            val token = msg.accessToken
                            if (token.isBlank()) {
                                Timber.tag(TAG).d("empty token, udp")
                                return@onEach
                            }
                            val helper = netServiceHelper ?: return@onEach
                            val udpScenario =
                                NetScenarioUdp(currentRecordTag, msg.scenario, msg.netType, connectKey)
                            val currentJob = jobUdp
                            val job = lifecycleScope.launch(dispatcher + SupervisorJob()) {
                                //lose last update
                                currentJob?.cancel()
                                helper.probeUdp(udpScenario, token, msg.netType)
                            }
                            job.invokeOnCompletion {
                                Timber.tag(TAG).d("udp completion")
                            }
                            jobUdp = job
                        }
                    }
                }
                .collect()
        }
        cChannel = deferred.await()
    }

    /**
     * Only queues the request; it returns before the probe runs, and the result arrives through
     * the callback.
     */
    suspend fun probeTcp(
        netType: NetType,
        scenario: CheckConnectivityScenario,
        port: Int,
        token: String
    ) {
        Timber.tag(TAG).d("probeTcp")

        val channel = channelDeferred?.await()
        if (channel == null) {
            Timber.tag(TAG).d("channel null")
            return
        }
        channel.send(NhMsgProbeTcp(netType, scenario, port, token))
    }

    suspend fun probeUdp(netType: NetType, scenario: CheckConnectivityScenario,
        token: String){
        Timber.tag(TAG).d("probeUdp")

        val channel = channelDeferred?.await()
        if (channel == null) {
            Timber.tag(TAG).d("channel null")
            return
        }
        channel.send(NhMsgProbeUdp(netType, scenario, token))
    }

    /**
     * Suspends until the loop has replaced the pool, so a probe sent afterwards uses the new
     * addresses.
     */
    suspend fun updateAddressPack(
        addressList: List<InetAddress>,
        port: Int = Constants.SERVICE_PORT
    ) {
        Timber.tag(TAG).d("updateAddressPack")
        val channel = channelDeferred?.await()
        if (channel == null) {
            Timber.tag(TAG).d("channel null")
            return
        }
        val deferred = CompletableDeferred<Unit>()
        channel.send(NhMsgUpdateAddressPack(addressList, port, deferred))
        deferred.await()
    }

    suspend fun retrieveAddressPack(): List<InetAddress> {
        val channel = channelDeferred?.await()
        if (channel == null) {
            Timber.tag(TAG).d("channel null")
            return emptyList()
        }
        val deferred = CompletableDeferred<List<InetAddress>>()
        channel.send(NhMsgRetrieveAddressPack(deferred))
        return deferred.await()
    }

    /**
     * Returns RecordTag.INVALID_TAG when there is no loop; otherwise returns the new tag computed
     * inside the loop.
     */
    suspend fun updateRecordTag(ipChanged: Boolean): RecordTag {
        Timber.tag(TAG).d("updateRecordTag, $ipChanged")
        val channel = channelDeferred?.await()
        if (channel == null) {
            Timber.tag(TAG).d("channel null")
            return RecordTag.INVALID_TAG
        }

        val deferred = CompletableDeferred<RecordTag>()
        channel.send(NhMsgUpdateRecordTag(ipChanged, deferred))
        return deferred.await()
    }

    suspend fun currentTag(): RecordTag {
        val channel = channelDeferred?.await()
        if (channel == null) {
            Timber.tag(TAG).d("channel null")
            return RecordTag.INVALID_TAG
        }

        val deferred = CompletableDeferred<RecordTag>()
        channel.send(NhMsgCurrentTag(deferred))
        return deferred.await()
    }

    suspend fun configAccessToken(accessToken: String) {
        val channel = channelDeferred?.await()
        if (channel == null) {
            Timber.tag(TAG).d("channel null")
            return
        }

        val deferred = CompletableDeferred<Unit>()
        channel.send(NhMsgConfigAccessToken(accessToken, deferred))
        deferred.await()
    }

    /**
     * Not suspending. Clearing channelDeferred first makes later requests return early.
     * complete(null) only wakes waiters if the channel was never handed out. Closing the channel
     * ends awaitClose, and that leads to the loop's onCompletion.
     */
    fun release() {
        accessToken.complete("")

        channelDeferred?.let {
            channelDeferred = null
            it.complete(null)
        }

        cChannel?.let {
            cChannel = null
            it.close()
        }

        jobUdp?.let {
            jobUdp = null
            it.cancel()
        }

        jobTcp?.let {
            jobTcp = null
            it.cancel()
        }

        // Nulling each field before the teardown call makes onCompletion's matching check find
        // null and skip a second onDestroy.
        netServiceHelper?.let {
            netServiceHelper = null
            it.onDestroy()
        }
    }

    companion object {
        private const val TAG = "nh"

        /**
         * Shared by every NetHelper in the process; each incrementAndGet gives a new serial until
         * the Int wraps around.
         */
        val GlobalSerial = AtomicInteger(0)
    }
}
