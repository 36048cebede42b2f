/*
 * Checks that probes started through NetHelperPool end in one NetworkReport delivered to the
 * NetCallback. NetService is created by hand and its binder registered so the pool's bind reaches
 * it. Discovery is aimed at the PcPeer's UDP port on loopback, and a helper for one ConnectKey
 * gets the PC's address before its TCP and UDP probes run. The discovery target is static, so it
 * is reset after each test.
 */
package com.taldalio.network

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.IBinder
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.CheckConnectivityScenario
import com.taldalio.devstub.NetTypeNoNet
import com.taldalio.devstub.RecordTag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import stubs.pc.PcPeer
import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.ON)
class NetHelperPoolTest {
    /** The service that owns the pool (the app's own foreground service in the program). */
    class HostService : Service() {
        override fun onBind(intent: Intent?): IBinder? = null
    }

    @After
    fun restoreDiscoveryTarget() {
        // The defaults are put back so later tests in the same process don't send discovery to the
        // stopped peer.
        NetService.discoveryBroadcast = null
        NetService.discoveryPort = 22000
    }

    @Test
    fun probeSessionReportsThroughNetCallback() {
        val pc = PcPeer(PcPeer.Settings(port = 0, udpPort = 0, token = "pc-token")).start()
        pc.installTrustStore()
        try {
            NetService.discoveryBroadcast = LOOPBACK
            NetService.discoveryPort = pc.udpPort
            val app = RuntimeEnvironment.getApplication()
            val netService = Robolectric.buildService(NetService::class.java).create().get()
            // Makes a bindService for NetService hand back this service's binder.
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, NetService::class.java), netService.onBind(Intent())
            )
            val host = Robolectric.buildService(HostService::class.java).create().get()
            val pool = NetHelperPool(host, CoroutineScope(SupervisorJob()))
            val key = ConnectKey("AA:BB:CC:DD:EE:01", 2L)
            // A thread-safe list, because the report may arrive on a thread other than the test's.
            val reports = CopyOnWriteArrayList<NetworkReport>()
            val callback = object : NetCallback {
                override suspend fun onProbeReport(report: NetworkReport) {
                    reports += report
                }

                override fun onReportMismatch(connectKey: ConnectKey, currentRecordTag: RecordTag, recordTag: RecordTag) = Unit
            }
            runBlocking {
                pool.initNetHelper(key, callback)
                val helper = pool.netHelper(key)!!
                // The address pack is set before probeTcp so the TCP probe has the PC's loopback
                // address and port to reach.
                helper.updateAddressPack(listOf(LOOPBACK), pc.tcpPort)
                val netType = NetTypeNoNet(0L)
                helper.probeTcp(netType, CheckConnectivityScenario.Manual, pc.tcpPort, "pc-token")
                helper.probeUdp(netType, CheckConnectivityScenario.Manual, "pc-token")
            }

            awaitMain { reports.isNotEmpty() }
            // The TCP and UDP probes must arrive combined in exactly one report.
            val report = reports.single()
            assertEquals(key, report.connectKey)
            assertTrue(report.tcpReachable())
            assertTrue(report.reachable())
            pool.releaseAll()
        } finally {
            pc.stop()
        }
    }
}
