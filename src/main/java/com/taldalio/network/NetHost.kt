/*
 * Runs TCP and UDP reachability probes for network scenarios and sends their results to Messengers
 * registered per scenario key. Every public call posts an event into one control channel. That
 * channel's single collector applies events one at a time, so session fields and the messenger map
 * are only touched there. A probe event resets session state when the scenario id changes, then
 * cancels and awaits the running probe of the same kind. It then launches a new probe, which posts
 * early and final report events back into the same channel. init must run first; before it and
 * after release the channel is null, so calls do nothing.
 */
package com.taldalio.network

import android.content.Context
import android.net.ConnectivityManager
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import com.taldalio.devstub.NetScenario
import com.taldalio.devstub.NetScenarioTcp
import com.taldalio.devstub.NetScenarioUdp
import com.taldalio.devstub.NetType
import com.taldalio.devstub.connectKey
import com.taldalio.devstub.id
import com.taldalio.support.systemService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber
import java.net.InetAddress
import kotlin.time.Duration.Companion.seconds

/**
 * The explicit SupervisorJob passed to each launch becomes the parent of that coroutine in place
 * of the scope's own job. NetTcp and NetUdp are always handed Dispatchers.Default, not the
 * injected dispatcher.
 */
internal class NetHost(
        private val context: Context,
        private val scope: CoroutineScope,
        private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    companion object {
        private const val DEBUG = false

        private const val TAG = "net-host"
    }

    /**
     * Assigned in init with a non-null assertion, so init throws if the service lookup returns
     * null.
     */
    private lateinit var mgr: ConnectivityManager

    /**
     * Null before init and after release; the public methods use safe calls, so their events are
     * dropped in those windows.
     */
    private var cChannel: Channel<NetEvent>? = null

    private fun initControl(): Channel<NetEvent> {
        // Created with no capacity, so each send suspends until the collector takes the event, and
        // events are applied strictly one after another.
        val channel = Channel<NetEvent>()
        scope.launch(dispatcher + SupervisorJob()) {
            channel.consumeAsFlow().
            onStart {

            }.
            catch { e ->

            }.
            collect { event ->
                when (event) {
                    is NetEventLoadMessenger -> messengerPool[event.payload] = event.messenger
                    is NetEventProbeTcp -> {
                        // A new scenario id clears both lists, so a final result waits for fresh
                        // TCP and UDP reports. A repeat probe for the same id keeps the other
                        // protocol's earlier list.
                        if (sessionId != event.netScenario.id()) {
                            sessionId = event.netScenario.id()
                            sessionReachable = null
                            tcpReachableList = null
                            udpReachableList = null
                        }
                        // A previous probe is cancelled and awaited before the next one starts.
                        probeTcpJob?.run {
                            probeTcpJob = null
                            // The old job may be suspended in channel.send to this same collector.
                            // Because send is cancellable, cancellation ends it and the join
                            // returns.
                            cancelAndJoin()
                        }
                        probeTcpJob = scope.launch(dispatcher + SupervisorJob()) {
                            val pool = createInetSocketAddressList(
                                context,
                                event.netType,
                                event.addressList,
                                event.port
                            )
                            // Filled by the second callback, one record per finished probe; it
                            // becomes the final report's input.
                            val reportPool = ArrayList<TcpProbeReport>()
                            val probeMethod = ProbeMethod(context, scope, event.netType)
                            // After seven seconds the TCP task is cancelled, and the final report
                            // is built from whatever records were gathered by then.
                            withTimeoutOrNull(7.seconds) {
                                NetTcp.startTaskTcp(scope, Dispatchers.Default, pool, event.token, event.netScenario, probeMethod, { record ->
                                    try {
                                        channel.send(
                                            NetEventTcpReachableEarlyReport(
                                                record,
                                                event.netScenario
                                            )
                                        )
                                    } catch (e: Throwable) {

                                    }
                                }, { record ->
                                    reportPool.add(record)
                                })
                            }
                            val resultReport = NetTcp.createResultReport(
                                probeList = pool,
                                resultPool = reportPool
                            )
                            // A failed send, such as after release has closed the channel or when
                            // this job is cancelled, is swallowed.
                            try {
                                channel.send(
                                    NetEventTcpReachableFinalReport(
                                        resultReport,
                                        event.netScenario
                                    )
                                )
                            } catch (e: Throwable) {

                            }
                        }
                    }
                    is NetEventTcpReachableEarlyReport -> {
                        // shouldReport is read before sessionReachable becomes true. So within a
                        // session only the first early report is forwarded (null leads to a send),
                        // and later ones see true and are not forwarded.
                        if (sessionId == event.netScenario.id()) {
                            val b = shouldReport()
                            sessionReachable = true
                            if (b) {
                                reportStatus(event.netScenario, NetService.NET_MSG_RESULT, event.record)
                            }
                        }
                    }
                    is NetEventTcpReachableFinalReport -> {
                        if (sessionId == event.netScenario.id()) {
                            // Stored only for the current session; reportFinalResult sends nothing
                            // until the UDP list is also present.
                            tcpReachableList = event.record
                            reportFinalResult(event.netScenario)
                        }
                    }
                    is NetEventProbeUdp -> {
                        // Same session reset as the TCP branch, keyed on the UDP scenario's id.
                        if (sessionId != event.netScenario.id()) {
                            sessionId = event.netScenario.id()
                            sessionReachable = null
                            tcpReachableList = null
                            udpReachableList = null
                        }
                        probeUdpJob?.run {
                            probeUdpJob = null
                            cancelAndJoin()
                        }
                        probeUdpJob = scope.launch(dispatcher + SupervisorJob()) {
                            // startTaskUdp returns the final list itself; only early records come
                            // through the callback.
                            val result = NetUdp.startTaskUdp(context, scope, Dispatchers.Default, event.token, event.netType, event.netScenario, { record ->
                                try {
                                    channel.send(
                                        NetEventUdpReachableEarlyReport(
                                            record,
                                            event.netScenario
                                        )
                                    )
                                } catch (e: Throwable) {

                                }
                            })
                            try {
                                channel.send(
                                    NetEventUdpReachableFinalReport(
                                        result,
                                        event.netScenario
                                    )
                                )
                            } catch (e: Throwable) {

                            }
                        }
                    }
                    is NetEventUdpReachableEarlyReport -> {
                        if (sessionId == event.netScenario.id()) {

                        }
                    }
                    is NetEventUdpReachableFinalReport -> {
                        if (sessionId == event.netScenario.id()) {
                            // Like the TCP final branch: the combined result goes out once both
                            // lists are non-null.
                            udpReachableList = event.record
                            reportFinalResult(event.netScenario)
                        }
                    }
                    // NetService's events (init hook, scope) are none of this engine's.
                    else -> Unit
                }
            }
        }.invokeOnCompletion { e ->
            Timber.tag(TAG).d("control job completion")
        }
        return channel
    }

    /**
     * Keyed by the payload given to loadMessenger and looked up by netScenario.connectKey().
     * Loading the same key again replaces the Messenger.
     */
    private val messengerPool = mutableMapOf<Parcelable, Messenger>()

    /**
     * Sends one combined report once both lists exist, e.g. TCP [Ok] with UDP [] gives true. TCP
     * [failed] with UDP [one report] also gives true. TCP [failed] with UDP [] gives false.
     * Setting sessionReachable also stops further early TCP reports from being forwarded this
     * session.
     */
    private fun reportFinalResult(netScenario: NetScenario) {
        val t = tcpReachableList
        val u = udpReachableList
        if (t == null) return
        if (u == null) return
        // Reachable when any UDP report exists or any TCP probe succeeded.
        val b = u.isNotEmpty() || t.any { it.result == CheckClientTokenResult.Ok }
        sessionReachable = b

        reportStatus(netScenario, NetService.NET_MSG_RESULT, CompleteProbeReport(t, u))
    }

    /**
     * Builds a message only for NET_MSG_RESULT; any other code, or a key with no Messenger,
     * returns without sending.
     */
    private fun reportStatus(netScenario: NetScenario, what: Int, payload: Parcelable? = null) {
        val payloadKey = netScenario.connectKey()
        val messenger = messengerPool[payloadKey] ?: return
        val msg = when (what) {
            NetService.NET_MSG_RESULT -> {
                Message.obtain().apply {
                    this.what = what
                    data.putParcelable("com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", netScenario)
                    if (payload != null) {
                        data.putParcelable("com.taldalio.network.keys.BUNDLE_KEY_REPORT", payload)
                    }
                }
            }
            else -> null
        } ?: return
        // If the send fails, for instance because the receiving side is gone, the message is
        // recycled. The Messenger is dropped, so later reports for that key are skipped until a
        // new one is loaded.
        val e = runCatching { messenger.send(msg) }
        if (e.isFailure) {
            msg.recycle()
            messengerPool.remove(payloadKey)
        }
    }

    private var probeTcpJob: Job? = null

    private var tcpReachableList: List<TcpProbeReport>? = null

    private var probeUdpJob: Job? = null

    private var udpReachableList: List<UdpProbeReport>? = null

    /**
     * Null until the session's first early TCP report or combined result; the null state is what
     * lets shouldReport return true.
     */
    private var sessionReachable: Boolean? = null

    /**
     * Starts empty, and each probe event compares its scenario id against it.
     */
    private var sessionId = ""


    /**
     * Must precede every other call; it starts the collector that owns all session state.
     */
    fun init() {
        mgr = context.systemService(
            Context.CONNECTIVITY_SERVICE,
            ConnectivityManager::class.java
        )!!
        cChannel = initControl()
    }

    fun loadMessenger(payload: Parcelable, messenger: Messenger) {
        // Since the channel has no buffer, trySendBlocking blocks the calling thread until the
        // collector accepts the event. Its result is ignored.
        cChannel?.trySendBlocking(NetEventLoadMessenger(payload, messenger))
    }

    fun probeTcp(
            netScenario: NetScenarioTcp,
            token: String,
            addressList: List<InetAddress>,
            port: Int,
            netType: NetType
    ) {
        // Sent from a new coroutine so the caller never waits on the collector. Two quick calls
        // each send from their own coroutine, so their arrival order is not fixed.
        scope.launch(dispatcher + SupervisorJob()) {
            try {
                cChannel?.send(
                    NetEventProbeTcp(
                        netScenario,
                        token,
                        addressList,
                        port,
                        netType
                    )
                )
            } catch (e: Throwable) {

            }
        }
    }

    fun probeUdp(netScenario: NetScenarioUdp, token: String, netType: NetType) {
        // Same hand-off as probeTcp, carrying only the scenario, token and network type.
        scope.launch(dispatcher + SupervisorJob()) {
            try {
                cChannel?.send(NetEventProbeUdp(netScenario, token, netType))
            } catch (e: Throwable) {

            }
        }
    }

    private fun shouldReport(): Boolean {
        // True until the session's reachability is known, whether from an early report or a
        // combined result.
        return sessionReachable == null
    }

    fun release() {
        cChannel?.run {
            try {
                // The field is cleared before close so later public calls are dropped. Probe jobs
                // still running then get send failures, which they swallow.
                cChannel = null
                close()
            } catch (e: Throwable) {

            }
        }
    }
}
