/*
 * Tests the socket layer over loopback with Conscrypt enabled. checkToken opens a TLS session to a
 * PcPeer through buildNetworkConnection, writes a token message and reads the one-byte answer; the
 * first two tests use it with a matching token and an oversized one. The plain-socket tests run
 * directConnect and NetIo against a local ServerSocket that either answers with a little-endian
 * sum or never accepts. They check int decoding and that the connect timeout is honoured for both
 * the Socket and the SocketChannel class.
 */
package com.taldalio.network

import com.taldalio.devstub.NetTypeNoNet
import com.taldalio.devstub.NetworkProfile
import com.taldalio.nsdtool.ConnectionInfo
import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.OpMode
import com.taldalio.nsdtool.SocketClass
import com.taldalio.nsdtool.directConnect
import com.taldalio.nsdtool.readBuffer
import com.taldalio.nsdtool.readInt
import com.taldalio.nsdtool.writeBuffer
import com.taldalio.devstub.NetTypeSocketInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import stubs.pc.PcPeer
import java.io.File
import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import kotlin.concurrent.thread
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.measureTime

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.ON)
class NetCommonTest {

    @Test
    fun buildNetworkConnectionOpensTlsSessionToThePc() {
        assertEquals(0, checkToken("pc-token").second)
    }

    /**
     * Opens the TLS session to a PC stand-in and sends the token message of [token]; returns the
     * count that write reported and the PC's answer.
     */
    private fun checkToken(token: String): Pair<Int, Int> {
        // one certificate for every case: the app's trust manager reads the trust store only once
        val pc = PcPeer(PcPeer.Settings(port = 0, udpPort = 0, token = "pc-token", keystore = File("target/net-common-test-pc.p12"))).start()
        pc.installTrustStore()
        try {
            val app = RuntimeEnvironment.getApplication()
            return runBlocking {
                val profile = NetworkProfile(NetTypeNoNet(0L), listOf(LOOPBACK))
                val io = NetCommon.buildNetworkConnection(CoroutineScope(SupervisorJob()), app, profile, pc.tcpPort)!!
                val written = io.writeBuffer(ByteBuffer.wrap(NetTcp.createTokenMessage(token)))
                // The buffer is still in write position after the read, so it is flipped before
                // get; the signed byte becomes the answer code.
                val answer = io.readBuffer(1).apply { flip() }.get().toInt()
                io.close()
                written to answer
            }
        } finally {
            pc.stop()
        }
    }

    @Test
    fun writeCountsEachByteOnceWhenTheMessageSpansSeveralRecords() {
        // 40,000 token characters take three TLS records; the PC answers 1 (Fail) for this token
        val token = "x".repeat(40_000)
        // The written count must equal the message length exactly, with no bytes counted again for
        // each record.
        assertEquals(NetTcp.createTokenMessage(token).size to 1, checkToken(token))
    }

    @Test
    fun plainSocketClientReadsLittleEndianInts() {
        ServerSocket(0, 1, LOOPBACK).use { server ->
            // answers every 4 bytes it receives with their sum as a little-endian int
            thread(isDaemon = true) {
                server.accept().use { s ->
                    val sum = ByteArray(4).also { s.getInputStream().read(it) }.sumOf { it.toInt() }
                    s.getOutputStream().write(byteArrayOf(sum.toByte(), (sum shr 8).toByte(), 0, 0))
                }
            }
            val address = InetSocketAddress(LOOPBACK, server.localPort)
            val info = ConnectionInfo(address, NetTypeSocketInitializer(NetTypeNoNet(0L), address), SocketClass.Socket, OpMode.Sync)
            runBlocking {
                val holder = directConnect(RuntimeEnvironment.getApplication(), info, 5.seconds)!!
                NetIo.Builder(holder).build().use { io ->
                    io.writeBuffer(ByteBuffer.wrap(byteArrayOf(100, 100, 100, 100)))
                    assertEquals(400, io.readInt())
                }
            }
        }
    }

    @Test
    fun plainSocketClientGivesUpAtItsTimeout() {
        val took = connectToSilentServer(SocketClass.Socket)
        // Finishing under 5 s against a server that never accepts shows that the 1 s timeout cut
        // the connect short.
        assertTrue("took $took", took < 5.seconds)
    }

    @Test
    fun blockingChannelClientGivesUpAtItsTimeout() {
        val took = connectToSilentServer(SocketClass.SocketChannel)
        assertTrue("took $took", took < 5.seconds)
    }

    /**
     * Connects with a 1 s timeout to a loopback server that answers no SYN (its backlog is full)
     * and returns how long directConnect took to give up.
     */
    private fun connectToSilentServer(socketClass: SocketClass): Duration =
        ServerSocket(0, 1, LOOPBACK).use { server ->
            val address = InetSocketAddress(LOOPBACK, server.localPort)
            val fillers = mutableListOf<Socket>()
            // Fillers connect with a 500 ms timeout until one fails. The server never calls
            // accept, so its backlog of 1 fills and later SYNs go unanswered. Each socket is added
            // to the list before it connects, so the one that failed is closed too.
            while (runCatching { Socket().also { fillers += it }.connect(address, 500) }.isSuccess) Unit
            try {
                val info = ConnectionInfo(address, NetTypeSocketInitializer(NetTypeNoNet(0L), address), socketClass, OpMode.Sync)
                // directConnect must return null, not throw, when the connect times out.
                measureTime { assertNull(runBlocking { directConnect(RuntimeEnvironment.getApplication(), info, 1.seconds) }) }
            } finally {
                // Closing the fillers frees the backlog before the server socket itself closes.
                fillers.forEach { it.close() }
            }
        }
}
