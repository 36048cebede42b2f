/*
 * Stand-in for the PC program that the phone app talks to over the network (it cannot be had here).
 * It listens on loopback: TCP (port 9999 by default) for the token check, camera and mirror streams,
 * data share, data sync, link/clipboard tasks and PC-extend; UDP (port 22000 by default) for the
 * discovery ping. Formats follow the app code (com/taldalio/network, nsdtool, camera_streaming,
 * display_mirror, tasks); the per-command exchanges are in PcSessions.kt.
 *
 * Command line: see main() below or the README (Stand-ins). In tests: PcPeer(PcPeer.Settings(...)).start(),
 * then installTrustStore() so the app's TLS client trusts the certificate made at start, and stop().
 */
package stubs.pc

import java.io.File
import java.io.FileOutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException
import java.nio.file.Files
import java.security.KeyStore
import java.security.MessageDigest
import java.security.cert.X509Certificate
import java.util.Collections
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket

class PcPeer(val settings: Settings) {

    /**
     * [port] and [udpPort] 0 pick free ports (read [tcpPort] / [udpPort] after start).
     * [receiveDir]: where files shared by the phone are written. [syncDir]: files sent to the phone
     * by the data-sync task. [fileTokens]: file tokens accepted by share/sync (an empty set accepts
     * any, as no BLE side issues them on the command line); [issueFileToken] adds one.
     */
    data class Settings(
        val host: String = "127.0.0.1",
        val port: Int = 9999,
        val udpPort: Int = 22000,
        val token: String,
        val receiveDir: File? = null,
        val syncDir: File? = null,
        val clipboard: String? = null,
        val fileTokens: Set<String> = emptySet(),
        val extendStream: File? = null,
        val keystore: File? = null,
        val storePass: String = "changeit",
        val readTimeoutMs: Int = 60_000,
    )

    /** What the peer saw; tests read them from [events]. */
    sealed interface Event
    data class TokenChecked(val token: String, val ok: Boolean) : Event
    data class UdpQuery(val from: InetSocketAddress, val query: String, val ok: Boolean) : Event
    data class StreamStarted(val width: Int, val height: Int, val streamingType: Int, val response: Int) : Event
    data class StreamFrame(val channel: Int, val size: Int, val ptsUs: Int) : Event
    data class StreamKeepAlive(val framesLastSecond: Int) : Event
    data class StreamMessage(val channel: Int, val values: List<Any?>) : Event
    data class StreamEnded(val frames: Int) : Event
    data class FileReceived(val path: String, val size: Long, val isDirectory: Boolean) : Event
    data class FileSent(val path: String, val size: Long, val isDirectory: Boolean, val response: Int) : Event
    data class ShareEnded(val items: Int) : Event
    data class SyncEnded(val items: Int) : Event
    data class ClipboardReceived(val text: String, val type: Int, val token: String) : Event
    data class ClipboardSent(val text: String?, val response: Int) : Event
    data class ExtendStarted(val accepted: Boolean) : Event
    data class ExtendEnded(val framesSent: Int) : Event
    data class Rejected(val command: Int, val reason: String) : Event

    val events = LinkedBlockingQueue<Event>()

    /** The PC's clipboard: set by the phone's clipboard task, read by the get-clipboard task. */
    @Volatile
    var clipboard: String? = settings.clipboard

    /** Links the phone shared (type 1 of the clipboard-text command). */
    val receivedLinks: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private val issuedFileTokens: MutableSet<String> = Collections.synchronizedSet(settings.fileTokens.toMutableSet())

    lateinit var certificate: X509Certificate
        private set

    var tcpPort: Int = -1
        private set
    var udpPort: Int = -1
        private set

    private lateinit var sslContext: SSLContext
    private var serverSocket: ServerSocket? = null
    private var datagramSocket: DatagramSocket? = null
    private var pool: ExecutorService? = null
    private val sockets: MutableSet<Socket> = Collections.synchronizedSet(mutableSetOf())

    @Volatile
    private var running = false

