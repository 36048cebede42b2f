/*
 * Wraps an AVC MediaCodec encoder that runs in asynchronous callback mode and turns each callback
 * into an EMsg sent through a callbackFlow. A single collector coroutine, launched in init,
 * handles these messages in order. It forwards input buffers, format changes, codec-config and
 * frame output to the constructor callbacks, and it owns the end-of-stream state held in eosCond,
 * eosDeferred and eosGuard. init must return before start. sendEndOfInputStream posts a request
 * into the same channel and suspends until an end-of-stream buffer arrives, the two-second guard
 * fires, or signalling fails.
 */
package com.taldalio.camera_streaming

import android.media.MediaCodec
import kotlin.coroutines.CoroutineContext
import android.annotation.SuppressLint
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Handler
import android.util.Size
import android.view.Surface
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

internal class EncoderHost(
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
    private val signature: Long,
    private val codecHandler: Handler,
    val encoderGuard: EncoderGuard?,

    val onInputBuffer: suspend (Long, MediaCodec, Int) -> Unit = { _, _, _ -> },
    val onCodecConfig: suspend (Long) -> Unit = {},
    val onFormatChanged: suspend (Long, MediaFormat) -> Unit = { _, _ -> },
    val onEndOfStream: suspend (Long, EosCond) -> Unit = { _, _ -> },
    val onCodecError: suspend (Long, MediaCodec, MediaCodec.CodecException) -> Unit = { _, _, _ -> },
    val sendFrameData: suspend (Long, MediaCodec.BufferInfo, ByteBuffer, Duration) -> Unit = { _, _, _, _ -> },
) {
    // Starts true, so end-of-stream requests are refused until EMsgFormat sets it to false. It
    // becomes true again when an end-of-stream buffer arrives.
    private var streamEofFlag = true
        set(value) {
            val streamEofFlag = field
            field = value
            // Timber.tag sets a one-shot tag that only the next log call uses, which is why tag
            // and log calls appear in pairs throughout.
            Timber.tag(TAG)
            Timber.d("stream eof: [$streamEofFlag] -> [$value]")
        }

    private val impl = CameraStreamingImpl()

    // Holds the ticket and reason of the pending end-of-stream request. It is given a fresh ticket
    // whenever a request ends, so a late guard timeout no longer matches.
    private var eosCond: CondPair = buildCondPair()

    private var eosGuard: Job? = null

    // The producer side of the callbackFlow, delivered by EMsgScope. Closing it ends the flow and
    // runs the awaitClose block, which resets and releases the codec.
    private var encoderChannel: ProducerScope<EMsg>? = null

    // Completed with true on an end-of-stream buffer, and with false on a guard timeout or a
    // signalling failure.
    private var eosDeferred: CompletableDeferred<Boolean>? = null

    lateinit var mediaFormat: MediaFormat

    lateinit var inputSurface: Surface

    lateinit var outputTarget: OutputTarget

    private var mediaCodec: MediaCodec? = null

    private var eJob: Job? = null

    private fun getColorFormat(): Int {
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
    }

    // Both this and stopCodec clear the field before touching the codec, so later calls do
    // nothing, and each swallows failures from the codec.
    private fun resetCodec() {
        mediaCodec?.also {
            mediaCodec = null
            kotlin.runCatching {
                it.reset()
            }
            kotlin.runCatching {
                it.release()
            }
        }
    }

    private fun stopCodec() {
        mediaCodec?.also {
            mediaCodec = null
            kotlin.runCatching {
                it.stop()
            }
            kotlin.runCatching {
                it.release()
            }
        }
    }

    /**
     * Create an AVC encoder; it does not start the encoder.
     *
     * Only these values of [size] are used:
     *  1. size.width
     *  2. size.height
     */

    @SuppressLint("ObsoleteSdkInt")
    suspend fun init(size: Size, printProfileLevel: Boolean = false) {
        Timber.tag(TAG)
        Timber.d("start encoder")

        val width = size.width
        val height = size.height

        Timber.tag(TAG)
        Timber.i("start encoder, $width, $height")

        // For example, 1280x720 gives 921,600 pixels, and times 5 that is 4,608,000 bits per
        // second.
        val bitRate = size.height * size.width * 5
        val frameRate = 30
        val iFrameInterval = 1

        val mediaFormat = run {
            val colorFormat = getColorFormat()

            var mediaFormat: MediaFormat? = impl.loadMediaFormat(
                "video/avc",
                width,
                height,
                bitRate,
                frameRate,
                colorFormat,
                printProfileLevel
            )

            if (mediaFormat == null) {
                // construct media format myself
                Timber.tag(TAG)
                Timber.w("manual config")

                mediaFormat = MediaFormat.createVideoFormat(
                    "video/avc",
                    width,
                    height
                ).apply {
                    setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat)
                    setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
                    setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
                    setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval)
                }
            }

            mediaFormat
        }

        // Reuses a codec that is still held; otherwise creates one, and a failure to create it
        // propagates out of init.
        val codec = mediaCodec
            ?: MediaCodec.createEncoderByType("video/avc")
        mediaCodec = codec

        // Each handler uses trySendBlocking, so the codec handler thread waits until the channel
        // accepts the message. A failed send closes the flow.
        val encoderFlow: Flow<EMsg> = callbackFlow {
            val encoderCallback = MediaCodecCallback(
                handlerInputBufferAvailable = { codec, idx ->
                    trySendBlocking(EMsgBuffer(codec, idx)).onFailure { close() }
                },
                handlerOutputBufferAvailable = { codec, idx, info ->
                    trySendBlocking(EMsgOutput(codec, idx, info.cloneInfo())).onFailure { close() }
                },
                handlerError = { codec, e ->
                    trySendBlocking(EMsgError(codec, e)).onFailure { close() }
                },
                handlerOutputFormatChanged = { codec, mediaFormat ->
                    trySendBlocking(EMsgFormat(codec, mediaFormat)).onFailure { close() }
                }
            )

            codec.apply {
                setCallback(encoderCallback, this@EncoderHost.codecHandler)
                // In asynchronous mode, setCallback has to be called before configure.
                configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            }

            // Passes the producer scope itself to the collector, which is how init gets the
            // channel once configure has succeeded.
            send(EMsgScope(this))

            // Runs when the channel closes or collection is cancelled. It resets and releases this
            // codec even after mediaCodec has been set to null.
            awaitClose {
                kotlin.runCatching {
                    codec.reset()
                }
                kotlin.runCatching {
                    codec.release()
                }
            }
        }

        // logs the difference between two timestamps
        val compareTimestamps = { msgTimestamp: Duration, frameTimestamp: Duration ->
            val v = msgTimestamp - frameTimestamp
            Timber.tag(TAG)
            Timber.d("v: $msgTimestamp, $frameTimestamp, $v")
        }

        // Completed with the producer scope, or completed exceptionally if the flow fails, in
        // which case the await in init rethrows.
        val deferredEncoder = CompletableDeferred<ProducerScope<EMsg>?>()

        // In a context sum the right-hand element replaces one with the same key, so
        // Dispatchers.Unconfined takes the place of dispatcher for the collector.
        val job = scope.launch((dispatcher as CoroutineContext) + Dispatchers.Unconfined) {
            encoderFlow.onStart {

            }.catch {
                Timber.tag(TAG)
                Timber.e(it, "encoder flow")
                deferredEncoder.completeExceptionally(it)
            }.onEach { msg ->
                when (msg) {
                    is EMsgError -> {
                        Timber.tag(TAG)
                        Timber.d(
                            "error: ${msg.e.errorCode}, recover: ${msg.e.isRecoverable}, transient: ${msg.e.isTransient}"
                        )
                        // Any codec error cancels the watchdog.
                        encoderGuard?.cancelEncoderGuardJob("codec error")
                        // Transient or recoverable errors stop and release the codec; other errors
                        // reset and release it. In both cases mediaCodec becomes null, so start
                        // does nothing until init runs again.
                        if (msg.e.isTransient || msg.e.isRecoverable) {
                            stopCodec()
                        } else {
                            resetCodec()
                        }
                        onCodecError(signature, msg.codec, msg.e)
                    }
                    is EMsgBuffer -> {
                        onInputBuffer(signature, msg.codec, msg.index)
                    }
                    is EMsgScope -> {
                        // complete returns false when the deferred has already finished, for
                        // example because the flow failed; the new scope is then closed.
                        if (!deferredEncoder.complete(msg.scope)) {
                            msg.scope.close()
                        }
                    }
                    is EMsgSendEndOfInputStream -> {
                        // Refuses the request before the first format change or after an end of
                        // stream, and answers false.
                        if (streamEofFlag) {
                            // ignore this request
                            // when input stream has been set EOF
                            msg.deferred.complete(false)
                            return@onEach
                        }

                        // Each request gets a new ticket.
                        val cond = buildCondPair(msg.cond)

                        eosCond = cond
                        eosDeferred = msg.deferred

                        // A newer request replaces any earlier guard.
                        eosGuard?.cancel()

                        // After two seconds the guard posts EMsgEosGuard with this request's
                        // ticket. runCatching absorbs the send failure if the channel has closed.
                        eosGuard = scope.launch((dispatcher as CoroutineContext) + Dispatchers.Unconfined) {

                            delay(2.seconds)

                            if (!isActive) {
                                // no necessary to broadcast this error
                                return@launch
                            }

                            runCatching {
                                encoderChannel?.let {
                                    // encoder eos timeout
                                    it.send(EMsgEosGuard(cond.ticket))
                                } ?: run {
                                    Timber.tag(TAG)
                                    Timber.w("eos guard, ignore ${cond.ticket}")
                                }
                            }
                        }

                        // If signalling fails, the state is reset under a fresh Default ticket.
                        // The guard job is dropped without being cancelled, but its later message
                        // carries the old ticket and is logged as abandoned.
                        runCatching {
                            codec.signalEndOfInputStream()
                        }.onFailure {
                            Timber.tag(TAG)
                            Timber.d(it, "eos")

                            eosCond = buildCondPair(EosCond.Default)

                            eosDeferred = null
                            eosGuard = null

                            msg.deferred.complete(false)
                        }
                    }
                    is EMsgEosGuard -> {
                        // Example: a request gets ticket 7. If the end-of-stream buffer arrives
                        // first, eosCond moves to ticket 8, so the timeout carrying ticket 7 is
                        // only logged.
                        if (eosCond.ticket == msg.ticket) {
                            val cond = eosCond

                            Timber.tag(TAG)
                            Timber.w("eos guard, $cond")

                            eosCond = buildCondPair()

                            eosGuard = null

                            eosDeferred?.let {
                                eosDeferred = null
                                it.complete(false)
                            }
                        } else {
                            Timber.tag(TAG)
                            Timber.w("eos guard, abandoned ${msg.ticket}")
                        }
                    }
                    is EMsgFormat -> {
                        Timber.tag(TAG)
                        Timber.d("format: ${msg.format}")

                        streamEofFlag = false

                        onFormatChanged(signature, msg.format)
                    }
                    is EMsgOutput -> {
                        val idx = msg.index
                        val info = msg.info

                        // An end-of-stream buffer stops the watchdog and the guard, releases the
                        // buffer, marks the stream closed, reports the reason and answers true.
                        if (info.isFlagSet(MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
                            Timber.tag(TAG)
                            Timber.i("BUFFER_FLAG_END_OF_STREAM")

                            encoderGuard?.cancelEncoderGuardJob("eos")

                            eosGuard?.let {
                                eosGuard = null
                                it.cancel()
                            }

                            runCatching {
                                codec.releaseOutputBuffer(idx, false)
                            }

                            streamEofFlag = true

                            // The condition is captured before the reset, so onEndOfStream
                            // receives the pending request's reason, or Default when the request
                            // came from elsewhere.
                            val cond = eosCond
                            eosCond = buildCondPair()
                            onEndOfStream(signature, cond.cond)

                            eosDeferred?.let {
                                eosDeferred = null
                                it.complete(true)
                            }

                            return@onEach
                        }

                        // Codec-config buffers still go on to be sent as frame data below.
                        if (info.isFlagSet(MediaCodec.BUFFER_FLAG_CODEC_CONFIG)) {
                            Timber.tag(TAG)
                            Timber.i("BUFFER_FLAG_CODEC_CONFIG")

                            onCodecConfig(signature)
                        }

                        if (info.isFlagSet(MediaCodec.BUFFER_FLAG_KEY_FRAME)) {
                            // Cancelling before the send and re-arming after the release restart
                            // the 70-second countdown from each key frame. While the old job is
                            // stopped, resetEncoderGuardJob suspends the collector.
                            encoderGuard?.cancelEncoderGuardJob("output")
                        }

                        // The buffer is read before releaseOutputBuffer, after which it is no
                        // longer valid. Send failures are swallowed, and the duration passed is
                        // always zero.
                        runCatching {
                            codec.getOutputBuffer(idx)?.let { bb ->
                                sendFrameData(signature, info, bb, 0.seconds)
                            }
                        }

                        runCatching {
                            codec.releaseOutputBuffer(idx, false)
                        }

                        if (info.isFlagSet(MediaCodec.BUFFER_FLAG_KEY_FRAME)) {
                            encoderGuard?.resetEncoderGuardJob(signature, dispatcher)
                        }
                    }
                }
            }.collect()
        }

        job.invokeOnCompletion {
            Timber.tag(TAG)
            Timber.d("encoder job completion")
        }

        eJob = job

        // If the flow failed, await rethrows. A null result returns before any input surface is
        // created.
        encoderChannel = deferredEncoder.await() ?: return

        // An input surface has to be created after configure and before start.
        inputSurface = codec.createInputSurface()
        this.outputTarget = OutputTarget(width, height, inputSurface)
    }

    /**
     * Re-initialize the encoder with new [size]
     */

    suspend fun reinit(size: Size) {

        // close, terminal
        mediaCodec?.also {
            mediaCodec = null
            kotlin.runCatching {
                it.stop()
            }
            // Without a codec, the surface is released only if an earlier init assigned it.
            inputSurface.release()
            kotlin.runCatching {
                it.release()
            }
        } ?: run {
            if (::inputSurface.isInitialized) inputSurface.release()
        }

        // close, terminal
        encoderChannel?.also {
            encoderChannel = null
            // Closing the channel ends the flow, and the collector finishes, so join returns
            // before init builds a new codec.
            it.close()
        }

        eJob?.join()

        init(size)
    }

    /**
     * Close the encoder
     */

    fun release() {
        // Drops the reference without calling stop; closing the channel below makes awaitClose
        // reset and release the codec.
        mediaCodec = null
        inputSurface.release()

        encoderChannel?.also {
            encoderChannel = null
            it.close()
        }

        // Cancelling the collector also ends the flow if the channel was already gone.
        eJob?.cancel()
    }

    // Returns false at once when no channel exists. Otherwise it waits for the collector and gets
    // true only when an end-of-stream buffer arrives.
    suspend fun sendEndOfInputStream(): Boolean {
        val evJobChannel = encoderChannel ?: return false
        val dfdEncoderDone = CompletableDeferred<Boolean>()

        // trigger eos to encoder job
        evJobChannel.send(
            EMsgSendEndOfInputStream(
                EosCond.Default,
                dfdEncoderDone
            )
        )

        // wait eos response from encoder job

        return dfdEncoderDone.await()
    }

    fun start() {
        // Does nothing when no codec is held, for example after a codec error.
        mediaCodec?.start()
    }

    companion object {
        private const val DEBUG_NOISY = false
        private const val TAG = "eh"
        /**
         * Shared by every host in the process.
         */
        private val key = AtomicLong(0L)

        /**
         * Tickets come from incrementing a key shared by every host. Matching EOS
         * timeouts depends on successive tickets differing.
         */
        private fun buildCondPair(cond: EosCond = EosCond.Default): CondPair {
            return CondPair(key.incrementAndGet(), cond)
        }
    }
}

/**
 * Copies the four fields into a new BufferInfo, so the message keeps its own values after the
 * callback returns.
 */
internal fun MediaCodec.BufferInfo.cloneInfo(): MediaCodec.BufferInfo =  MediaCodec.BufferInfo().also { it.set(offset, size, presentationTimeUs, flags)}

/**
 * True only when every bit of flag is set; for example, flags 3 and flag 1 give true, while flags
 * 2 and flag 1 give false.
 */
fun MediaCodec.BufferInfo.isFlagSet(flag: Int) = flags and flag == flag
