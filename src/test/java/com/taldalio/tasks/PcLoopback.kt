package com.taldalio.tasks

import com.taldalio.common.ConnectKey
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.devstub.NetTypeNoNet
import com.taldalio.devstub.NetworkProfile
import org.robolectric.shadows.ShadowLooper
import stubs.pc.PcPeer
import java.io.File
import java.net.InetAddress

/** One certificate for all these tests: the app's TLS client keeps the trust it first loads. */
private val peerKeystore: File by lazy { File.createTempFile("pc-peer", ".p12").apply { delete(); deleteOnExit() } }

/** The PC stand-in on loopback, on free ports, its certificate made the trusted one. */
internal fun pcPeer(settings: PcPeer.Settings): PcPeer =
    PcPeer(settings.copy(port = 0, udpPort = 0, keystore = peerKeystore)).start().also { it.installTrustStore() }

/** The module info the BLE side hands over, pointed at the PC stand-in on loopback. */
internal fun PcPeer.moduleInfo(key: ConnectKey): GoModuleInfoOk =
    GoModuleInfoOk(key, settings.token, NetworkProfile(NetTypeNoNet(0), listOf(InetAddress.getByName("127.0.0.1"))), tcpPort)

/** Waits (idling the main looper) until [done] holds. */
internal fun waitFor(timeoutMs: Long = 20_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}