    /** A fresh file token that share and sync accept (the BLE stand-in hands it to the phone). */
    fun issueFileToken(): String = UUID.randomUUID().toString().also { issuedFileTokens += it }

    internal fun acceptsFileToken(fileToken: String): Boolean =
        synchronized(issuedFileTokens) { issuedFileTokens.isEmpty() || fileToken in issuedFileTokens }

    internal fun emit(event: Event) {
        events.add(event)
        listener?.invoke(event)
    }

    /** Called for each event as well (the command line prints them). */
    @Volatile
    var listener: ((Event) -> Unit)? = null

    fun start(): PcPeer {
        val keyStore = loadOrCreateKeyStore()
        certificate = keyStore.getCertificate(keyStore.aliases().nextElement()) as X509Certificate
        sslContext = SSLContext.getInstance("TLS").apply {
            val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            kmf.init(keyStore, settings.storePass.toCharArray())
            init(kmf.keyManagers, null, null)
        }
        val address = InetAddress.getByName(settings.host)
        val server = ServerSocket().apply {
            reuseAddress = true
            bind(InetSocketAddress(address, settings.port))
        }
        val udp = DatagramSocket(null).apply {
            reuseAddress = true
            bind(InetSocketAddress(address, settings.udpPort))
        }
        serverSocket = server
        datagramSocket = udp
        tcpPort = server.localPort
        udpPort = udp.localPort
        running = true
        val executor = Executors.newCachedThreadPool { r -> Thread(r, "pc-peer").apply { isDaemon = true } }
        pool = executor
        executor.execute { acceptLoop(server) }
        executor.execute { udpLoop(udp) }
        return this
    }

    fun stop() {
        running = false
        runCatching { serverSocket?.close() }
        runCatching { datagramSocket?.close() }
        synchronized(sockets) { sockets.toList() }.forEach { runCatching { it.close() } }
        pool?.shutdownNow()
        pool?.awaitTermination(5, TimeUnit.SECONDS)
        serverSocket = null
        datagramSocket = null
        pool = null
    }

    /**
     * Writes a PKCS12 trust store holding only this peer's certificate and points the JVM's default
     * trust store at it (the app's trust manager loads the platform default store).
     */
    fun installTrustStore(file: File = File.createTempFile("pc-peer-trust", ".p12").apply { deleteOnExit() }): File {
        writeTrustStore(file)
        System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", settings.storePass)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        return file
    }

    fun writeTrustStore(file: File): File {
        val trust = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        trust.setCertificateEntry("pc-peer", certificate)
        FileOutputStream(file).use { trust.store(it, settings.storePass.toCharArray()) }
        return file
    }

    private fun loadOrCreateKeyStore(): KeyStore {
        val file = settings.keystore?.takeIf { it.exists() } ?: createKeyStore(
            settings.keystore ?: File.createTempFile("pc-peer", ".p12").apply { delete(); deleteOnExit() }
        )
        return KeyStore.getInstance("PKCS12").apply {
            file.inputStream().use { load(it, settings.storePass.toCharArray()) }
        }
    }

