/*
 * Runs TLS over a non-blocking SocketChannel by pairing an SSLEngine with a private Selector. It
 * exposes read, write and close calls that suspend until the socket work they need has been
 * served. The expected order is config, then one initialize overload, then read and write, then
 * closeConnection. Each call passes an operation to next, a state machine keyed on the engine's
 * handshake status. When next needs the socket it arms OP_READ or OP_WRITE and counts a pending
 * task. selectorLoop then polls until that count reaches zero, routing readiness back into next
 * through onRead and onWrite.
 */
package com.taldalio.nsdtool

import kotlinx.coroutines.CoroutineScope
import com.taldalio.misc.setOps
import com.taldalio.misc.unsetOps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber
import java.nio.ByteBuffer
import java.nio.channels.SelectionKey
import java.nio.channels.Selector
import java.nio.channels.SocketChannel
import java.nio.channels.spi.SelectorProvider
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLEngine
import javax.net.ssl.SSLEngineResult
import kotlin.time.Duration.Companion.seconds

/**
 * Implements `readable` channel mechanism.
 */
class CommonSession(
    private val lifecycleScope: CoroutineScope,
    private val sslContext: SSLContext,
    val socketChannel: SocketChannel,
    val TAG: String,
) {
    /**
     * Dedicated to socket channel.
     */
    lateinit var selector: Selector

    /**
     * Created by either initialize overload; read, write and closeConnection need it to be set
     * first.
     */
    lateinit var engine: SSLEngine
    /**
     * Registration made by config; the interest ops set on it are what selectorLoop waits on.
     */
    private lateinit var key: SelectionKey

    /**
     * Guards waitTasks and the selectorLoop flag, which both the arming helpers and the selector
     * loop change.
     */
    private val loopSemaphore = Mutex()

    /**
     * Connection consumer data in.
     */
    private var writeBuffer = ByteBuffer.wrap(ByteArray(0))
    /**
     * Plaintext bytes reported by write; it is credited from sourceWriteSize only once every
     * wrapped byte has reached the socket.
     */
    private var writeSize = 0
    /**
     * Plaintext length captured at the start of a Write and held until the matching ciphertext has
     * been flushed.
     */
    private var sourceWriteSize = 0
    /**
     * Set when the wrap that finished the handshake also produced bytes, so the handshake counts
     * as done only after those bytes are written.
     */
    private var isLastHandshakeOutput = false

    /**
     * @see engine
     */
    private var outBoundDataSize = 0

    /**
     * Consumer decrypted data out.
     */
    private var readBuffer = ByteBuffer.wrap(ByteArray(0))
    /**
     * Decrypted bytes delivered into the caller's buffer during the current read; each Read resets
     * it to zero.
     */
    private var readSize = 0
    /**
     * Set once unwrap reports CLOSED; read then returns -1.
     */
    private var readClosed = false

    /**
     * Encrypted data in.
     */
    var inBoundBuffer: ByteBuffer = ByteBuffer.wrap(ByteArray(0))
        private set

    /**
     * Encrypted out data.
     */
    var outBoundBuffer: ByteBuffer = ByteBuffer.wrap(ByteArray(0))
        private set

    /**
     * Set when a handshake wrap reports FINISHED; it decides whether that wrap's output is the
     * last handshake output.
     */
    private var done = false
    /**
     * True once the handshake is complete; OnWrite only flushes application data after this.
     */
    private var isHandshakeDone = false

    /**
     * Count loop required tasks.
     *
     * @see selectorLoop
     * @see next
     */
    private var waitTasks = 0

    /**
     * Control [waitTasks].
     *
     * @see selectorLoop
     */
    private var selectorLoop = false

    /**
     * Server-side start: builds a server-mode engine and drives the handshake until it must wait
     * on the socket, then serves selector events until no armed task is left. config must have run
     * first so that key and selector exist.
     */
    suspend fun initialize() {
        engine = sslContext.createSSLEngine().apply { useClientMode = false }

        next(Init())

        // IO operations.
        selectorLoop()
    }

    /**
     * Client-side start; host and port are given to the engine as the peer's identity, and the
     * rest proceeds like the server overload.
     */
    suspend fun initialize(host: String, port: Int) {
        val client = sslContext.createSSLEngine(host, port)
        client.enabledProtocols = client.enabledProtocols
        client.enabledCipherSuites = client.enabledCipherSuites
        client.useClientMode = true

        engine = client
        next(Init())

        // IO operations.
        selectorLoop()
    }

    /**
     * Decrypt in data.
     *
     * @see doWrap
     */
    private suspend fun doUnwrap(buffer: ByteBuffer): SSLEngineResult {
        // Reads ciphertext from inBoundBuffer and writes plaintext into buffer; callers react to
        // the status themselves, so for example an underflow means more socket data is needed.
        val result = withContext(Dispatchers.IO) {
            engine.unwrap(inBoundBuffer, buffer)
        }
        when (result.status) {
            SSLEngineResult.Status.BUFFER_UNDERFLOW -> {}
            SSLEngineResult.Status.BUFFER_OVERFLOW -> {}
            SSLEngineResult.Status.OK -> {}
            SSLEngineResult.Status.CLOSED -> {}
            else -> Unreachable
        }
        return result
    }

    /**
     * Encrypt out data.
     *
     * @see doUnwrap
     */
    private suspend fun doWrap(buffer: ByteBuffer): SSLEngineResult {
        // Wrap output always starts at position 0, so after the caller's flip the limit equals
        // bytesProduced.
        outBoundBuffer.clear()

        val result = withContext(Dispatchers.IO) {
            engine.wrap(buffer, outBoundBuffer)
        }
        when (result.status) {
            SSLEngineResult.Status.BUFFER_UNDERFLOW -> {}
            SSLEngineResult.Status.BUFFER_OVERFLOW -> {}
            SSLEngineResult.Status.OK -> {}
            SSLEngineResult.Status.CLOSED -> {}
            else -> Unreachable
        }
        return result
    }

    /**
     * Wait socket writable.
     *
     * @see onWrite
     */
    private suspend fun emptyOutBoundBuffer() {
        // Arms write interest through setOps and counts one pending task; the first pending task
        // also sets the selectorLoop flag, and wakeup interrupts any select in progress.
        key.setOps(SelectionKey.OP_WRITE)
        loopSemaphore.withLock {
            waitTasks++
            if (waitTasks == 1) {
                selectorLoop = true
            }
        }
        selector.wakeup()
    }

    /**
     * Wait socket readable.
     *
     * @see onRead
     * @see next
     */
    private suspend fun fillInBoundBuffer() {
        // Same arming as emptyOutBoundBuffer but for read interest; callers first put
        // inBoundBuffer into fill mode with prepareInBoundBuffer.
        key.setOps(SelectionKey.OP_READ)
        loopSemaphore.withLock {
            waitTasks++
            if (waitTasks == 1) {
                selectorLoop = true
            }
        }
        selector.wakeup()
    }

    /**
     * Called when [doWrap] returns
     *  status [SSLEngineResult.Status.BUFFER_OVERFLOW].
     *
     * @see next
     */
    private fun increaseOutBoundBuffer() {
        val buffer = outBoundBuffer
        val capacity = buffer.capacity()
        // Grows only when the capacity is below the session's packet size. For example, a
        // 0-capacity buffer becomes packetBufferSize bytes, with any remaining bytes copied in and
        // the result flipped for reading.
        if (capacity < engine.handshakeSession.packetBufferSize) {
            Timber.tag(TAG)
            Timber.d("increase app network buffer size")
            outBoundBuffer =
                ByteBuffer.allocate(engine.handshakeSession.packetBufferSize).apply {
                    put(buffer)
                    flip()
                }
        }
    }

    /**
     * Execute operation.
     *
     * @param type Especify the operation.
     */
    private suspend fun next(type: OpType) {
        // Error and close types act and return at once. The other types enter a loop that re-reads
        // the engine's handshake status on each pass and stops once the step must wait for the
        // socket or for the caller.
        var t = type

        when (t) {
            is OnWrite -> {
                // A socket write drained these ciphertext bytes. For example, 129 pending and
                // OnWrite(60) leaves 69, so OnWrite below arms writing again.
                outBoundDataSize -= t.size
            }
            is Close -> {
                kotlin.runCatching {
                    // Closing outbound makes the following wrap emit the TLS close message, which
                    // is queued for the socket if any bytes come out.
                    engine.closeOutbound()
                    val resultWrap = doWrap(writeBuffer)
                    if (resultWrap.bytesProduced() > 0) {
                        outBoundDataSize += resultWrap.bytesProduced()
                        outBoundBuffer.flip()
                        emptyOutBoundBuffer()
                    }
                }.onFailure { e ->
                    Timber.tag(TAG)
                    Timber.d(e, "$t")
                }

                // Break loop.
                return
            }
            is ReadIoError, is Eof -> {
                Timber.tag(TAG)
                Timber.d("$t")
                // Inbound is closed first, each close in its own runCatching, so a failure here
                // still lets the outbound close run.
                kotlin.runCatching {
                    engine.closeInbound()
                }
                kotlin.runCatching {
                    engine.closeOutbound()
                    val resultWrap = doWrap(writeBuffer)
                    if (resultWrap.bytesProduced() > 0) {
                        outBoundDataSize += resultWrap.bytesProduced()
                        outBoundBuffer.flip()
                        emptyOutBoundBuffer()
                    }
                }.onFailure { e ->
                    Timber.tag(TAG)
                    Timber.d(e, "$t")
                }

                // Enforce break loop.
                return
            }
            is WriteIoError -> {
                Timber.tag(TAG)
                Timber.d("$t")
                // Exceptions in this block are dropped without logging; a CLOSED wrap leaves next
                // at once through the inline lambda's return.
                kotlin.runCatching {
                    engine.closeOutbound()
                    val resultWrap = doWrap(writeBuffer)
                    when (resultWrap.status) {
                        SSLEngineResult.Status.BUFFER_UNDERFLOW -> {}
                        SSLEngineResult.Status.BUFFER_OVERFLOW -> {}
                        SSLEngineResult.Status.OK -> {}
                        SSLEngineResult.Status.CLOSED -> return
                        else -> Unreachable
                    }
                    if (resultWrap.bytesProduced() > 0) {
                        outBoundDataSize += resultWrap.bytesProduced()
                        outBoundBuffer.flip()
                        emptyOutBoundBuffer()
                    }
                }

                // Enforce break loop.
                return
            }
            else -> {
            }
        }

        var wrap: SSLEngineResult
        var unwrap: SSLEngineResult

        var proceed = true
        while (proceed) {
            when (engine.handshakeStatus) {
                SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING -> {
                    // Init starts the handshake while none is running; proceed stays true, so the
                    // next pass sees NEED_WRAP or NEED_UNWRAP and allocates the buffers there.
                    if (t is Init) {
                        // Start the handshake.
                        withContext(Dispatchers.IO) {
                            engine.beginHandshake()
                        }
                    } else if (t is Read) {
                        // Read decrypts whatever ciphertext is already buffered, and only an
                        // underflow arms a socket read, whose result OnRead adds to readSize. A
                        // caller buffer with no room does no IO and yields 0.
                        readSize = 0

                        if (readBuffer.hasRemaining()) {
                            unwrap = doUnwrap(readBuffer)
                            readSize += unwrap.bytesProduced()
                            when (unwrap.status) {
                                SSLEngineResult.Status.BUFFER_UNDERFLOW -> {
                                    // Switches inBoundBuffer to fill mode, keeping any partial
                                    // record, before the socket read.
                                    prepareInBoundBuffer()
                                    fillInBoundBuffer()
                                }
                                SSLEngineResult.Status.BUFFER_OVERFLOW,
                                SSLEngineResult.Status.OK -> {}
                                SSLEngineResult.Status.CLOSED -> readClosed = true
                                else -> Unreachable
                            }
                        }

                        /**
                         *  Loop exit point.
                         *  Wait remote data.
                         */
                        proceed = false
                    } else if (t is Write) {
                        // Example: 100 plaintext bytes wrap to some ciphertext count held in
                        // outBoundDataSize, and writeSize becomes 100 only when OnWrite brings
                        // that count to zero.
                        sourceWriteSize = writeBuffer.remaining()
                        writeSize = 0

                        wrap = doWrap(writeBuffer)
                        if (wrap.bytesProduced() > 0) {
                            outBoundDataSize += wrap.bytesProduced()
                            outBoundBuffer.flip()
                            emptyOutBoundBuffer()
                        }

                        proceed = false
                    } else if (t is OnWrite) {
                        // When the last handshake output has fully left, the handshake is marked
                        // done and this pass ends.
                        if (isLastHandshakeOutput && outBoundDataSize == 0) {
                            // Final handshake output required.
                            isLastHandshakeOutput = false
                            isHandshakeDone = true
                            proceed = false
                        }
                        if (isHandshakeDone) {
                            // Partial socket write: arm writing again for the rest of the
                            // ciphertext.
                            if (outBoundDataSize > 0) {
                                emptyOutBoundBuffer()
                            } else if (outBoundDataSize == 0) {
                                // All ciphertext has been sent, so credit the plaintext length and
                                // wrap any plaintext still left from the same write call.
                                writeSize += sourceWriteSize
                                sourceWriteSize = 0
                                if (writeBuffer.hasRemaining()) {
                                    wrap = doWrap(writeBuffer)
                                    if (wrap.bytesProduced() > 0) {
                                        outBoundDataSize += wrap.bytesProduced()
                                        outBoundBuffer.flip()
                                        emptyOutBoundBuffer()
                                    }
                                }
                            }
                            proceed = false
                        }
                    } else if (t is OnRead) {
                        // Continues the unwrap started by Read or by the handshake after new
                        // socket bytes were flipped into inBoundBuffer.
                        if (t.size > 0 && readBuffer.hasRemaining()) {
                            unwrap = doUnwrap(readBuffer)
                            readSize += unwrap.bytesProduced()
                            when (unwrap.status) {
                                SSLEngineResult.Status.BUFFER_UNDERFLOW -> {
                                    prepareInBoundBuffer()
                                    fillInBoundBuffer()
                                }
                                SSLEngineResult.Status.BUFFER_OVERFLOW,
                                SSLEngineResult.Status.OK -> {}
                                SSLEngineResult.Status.CLOSED -> readClosed = true
                                else -> Unreachable
                            }
                        }
                        proceed = false
                    }
                }
                SSLEngineResult.HandshakeStatus.FINISHED -> Unreachable
                SSLEngineResult.HandshakeStatus.NEED_TASK -> {
                    // Each delegated task runs on Default under a fresh Job, so it is not a child
                    // of lifecycleScope's job, and its failures are swallowed. The outer loop
                    // keeps re-reading the status, spinning until the tasks finish and the engine
                    // moves on.
                    var task: Runnable?
                    do {
                        // Get incomplete unit of work.
                        task = engine.delegatedTask

                        // Run the delegated task in another thread.
                        val delegated = task
                        lifecycleScope.launch(Dispatchers.Default + Job()) {
                            kotlin.runCatching {
                                delegated?.run()
                            }
                        }
                    } while (task != null)
                }
                SSLEngineResult.HandshakeStatus.NEED_WRAP -> {
                    // First handshake pass: outBoundBuffer and inBoundBuffer are sized to the
                    // session's packet size, while writeBuffer and readBuffer stay empty during
                    // the handshake. inBoundBuffer is flipped so that it reads as empty.
                    if (t is Init) {
                        val session = engine.handshakeSession

                        writeBuffer = ByteBuffer.wrap(ByteArray(0))

                        outBoundBuffer =
                            ByteBuffer.allocateDirect(session.packetBufferSize)

                        readBuffer = ByteBuffer.wrap(ByteArray(0))

                        inBoundBuffer =
                            ByteBuffer.allocate(session.packetBufferSize).apply { flip() }
                    } else if (t is OnWrite) {
                        // Earlier handshake bytes are still unsent, so wait for the socket before
                        // wrapping again.
                        if (outBoundDataSize > 0) {
                            emptyOutBoundBuffer()
                            proceed = false
                            continue
                        }
                    }

                    wrap = doWrap(writeBuffer)

                    // FINISHED from this wrap means any bytes it produced are the last handshake
                    // output; if it produced none, the handshake is done at once.
                    if (wrap.handshakeStatus == SSLEngineResult.HandshakeStatus.FINISHED) {
                        done = true
                    }

                    if (wrap.bytesProduced() > 0) {
                        if (done) {
                            isLastHandshakeOutput = true
                        }

                        outBoundDataSize += wrap.bytesProduced()
                        outBoundBuffer.flip()

                        emptyOutBoundBuffer()
                    } else if (wrap.bytesProduced() == 0) {
                        if (done) {
                            isHandshakeDone = true
                        }
                    }

                    // On overflow the buffer is grown and the loop wraps again; any other status
                    // ends this step.
                    if (wrap.status == SSLEngineResult.Status.BUFFER_OVERFLOW) {
                        increaseOutBoundBuffer()
                    } else {
                        proceed = false
                    }
                }
                SSLEngineResult.HandshakeStatus.NEED_UNWRAP -> {
                    // Same first-pass allocation as in NEED_WRAP, for the side that must receive
                    // first.
                    if (t is Init) {
                        val session = engine.handshakeSession

                        writeBuffer = ByteBuffer.wrap(ByteArray(0))

                        outBoundBuffer =
                            ByteBuffer.allocateDirect(session.packetBufferSize)

                        readBuffer = ByteBuffer.wrap(ByteArray(0))

                        inBoundBuffer =
                            ByteBuffer.allocate(session.packetBufferSize).apply { flip() }
                    }

                    // Unwraps into readBuffer, which is empty while handshaking; OK or CLOSED loop
                    // again to re-read the status.
                    unwrap = doUnwrap(readBuffer)
                    if (unwrap.handshakeStatus == SSLEngineResult.HandshakeStatus.FINISHED) {
                        isHandshakeDone = true
                    }

                    when (unwrap.status) {
                        SSLEngineResult.Status.BUFFER_UNDERFLOW -> {
                            /**
                             *  Loop exit point.
                             *  Wait remote data.
                             */
                            prepareInBoundBuffer()
                            fillInBoundBuffer()
                            proceed = false
                        }
                        SSLEngineResult.Status.BUFFER_OVERFLOW -> {
                            proceed = false
                        }
                        SSLEngineResult.Status.OK,
                        SSLEngineResult.Status.CLOSED -> {}
                        else -> Unreachable
                    }
                }
                else -> Unreachable
            }
        }
    }

    /**
     * Readable event callback.
     *
     * @see next
     * @see selectorLoop
     */
    private suspend fun onRead() {
        /**
         * Add more data on inBoundBuffer to unwrap.
         */
        val ex = kotlin.runCatching {
            // Reads into inBoundBuffer, which prepareInBoundBuffer left in fill mode; a null
            // result means the 7-second withTimeoutOrNull expired, and it is treated as end of
            // stream.
            val readBytes = withContext(Dispatchers.IO) {
                withTimeoutOrNull(7.seconds) {
                    socketChannel.read(inBoundBuffer)
                }
            }

            if (readBytes == null) {
                next(Eof(timeout = true))
            } else if (readBytes > 0) {
                // Flips back to read mode so that unwrap sees the new bytes.
                inBoundBuffer.flip()
                next(OnRead(readBytes))
            } else if (readBytes == 0) {
                // Nothing arrived, so read interest is armed again and counted as a new pending
                // task, which keeps selectorLoop polling.
                key.setOps(SelectionKey.OP_READ)
                loopSemaphore.withLock {
                    waitTasks++
                    if (waitTasks == 1) {
                        selectorLoop = true
                    }
                }
                selector.wakeup()
            } else if (readBytes == -1) {
                next(Eof())
            }
        }.exceptionOrNull()

        if (ex != null) {
            // The failure goes through ReadIoError, which closes the engine and queues any close
            // output, and is then rethrown out of selectorLoop to the caller.
            next(ReadIoError(ex))
            throw ex
        }
    }

    /**
     * Writable event callback.
     *
     * @see next
     * @see selectorLoop
     */
    private suspend fun onWrite() {
        val ex = kotlin.runCatching {
            // The loop ends after the first write that moves bytes; OnWrite then decides whether
            // to arm again for what is left.
            while (outBoundBuffer.hasRemaining()) {
                val writeBytes =
                    withContext(Dispatchers.IO) {
                        socketChannel.write(outBoundBuffer)
                    }

                if (writeBytes > 0) {
                    next(OnWrite(writeBytes))
                    break
                } else if (writeBytes == 0) {
                    // A zero-byte write means the socket cannot take more yet, so wait for the
                    // next writable event.
                    key.setOps(SelectionKey.OP_WRITE)
                    loopSemaphore.withLock {
                        waitTasks++
                        if (waitTasks == 1) {
                            selectorLoop = true
                        }
                    }
                    selector.wakeup()
                    break
                }
            }
        }.exceptionOrNull()

        if (ex != null) {
            // Write failures go through WriteIoError and then propagate to the caller.
            next(WriteIoError(ex))
            throw ex
        }
    }

    private fun prepareInBoundBuffer() {
        // Leaves inBoundBuffer ready for a socket read. compact keeps unconsumed ciphertext, so 10
        // leftover bytes move to index 0 with position 10; clear is used when nothing is left.
        if (inBoundBuffer.hasRemaining()) {
            inBoundBuffer.compact()
        } else {
            inBoundBuffer.clear()
        }
    }

    /**
     * Run at
     *  initialize
     *  read
     *  write
     *  closeConnection
     */
    private suspend fun selectorLoop() {
        loopSemaphore.withLock {
            // Returns at once unless an arming call has set the flag.
            if (!selectorLoop) {
                return
            }
        }

        do {
            loopSemaphore.withLock {
                // Exits once every armed read or write has been dispatched.
                if (waitTasks <= 0) {
                    return
                }
            }

            /**
             * Consume ready events.
             */
            val count = withContext(Dispatchers.IO) {
                // selectNow does not block, so while tasks are pending this loop polls
                // continuously.
                selector.selectNow()
            }

            if (count > 0) {
                val keySet = selector.selectedKeys()
                val iterator = keySet.iterator()
                while (iterator.hasNext()) {
                    val key = iterator.next()

                    // Remove the handled key from the selected set.
                    iterator.remove()

                    // For a key ready for both, readable takes precedence over writable; the
                    // interest bit is cleared before dispatch so the event is not reported again,
                    // and the pending count drops by one.
                    if (key.isReadable) {
                        key.unsetOps(SelectionKey.OP_READ)

                        loopSemaphore.withLock {
                            waitTasks--
                        }

                        // The attachment is the session set by config; dispatching may arm new
                        // tasks, which keeps the loop going.
                        val attachment = key.attachment() as? CommonSession
                        if (attachment != null) {
                            attachment.onRead()
                        } else {
                            Timber.tag(TAG)
                            Timber.d("missing client session")
                        }
                    } else if (key.isWritable) {
                        key.unsetOps(SelectionKey.OP_WRITE)

                        loopSemaphore.withLock {
                            waitTasks--
                        }

                        val attachment = key.attachment() as? CommonSession
                        if (attachment != null) {
                            attachment.onWrite()
                        } else {
                            Timber.tag(TAG)
                            Timber.d("missing client session")
                        }
                    }
                }
            }
        } while (true)
    }

    /**
     * Tears down in order: key, output, input, channel, selector. Each step has its own
     * runCatching, so one failure, including an uninitialized lateinit field, does not skip the
     * rest.
     */
    fun close() {
        kotlin.runCatching {
            key.cancel()
        }

        kotlin.runCatching {
            socketChannel.shutdownOutput()
        }

        kotlin.runCatching {
            socketChannel.shutdownInput()
        }

        kotlin.runCatching {
            socketChannel.close()
        }

        kotlin.runCatching {
            selector.close()
        }
    }

    suspend fun closeConnection() {
        // An empty writeBuffer makes the closing wrap carry only the TLS close message, which
        // selectorLoop flushes before close shuts the socket.
        writeBuffer = ByteBuffer.wrap(ByteArray(0))

        next(Close())

        // IO operations.
        selectorLoop()

        close()
    }

    suspend fun config() {
        // Must run before either initialize. It opens the selector and registers the channel with
        // no interest ops and this session as attachment; register needs the channel to be
        // non-blocking already.
        val provider = SelectorProvider.provider()

        selector = withContext(Dispatchers.IO) {
            provider.openSelector()
        }

        key = withContext(Dispatchers.IO) {
            socketChannel.register(
                selector,
                0,
            ).apply { attach(this@CommonSession) }
        }
    }

    /**
     * Decrypts into the caller's buffer and returns the bytes delivered in this call, or -1 once
     * the peer's close has been unwrapped.
     */
    suspend fun read(
        readBuffer: ByteBuffer,
    ): Int {
        this.readBuffer = readBuffer

        next(Read(readBuffer))

        // IO operations.
        selectorLoop()

        return if (readClosed) {
            -1
        } else {
            readSize
        }
    }

    /**
     * Returns the plaintext length once all its ciphertext has been flushed during this call, and
     * 0 when the wrap produced nothing.
     */
    suspend fun write(writeBuffer: ByteBuffer): Int {
        this.writeBuffer = writeBuffer

        next(Write(writeBuffer))

        // IO operations.
        selectorLoop()

        return writeSize
    }

    companion object {
        private const val TRACE_PROTOCOL = false
        private const val TRACE_READ = false
        private const val TRACE_WRITE = false
    }
}
