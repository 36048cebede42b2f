package com.taldalio.network

import org.msgpack.core.MessagePack
import java.io.Closeable
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyStore
import java.security.MessageDigest
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLServerSocket
import kotlin.concurrent.thread

/**
 * Test-only loopback stand-in for the PC peer: a TLS 1.2 server that answers the token message
 * (55 79 84 65, A1 00 00 00, little-endian length, msgpack int 1 then the token string) with 0 when the token is
 * its own and 1 otherwise, and a UDP responder that answers the uppercase MD5 hex of its token
 * with 9 bytes. The self-signed key made by keytool is also the JVM's trust store, so the app's
 * platform trust check accepts it.
 */
class LoopbackPc(private val token: String) : Closeable {
    private val tls: SSLServerSocket
    private val udp = DatagramSocket(InetSocketAddress(LOOPBACK, 0))
    val tcpPort: Int get() = tls.localPort
    val udpPort: Int get() = udp.localPort

    init {
        val ks = KeyStore.getInstance("PKCS12").apply { FileInputStream(keyStore).use { load(it, PASS) } }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, PASS) }
        val ctx = SSLContext.getInstance("TLSv1.2").apply { init(kmf.keyManagers, null, null) }
        tls = (ctx.serverSocketFactory.createServerSocket(0, 8, LOOPBACK) as SSLServerSocket)
        thread(isDaemon = true) {
            while (!tls.isClosed) {
                val s = runCatching { tls.accept() }.getOrNull() ?: break
                thread(isDaemon = true) {
                    s.use {
                        val input = DataInputStream(s.getInputStream())
                        val head = ByteArray(12).also { input.readFully(it) }
                        val size = ByteBuffer.wrap(head, 8, 4).order(ByteOrder.LITTLE_ENDIAN).int
                        val payload = ByteArray(size).also { input.readFully(it) }
                        val unpacker = MessagePack.newDefaultUnpacker(payload)
                        val ok = head.copyOf(8).contentEquals(byteArrayOf(0x55, 0x79, 0x84.toByte(), 0x65, 0xA1.toByte(), 0, 0, 0)) &&
                            unpacker.unpackInt() == 1 &&
                            unpacker.unpackString() == token
                        s.getOutputStream().apply { write(if (ok) 0 else 1); flush() }
                        runCatching { input.read() }
                    }
                }
            }
        }
        thread(isDaemon = true) {
            val query = MessageDigest.getInstance("MD5").digest(token.toByteArray())
                .joinToString("") { "%02X".format(it) }
            val packet = DatagramPacket(ByteArray(64), 64)
            while (!udp.isClosed) {
                runCatching { udp.receive(packet) }.getOrNull() ?: break
                if (String(packet.data, 0, packet.length) == query) {
                    udp.send(DatagramPacket(ByteArray(9), 9, packet.socketAddress))
                }
            }
        }
    }

    override fun close() {
        tls.close()
        udp.close()
    }

    companion object {
        val LOOPBACK: InetAddress = InetAddress.getByName("127.0.0.1")
        private val PASS = "loopback".toCharArray()

        val keyStore: File by lazy {
            val file = File.createTempFile("loopback-pc", ".p12").apply { delete(); deleteOnExit() }
            val keytool = File(System.getProperty("java.home"), "bin/keytool").path
            ProcessBuilder(
                keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "pc",
                "-dname", "CN=pc", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", file.path, "-storepass", String(PASS), "-keypass", String(PASS),
            ).redirectErrorStream(true).start().apply { inputStream.readBytes(); waitFor() }
            System.setProperty("javax.net.ssl.trustStore", file.path)
            System.setProperty("javax.net.ssl.trustStorePassword", String(PASS))
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            file
        }
    }
}