    /** A self-signed certificate made with the JDK's keytool. */
    private fun createKeyStore(file: File): File {
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val process = ProcessBuilder(
            keytool, "-genkeypair", "-alias", "pc-peer", "-keyalg", "RSA", "-keysize", "2048",
            "-sigalg", "SHA256withRSA", "-dname", "CN=pc-peer", "-validity", "3650",
            "-ext", "SAN=ip:127.0.0.1,ip:0:0:0:0:0:0:0:1,dns:localhost",
            "-storetype", "PKCS12", "-keystore", file.path,
            "-storepass", settings.storePass, "-keypass", settings.storePass,
        ).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0 && file.exists()) { "keytool failed: $output" }
        return file
    }

    private fun acceptLoop(server: ServerSocket) {
        while (running) {
            val socket = try {
                server.accept()
            } catch (e: SocketException) {
                break
            }
            sockets += socket
            pool?.execute {
                try {
                    serve(socket)
                } catch (e: Exception) {
                    // the phone closed or broke the link (or the TLS handshake failed)
                    emit(Rejected(-1, "connection: $e"))
                } finally {
                    runCatching { socket.close() }
                    sockets -= socket
                }
            }
        }
    }

    private fun serve(raw: Socket) {
        raw.soTimeout = settings.readTimeoutMs
        raw.tcpNoDelay = true
        // Every client in the app speaks TLS 1.2 to the PC.
        val socket = sslContext.socketFactory.createSocket(raw, settings.host, raw.port, true) as SSLSocket
        socket.useClientMode = false
        sockets += socket
        try {
            socket.startHandshake()
            PcSession(this, Wire(socket.inputStream, socket.outputStream)).run()
        } finally {
            sockets -= socket
            runCatching { socket.close() }
        }
    }

    private fun udpLoop(socket: DatagramSocket) {
        val expected = md5Hex(settings.token).uppercase()
        val buffer = ByteArray(512)
        while (running) {
            val packet = DatagramPacket(buffer, buffer.size)
            try {
                socket.receive(packet)
            } catch (e: Exception) {
                break
            }
            val query = String(packet.data, packet.offset, packet.length, Charsets.UTF_8).trim()
            val ok = query == expected
            emit(UdpQuery(packet.socketAddress as InetSocketAddress, query, ok))
            if (ok) {
                // The app reads a reply of exactly 9 bytes and nothing of its content; the peer
                // answers with the first 9 bytes of the digest it matched.
                val reply = query.toByteArray(Charsets.US_ASCII).copyOf(9)
                runCatching { socket.send(DatagramPacket(reply, reply.size, packet.socketAddress)) }
            }
        }
    }

    companion object {
        fun md5Hex(s: String): String =
            MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

        /**
         * --host H --port P --udp-port U --token T --dir RECEIVE_DIR [--sync-dir DIR]
         * [--clipboard TEXT] [--file-token T]... [--extend-stream FILE.h264] [--keystore F.p12]
         * [--storepass P] [--trust-out F.p12]
         */
        @JvmStatic
        fun main(args: Array<String>) {
            var settings = Settings(token = "")
            var trustOut: File? = null
            val fileTokens = mutableSetOf<String>()
            var i = 0
            fun next(): String = args.getOrNull(++i) ?: error("missing value after ${args[i - 1]}")
            while (i < args.size) {
                when (args[i]) {
                    "--host" -> settings = settings.copy(host = next())
                    "--port" -> settings = settings.copy(port = next().toInt())
                    "--udp-port" -> settings = settings.copy(udpPort = next().toInt())
                    "--token" -> settings = settings.copy(token = next())
                    "--dir" -> settings = settings.copy(receiveDir = File(next()))
                    "--sync-dir" -> settings = settings.copy(syncDir = File(next()))
                    "--clipboard" -> settings = settings.copy(clipboard = next())
                    "--file-token" -> fileTokens += next()
                    "--extend-stream" -> settings = settings.copy(extendStream = File(next()))
                    "--keystore" -> settings = settings.copy(keystore = File(next()))
                    "--storepass" -> settings = settings.copy(storePass = next())
                    "--trust-out" -> trustOut = File(next())
                    else -> error("unknown argument ${args[i]}")
                }
                i++
            }
            require(settings.token.isNotEmpty()) { "--token is required" }
            settings = settings.copy(
                fileTokens = fileTokens,
                syncDir = settings.syncDir ?: settings.receiveDir,
            )
            settings.receiveDir?.let { Files.createDirectories(it.toPath()) }
            val peer = PcPeer(settings)
            peer.listener = { println(it) }
            peer.start()
            trustOut?.let { peer.writeTrustStore(it) }
            println("pc peer: tcp ${settings.host}:${peer.tcpPort} (TLS), udp ${settings.host}:${peer.udpPort}")
            val done = CountDownLatch(1)
            Runtime.getRuntime().addShutdownHook(Thread {
                peer.stop()
                done.countDown()
            })
            done.await()
        }
    }
}
