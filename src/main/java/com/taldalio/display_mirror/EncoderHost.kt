/*
 * Wraps a MediaCodec encoder and turns its asynchronous callbacks into messages that one coroutine
 * collects in order, so output buffers, errors, format changes and end-of-stream requests never
 * race each other. init configures the codec inside a callbackFlow, gets the flow's producer scope
 * back through a deferred, then creates the input surface and OutputTarget; start must follow
 * init, because MediaCodec only starts once it is configured. Encoded buffers go to sendFrameData
 * with a timestamp from TimestampHolder, and sync frames cancel and then re-arm the EncoderGuard.
 * sendEndOfInputStream posts a request into the same channel and waits until an end-of-stream
 * buffer, a two-second guard or a signalling failure answers it, with tickets from a shared
 * counter marking stale guard messages. restart tears down the codec, surface and channel, waits
 * for the job to finish, then runs init again.
 */
package com.taldalio.display_mirror

import kotlin.coroutines.CoroutineContext
import android.annotation.SuppressLint
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import android.view.Surface
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration
import kotlin.time.Duration.Companion.microseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import com.taldalio.camera_streaming.OutputTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

class EncoderHost constructor(
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
    private val sn: Long,
    private val timestampHolder: TimestampHolder,
    private val codecHandler: Handler,

    val encoderGuard: EncoderGuard?,

    val sessionConfig: SessionConfig,

    val displayLayout: DisplayLayout,

    // [MediaCodec.Callback.onOutputBufferAvailable]
    // [MediaCodec.BUFFER_FLAG_CODEC_CONFIG]
    val onCodecConfig: suspend (sn: Long) -> Unit = {},

    // [MediaCodec.Callback.onOutputBufferAvailable]
    // [MediaCodec.BUFFER_FLAG_END_OF_STREAM]
    val onEndOfStream: suspend (sn: Long, cond: EosCond) -> Unit = { _, _ -> },

    // [MediaCodec.Callback.onError]
    val onCodecError: suspend (sn: Long, c: MediaCodec, e: MediaCodec.CodecException) -> Unit = { _, _, _ -> },

    // [MediaCodec.Callback.onOutputBufferAvailable]
    val sendFrameData: suspend (i: MediaCodec.BufferInfo, b: ByteBuffer, t: Duration) -> Unit = { _, _, _ -> },
) {
    // Set to null after stop, reset, release or a failed flow; init reuses a non-null codec
    // instead of creating one by name.
    private var mediaCodec: MediaCodec? = null
    // Starts true, so an end-of-stream request made before the first output format change
    // completes false at once; a format change sets it false and the end-of-stream buffer sets it
    // true again.
    private var _streamEofFlag: Boolean = true

    // Producer side of the callback flow, set only after configure succeeded; closing it ends the
    // flow, whose awaitClose resets and releases the codec.
    private var encoderChannel: ProducerScope<EMsg>? = null
    private var eJob: Job? = null
    lateinit var inputSurface: Surface
    lateinit var mediaFormat: MediaFormat

    // Current end-of-stream condition with a unique ticket; it is replaced on each request, guard
    // expiry and stream end, so a guard message carrying an older ticket no longer matches.
    private var eosCond: CondPair = buildCondPair()
    private var eosGuard: Job? = null
    // Completed true by the end-of-stream buffer, and false by guard expiry or a signalling
    // failure.
    private var eosDeferred: CompletableDeferred<Boolean>? = null
    lateinit var outputTarget: OutputTarget

    // Closing the channel ends the flow and its awaitClose cleans up the codec, then the
    // collecting job is cancelled; inputSurface is lateinit, so calling this before a successful
    // init throws.
    fun release() {
        mediaCodec = null
        inputSurface.release()

        encoderChannel?.let {
            encoderChannel = null
            it.close()
        }

        eJob?.cancel()
    }

    @SuppressLint("ObsoleteSdkInt")
    suspend fun init(streamingType: StreamingType): Long {
        Timber.tag(TAG)
        Timber.d("startEncoder")

        Timber.tag(TAG)
        Timber.d("layout: $displayLayout")

        val configureFormat = buildConfigureMediaFormat(sessionConfig, streamingType).also {
            mediaFormat = it
        }

        Timber.tag(TAG)
        Timber.d("session: $sessionConfig")

        val width = configureFormat.getInteger(MediaFormat.KEY_WIDTH)
        val height = configureFormat.getInteger(MediaFormat.KEY_HEIGHT)
        Timber.tag(TAG)
        Timber.d("media format: $width x $height, $streamingType")

        // An exception from createByCodecName propagates out of init before any job is launched.
        val codec = mediaCodec ?: MediaCodec.createByCodecName(sessionConfig.codecName)
        mediaCodec = codec

        val codecCallbackFlow = callbackFlow<EMsg> {
            codec.setCallback(
                MediaCodecCallback(
                    handlerOutputBufferAvailable = { callbackCodec, i, info ->
                        trySendOrCancel(msg = EMsgOutput(codec = callbackCodec, index = i, info = info.cloneInfo()))
                    },
                    handlerError = { callbackCodec, e ->
                        trySendOrCancel(msg = EMsgError(codec = callbackCodec, e = e))
                    },
                    handlerOutputFormatChanged = { callbackCodec, format ->
                        trySendOrCancel(msg = EMsgFormat(codec = callbackCodec, format = format))
                    },
                ),
                codecHandler,
            )

            // setCallback must come before configure for asynchronous mode; if configure throws,
            // the flow fails and catch completes the deferred with null.
            codec.configure(configureFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)

            // The scope is sent as the first message, so init only gets the channel after
            // configure has succeeded.
            send(EMsgScope(scope = this))

            // Runs when the channel is closed or the collector is cancelled, so every teardown
            // path resets and releases this codec.
            awaitClose {
                runCatching { codec.reset() }
                runCatching { codec.release() }
            }
        }

        // Completed with the producer scope by EMsgScope, or with null by catch, whichever comes
        // first.
        val scopeDeferred = CompletableDeferred<ProducerScope<EMsg>?>()
        val coroutineContext = (dispatcher as CoroutineContext) + Dispatchers.Default
        val job = scope.launch(coroutineContext) {
            codecCallbackFlow
                .onStart { }
                .catch { e ->
                    Timber.tag(TAG)
                    Timber.d(e, "encoder flow")
                    scopeDeferred.complete(null)
                    // Clears the field only if it still holds this codec, so a codec made by a
                    // later init is not dropped.
                    if (mediaCodec === codec) {
                        mediaCodec = null
                    }
                    runCatching { codec.release() }
                }
                .collect { msg ->
                    when (msg) {
                        is EMsgScope -> {
                            // complete returns false when catch already finished the deferred; the
                            // stray scope is then closed so the flow ends.
                            if (!scopeDeferred.complete(msg.scope)) {
                                msg.scope.close()
                            }
                        }

                        is EMsgError -> {
                            if (true) {
                                Timber.tag(TAG)
                                Timber.d("error: ${msg.e.errorCode}, recover: ${msg.e.isRecoverable}, transient: ${msg.e.isTransient}")
                            }
                            encoderGuard?.cancelEncoderGuardJob("codec error")
                            // Transient or recoverable errors stop and release the codec, others
                            // reset and release it; both clear mediaCodec, so start does nothing
                            // until restart builds a new codec.
                            if (msg.e.isTransient || msg.e.isRecoverable) {
                                stopCodec()
                            } else {
                                resetCodec()
                            }
                            onCodecError(sn, msg.codec, msg.e)
                        }

                        is EMsgFormat -> {
                            if (true) {
                                Timber.tag(TAG)
                                Timber.d("format: ${msg.format}")
                            }
                            // A format change marks the stream as running, which is what lets
                            // end-of-stream requests go ahead.
                            setStreamEofFlag(false)
                        }

                        is EMsgSendEndOfInputStream -> {
                            // With no stream running, the caller gets false and the codec is not
                            // signalled.
                            if (streamEofFlag) {
                                msg.deferred.complete(false)
                            } else {
                                val condPair = buildCondPair(msg.cond).also {
                                    eosCond = it
                                }
                                eosDeferred = msg.deferred
                                eosGuard?.cancel()
                                // Gives up waiting for the end of stream after two seconds
                                eosGuard = scope.launch((dispatcher as CoroutineContext) + Dispatchers.Default) {
                                    delay(2.seconds)

                                    if (!isActive) return@launch

                                    runCatching {
                                        encoderChannel?.also {
                                            it.send(EMsgEosGuard(ticket = condPair.ticket))
                                        } ?: run {
                                            if (true) {
                                                Timber.tag(TAG)
                                                Timber.w("eos guard, ignore ${condPair.ticket}")
                                            }
                                        }
                                    }
                                }
                                // On a signalling failure the state is cleared and the caller gets
                                // false; the still-running guard later finds a different ticket
                                // and only logs.
                                val error = runCatching { codec.signalEndOfInputStream() }.exceptionOrNull()
                                if (error != null) {
                                    Timber.tag(TAG)
                                    Timber.d(error, "eos")

                                    eosCond = buildCondPair(EosCond.Default)
                                    eosDeferred = null
                                    eosGuard = null
                                    msg.deferred.complete(false)
                                }
                            }
                        }

                        is EMsgEosGuard -> {
                            // Example: a request takes ticket 7, the end-of-stream buffer arrives
                            // and installs ticket 8; a late guard message carrying 7 is only
                            // logged.
                            if (eosCond.ticket != msg.ticket) {
                                Timber.tag(TAG)
                                Timber.w("eos guard, abandoned ${msg.ticket}")
                            } else {
                                val expired = eosCond.also {
                                    eosCond = buildCondPair()
                                }
                                Timber.tag(TAG)
                                Timber.w("eos guard, $expired")
                                eosGuard = null
                                eosDeferred?.let {
                                    eosDeferred = null
                                    it.complete(false)
                                }
                            }
                        }

                        is EMsgOutput -> {
                            val index = msg.index
                            val info = msg.info
                            // End of stream cancels both guards, resets the video timestamp,
                            // releases the buffer, marks EOF, reports the ended condition and
                            // answers the waiting request with true; the return skips frame
                            // delivery.
                            if (info.isFlagSet(MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
                                if (true) {
                                    Timber.tag(TAG)
                                    Timber.i("BUFFER_FLAG_END_OF_STREAM")
                                }
                                encoderGuard?.cancelEncoderGuardJob("eos")
                                eosGuard?.let {
                                    eosGuard = null
                                    it.cancel()
                                }
                                timestampHolder.resetVideoTimestamp()
                                runCatching {
                                    codec.releaseOutputBuffer(index, false)
                                }
                                setStreamEofFlag(true)
                                val ended = eosCond.also {
                                    eosCond = buildCondPair()
                                }
                                onEndOfStream(sn, ended.cond)
                                eosDeferred?.let {
                                    eosDeferred = null
                                    it.complete(true)
                                }
                                return@collect
                            }
                            // Codec config buffers still reach sendFrameData below, with the
                            // current timestamp unchanged.
                            if (info.isFlagSet(MediaCodec.BUFFER_FLAG_CODEC_CONFIG)) {
                                if (true) {
                                    Timber.tag(TAG)
                                    Timber.i("BUFFER_FLAG_CODEC_CONFIG")
                                }
                                onCodecConfig(sn)
                            }
                            // Only media frames advance the video timestamp.
                            if (!info.isFlagSet(MediaCodec.BUFFER_FLAG_CODEC_CONFIG) &&
                                !info.isFlagSet(MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            ) {
                                timestampHolder.adjustVideoTimestamp(info.presentationTimeUs.microseconds)
                            }
                            // The guard is cancelled before a sync frame is delivered and re-armed
                            // after it, so its timing restarts from each key frame.
                            if (info.isFlagSet(MediaCodec.BUFFER_FLAG_SYNC_FRAME)) {
                                encoderGuard?.cancelEncoderGuardJob("output")
                            }
                            // A throwing getOutputBuffer or sendFrameData does not stop the loop,
                            // and the buffer is still released afterwards.
                            runCatching {
                                codec.getOutputBuffer(index)?.let { b ->
                                    val t = timestampHolder.currentVideoTimestamp()
                                    sendFrameData(info, b, t)
                                }
                            }
                            runCatching {
                                codec.releaseOutputBuffer(index, false)
                            }
                            if (info.isFlagSet(MediaCodec.BUFFER_FLAG_SYNC_FRAME)) {
                                encoderGuard?.resetEncoderGuardJob(sn, dispatcher)
                            }
                        }
                    }
                }
        }

        job.invokeOnCompletion { e ->
            onJobCompletion(e)
        }

        eJob = job

        // On failure encoderChannel stays as it was and no input surface or OutputTarget is made.
        val producer = scopeDeferred.await() ?: return Long.MIN_VALUE
        encoderChannel = producer
        // createInputSurface must be called after configure and before start.
        inputSurface = codec.createInputSurface()
        outputTarget = OutputTarget(width = width, height = height, surface = inputSurface)
        return sn
    }

    // Stops and releases the old codec and surface, closes the channel so the flow ends, then
    // joins the job so awaitClose cleanup finishes before init builds a new codec by name.
    suspend fun restart(streamingType: StreamingType) {
        mediaCodec?.let {
            mediaCodec = null
            runCatching { it.stop() }
            inputSurface.release()
            runCatching { it.release() }
        }
        encoderChannel?.let {
            encoderChannel = null
            it.close()
        }
        eJob?.join()

        init(streamingType)
    }

    // Does nothing when no codec is held, such as after an error or a failed init.
    fun start() {
        mediaCodec?.start()
    }

    private fun resetCodec() {
        mediaCodec?.let {
            mediaCodec = null
            runCatching { it.reset() }
            runCatching { it.release() }
        }
    }

    private fun setStreamEofFlag(value: Boolean) {
        _streamEofFlag.also {
            _streamEofFlag = value
            Timber.tag(TAG)
            Timber.d("stream eof: [$it] -> [$value]")
        }
    }

    private fun stopCodec() {
        mediaCodec?.let {
            mediaCodec = null
            runCatching { it.stop() }
            runCatching { it.release() }
        }
    }

    // Suspends until the collector answers; returns false when no channel exists, and the send
    // itself suspends while the channel is full.
    suspend fun sendEndOfInputStream(): Boolean {
        val channel = encoderChannel ?: return false
        val deferred = CompletableDeferred<Boolean>()
        channel.send(EMsgSendEndOfInputStream(cond = EosCond.Default, deferred = deferred))
        return deferred.await()
    }

    private val streamEofFlag: Boolean
        get() {
            return _streamEofFlag
        }

    companion object {
        private const val TAG: String = "eh"

        private val key = AtomicLong()

        private const val DEBUG_NOISY = false

        /**
         * trySendBlocking blocks the calling thread until there is room; if the send fails, the
         * scope is closed, which ends the flow.
         */
        private fun <T> ProducerScope<T>.trySendOrCancel(msg: T) {
            trySendBlocking(msg).onFailure { close() }
        }

        /**
         * The counter lives in the companion object and is shared by all instances, so tickets
         * stay unique even across restarts.
         */
        private fun buildCondPair(cond: EosCond = EosCond.Default): CondPair {
            return CondPair(ticket = key.incrementAndGet(), cond = cond)
        }

        private fun logTimestampPair(a: Duration, b: Duration) {
            Timber.tag(TAG)
            Timber.d("v: $a, $b, ${a - b}")
        }

        private fun onJobCompletion(e: Throwable?) {
            Timber.tag(TAG)
            Timber.d("encoder job completion")
        }
    }
}

/**
 * Returns a new BufferInfo holding the same offset, size, presentation time and flags, so later
 * changes to the source object do not affect it.
 */
fun MediaCodec.BufferInfo.cloneInfo() = MediaCodec.BufferInfo().also {
    it.set(offset, size, presentationTimeUs, flags)
}
