/*
 * Probes a PcPeer through NetService directly and reads the single CompleteProbeReport it sends to
 * the Messenger carried in the bind intent. The probe helper binds with that intent, calls
 * probeTcp and probeUdp with one tag and key, and waits for the reply. The tests vary the token
 * and whether the TCP peer's certificate is trusted, and expect Ok, Fail or Error. The file also
 * defines LOOPBACK and awaitMain, which the other network tests use.
 */
package com.taldalio.network

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.CheckConnectivityScenario
import com.taldalio.devstub.NetScenarioTcp
import com.taldalio.devstub.NetScenarioUdp
import com.taldalio.devstub.NetTypeNoNet
import com.taldalio.devstub.RecordTag
import com.taldalio.tasks.pcPeer
import stubs.pc.PcPeer
import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowLooper
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.ON)
class NetServiceTest {

    @After
    fun restoreDiscoveryTarget() {
        NetService.discoveryBroadcast = null
        NetService.discoveryPort = 22000
        // The discovery settings are static, so each test puts back their defaults.
        NetService.discoveryTimeout = 7.seconds
    }

    @Test
    fun tokenCheckAndDiscoveryAreReportedToTheBoundMessenger() {
        val report = probe("pc-token")
        assertEquals(CheckClientTokenResult.Ok, report.tcp.single().result)
        // Discovery reports the address that answered, here loopback.
        assertEquals(LOOPBACK, report.udp.single().record)
    }

    @Test
    fun discoveryThatNoDeviceAnswersStillReportsTheResult() {
        // the PC answers no discovery query for another token
        NetService.discoveryTimeout = 500.milliseconds
        val report = probe("other-token")
        assertEquals(CheckClientTokenResult.Fail, report.tcp.single().result)
        assertEquals(emptyList<UdpProbeReport>(), report.udp)
    }

    @Test
    fun aTokenCheckWhoseTlsFailsIsReportedAsError() {
        // a PC whose certificate the phone doesn't trust
        val report = probe("pc-token", trusted = false)
        assertEquals(CheckClientTokenResult.Error, report.tcp.single().result)
    }

    /**
     * Runs a TCP and a UDP probe with [token] against a PC stand-in and returns the one report; the
     * TCP probe goes to a PC with another certificate unless [trusted].
     */
    private fun probe(token: String, trusted: Boolean = true): CompleteProbeReport {
        val pc = pcPeer(PcPeer.Settings(token = "pc-token"))
        // The untrusted peer is a second PcPeer on free ports whose trust store is never
        // installed; discovery still goes to the first peer.
        val tcpPc = if (trusted) pc else PcPeer(PcPeer.Settings(port = 0, udpPort = 0, token = "pc-token")).start()
        try {
            NetService.discoveryBroadcast = LOOPBACK
            NetService.discoveryPort = pc.udpPort
            val app = RuntimeEnvironment.getApplication()
            val key = ConnectKey("AA:BB:CC:DD:EE:FF", 1L)
            val replies = mutableListOf<Message>()
            // Message.obtain copies each message, since the original is recycled once the handler
            // returns.
            val messenger = Messenger(Handler(Looper.getMainLooper()) { replies += Message.obtain(it); true })
            // the intent NetServiceHelper binds with
            val intent = Intent(app, NetService::class.java).putExtra(
                "com.taldalio.network.EXTRA_KEY_BUNDLE",
                Bundle().apply {
                    putParcelable("com.taldalio.network.keys.BUNDLE_KEY_MESSENGER", messenger)
                    putParcelable("com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", key)
                }
            )
            val controller = Robolectric.buildService(NetService::class.java, intent).create()
            // The local binder hands over the service object, so the probes are called on it
            // directly.
            val service = (controller.get().onBind(intent) as NetService.LocalBinder).getService()
            val tag = RecordTag(1, 0, 0)
            val netType = NetTypeNoNet(0L)
            val scenario = CheckConnectivityScenario.Manual
            service.probeTcp(NetScenarioTcp(tag, scenario, netType, key), token, listOf(LOOPBACK), tcpPc.tcpPort, netType)
            service.probeUdp(NetScenarioUdp(tag, scenario, netType, key), token, netType)

            // The report comes back as one message to the messenger.
            awaitMain { replies.isNotEmpty() }
            val reply = replies.single()
            assertEquals(NetService.NET_MSG_RESULT, reply.what)
            controller.destroy()
            return reply.data.getParcelable<CompleteProbeReport>("com.taldalio.network.keys.BUNDLE_KEY_REPORT")!!
        } finally {
            pc.stop()
            tcpPc.stop()
        }
    }
}

internal val LOOPBACK: InetAddress = InetAddress.getByName("127.0.0.1")

/** Idles the main looper until done() holds; fails after 20 s. */
internal fun awaitMain(done: () -> Boolean) {
    // Fails with IllegalStateException after 20 s. Each round idles the main looper and sleeps 20
    // ms so background work can post.
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}
