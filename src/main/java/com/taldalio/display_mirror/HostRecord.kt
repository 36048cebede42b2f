/*
 * Captures other apps' playback audio through a MediaProjection as 16-bit stereo PCM at 44100 Hz
 * and passes it, one filled buffer at a time, to a caller-supplied handler. init builds the
 * AudioRecord and attaches its listeners on the given Handler; start begins recording and launches
 * a coroutine that stamps a buffer with a boot-time timestamp, reads into it and hands it on; stop
 * halts recording and waits for that coroutine; release tears the record down. The audioRecord and
 * recordJob fields carry state between these calls, and start and stop do nothing until an init
 * has succeeded.
 */
package com.taldalio.display_mirror

import android.annotation.SuppressLint
import timber.log.Timber
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.AudioRecordingConfiguration
import android.media.AudioRouting
import android.media.AudioTimestamp
import android.media.projection.MediaProjection
import android.os.Handler

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.time.DurationUnit
import kotlin.time.toDuration

class HostRecord(
    private val context: Context,
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val handler: Handler,
) {
    private var audioRecord: AudioRecord? = null

    /**
     * Drawn from a counter shared by all instances and starting at 1, so each instance gets a
     * distinct, increasing number.
     */
    private val objectId: Int = _baseId.getAndIncrement()

    /* config */
    private val sampleRate = 44100
    private val encodingFormat = AudioFormat.ENCODING_PCM_16BIT
    /**
     * Computed on first use, in init's builder, as the platform minimum in bytes for this rate,
     * stereo input and 16-bit encoding.
     */
    private val minBufferSize: Int by lazy {
        AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, encodingFormat)
    }


    private var recordJob: Job? = null
    /**
     * Holds the sum of read results since the last periodic notification; start sets that period
     * to sampleRate frames, which is about one second at 44100 Hz.
     */
    private val sampleCounter = AtomicInteger(0)

    // Routing changes are not handled.
    private val routingChangedListener = AudioRouting.OnRoutingChangedListener { }
    private val recordPositionListener = object :
        AudioRecord.OnRecordPositionUpdateListener {
        override fun onMarkerReached(audioRecord: AudioRecord) {
        }

        override fun onPeriodicNotification(audioRecord: AudioRecord) {
            runCatching { sampleCounter.getAndSet(0) }
        }
    }

    /**
     * Only forwards to the base class; init registers it with an executor that posts to handler.
     */
    private val recordingCallback = object : AudioManager.AudioRecordingCallback() {
        override fun onRecordingConfigChanged(configs: MutableList<AudioRecordingConfiguration>) {
            @Suppress("VisibleForTests")
            super.onRecordingConfigChanged(configs)
        }
    }

    /**
     * Returns at once if the current record is already initialized. Otherwise it releases any
     * stale record and builds a new one. If the new record comes up uninitialized, it is released
     * and audioRecord stays null, so start and stop stay no-ops until a later init succeeds.
     * Listeners are attached only on success.
     */
    @SuppressLint("MissingPermission")
    fun init(projection: MediaProjection) {
        audioRecord?.let { ar ->
            if (ar.state == AudioRecord.STATE_INITIALIZED) {
                // already inited
                return
            }
        }

        audioRecord?.let { ar ->
            audioRecord = null
            ar.release()
        }

        // Leaves voice-call usages out, so call audio is not captured along with other playback.
        val captureConfig = AudioPlaybackCaptureConfiguration.Builder(projection).run {
            arrayOf(
                AudioAttributes.USAGE_VOICE_COMMUNICATION,
                AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING
            ).forEach {
                excludeUsage(it)
            }
            build()
        }

        val audioFormat = AudioFormat.Builder().run {
            setSampleRate(sampleRate)
            setEncoding(encodingFormat)
            setChannelMask(AudioFormat.CHANNEL_IN_STEREO)
            build()
        }

        val audioRecord = AudioRecord.Builder().run {
            setContext(context.applicationContext)
            setAudioFormat(audioFormat)
            setAudioPlaybackCaptureConfig(captureConfig)
            setBufferSizeInBytes(minBufferSize)
            build()
        }
        this.audioRecord = audioRecord

        if (audioRecord.state == AudioRecord.STATE_UNINITIALIZED) {
            this.audioRecord?.let {
                this.audioRecord = null

                /* init failed, tear down */
                it.release()
            }
        } else {
            audioRecord.addOnRoutingChangedListener(routingChangedListener, handler)
            audioRecord.setRecordPositionUpdateListener(recordPositionListener, handler)
            // The executor posts each callback Runnable to handler, so the callback runs on that
            // handler's thread, as the other listeners do.
            audioRecord.registerAudioRecordingCallback({
                handler.post(it)
            }, recordingCallback)
        }
    }

    /**
     * Clearing the field after releasing lets a later init build a fresh record instead of
     * returning early.
     */
    fun release() {
        audioRecord?.let { ar ->
            if (ar.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                ar.stop()
            }
            if (ar.state == AudioRecord.STATE_INITIALIZED) {
                ar.removeOnRoutingChangedListener(routingChangedListener)
                ar.unregisterAudioRecordingCallback(recordingCallback)
                audioRecord?.let {
                    audioRecord = null
                    it.release()
                }
            }
        }
    }

    /**
     * Returns without launching anything when there is no record, when it is uninitialized or when
     * it is already recording. bufferProvider is asked for a buffer of sampleSize. eofHandler runs
     * once if the provider returns EofAudioBuffer. The loop ignores the Boolean that sampleHandler
     * returns.
     */
    fun start(
        bufferHost: BufferHost,
        bufferProvider: (Int) -> AudioBufferIndex = { bufferHost.allocate(it) },
        sampleHandler: suspend (sample: AudioBuffer) -> Boolean = { false },
        eofHandler: () -> Unit = {},
    ) {
        audioRecord?.let { ar ->
            val state = ar.state
            if (state == AudioRecord.STATE_UNINITIALIZED) return

            when (ar.recordingState) {
                AudioRecord.RECORDSTATE_RECORDING -> {
                    return
                }
                AudioRecord.RECORDSTATE_STOPPED -> {
                    ar.setPositionNotificationPeriod(sampleRate)
                    ar.startRecording()
                }
            }
            // Used both as the size requested from bufferProvider and as the size passed to each
            // read.
            val sampleSize = ar.bufferSizeInFrames
            Timber.tag(TAG)
            Timber.d("audio min buffer size: $minBufferSize")
            Timber.tag(TAG)
            Timber.d("audio buffer frames: ${ar.bufferSizeInFrames}, size: $sampleSize")
            // Set only once, because the provider is consulted only while this is null. After the
            // first buffer, every read reuses the same object, and sampleHandler receives it each
            // time.
            var buffer: AudioBuffer? = null
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                Timber.tag(TAG)
                Timber.d(throwable, "eh")
            }
            // The new SupervisorJob becomes this coroutine's parent, so a failure is reported to
            // exceptionHandler instead of cancelling scope, and cancelling scope does not cancel this job.
            recordJob = scope.launch(dispatcher + SupervisorJob() + exceptionHandler) {
                // The loop ends when stop() takes the record out of the recording state, when
                // the provider returns EofAudioBuffer, or when the audio service has died.
                while (ar.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    if (buffer == null) {
                        when (val ret = bufferProvider(sampleSize)) {
                            EofAudioBuffer -> {
                                eofHandler()
                                break
                            }
                            is AudioBuffer -> {
                                buffer = ret
                            }
                        }
                    }

                    val requireBuffer = buffer as AudioBuffer
                    val timestamp = requireBuffer.timestamp
                    // Fills the buffer's timestamp with a frame position and a boot-time clock
                    // value. When no timestamp is available yet, the loop waits 30 ms and retries
                    // without reading.
                    val ret = ar.getTimestamp(timestamp, AudioTimestamp.TIMEBASE_BOOTTIME)
                    if (ret == AudioRecord.ERROR_INVALID_OPERATION) {
                        delay(30.toDuration(DurationUnit.MILLISECONDS))
                        continue
                    }

                    requireBuffer.buffer.run {
                        // Resets position to 0 and limit to capacity, so the read writes from the
                        // start of the buffer.
                        clear()
                        val read = withContext(Dispatchers.IO) {
                            // The blocking read runs on the IO dispatcher, so waiting for audio
                            // does not hold a thread of the record dispatcher.
                            ar.read(this@run, sampleSize, AudioRecord.READ_BLOCKING)
                        }
                        when (read) {
                            // Nothing was read, so loop again with the same buffer. The error
                            // results below are only logged, and the loop continues while still
                            // recording; a dead audio service ends the job.
                            0 -> {}
                            AudioRecord.ERROR_INVALID_OPERATION -> {
                                Timber.tag(TAG)
                                Timber.w("AudioRecord.ERROR_INVALID_OPERATION")
                            }
                            AudioRecord.ERROR_BAD_VALUE -> {
                                Timber.tag(TAG)
                                Timber.w("AudioRecord.ERROR_BAD_VALUE")
                            }
                            AudioRecord.ERROR -> {
                                Timber.tag(TAG)
                                Timber.w("AudioRecord.ERROR")
                            }
                            AudioRecord.ERROR_DEAD_OBJECT -> {
                                Timber.tag(TAG)
                                Timber.w("AudioRecord.ERROR_DEAD_OBJECT")
                                return@launch
                            }
                            else -> {
                                // After this, remaining() and thus size() equal the count just
                                // read. For example, if read returns 4096, the handler sees 4096
                                // bytes starting at position 0.
                                limit(read)
                                sampleHandler(requireBuffer)
                                sampleCounter.addAndGet(read)
                                requireBuffer.buffer.position(0)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stopping the record first takes it out of the recording state, which ends the loop. Joining
     * then suspends until the coroutine has returned, which can include waiting for a blocking
     * read in progress. Nothing happens if the record is not recording.
     */
    suspend fun stop() {
        audioRecord?.let { ar ->
            if (ar.state == AudioRecord.STATE_UNINITIALIZED) return
            when (ar.recordingState) {
                AudioRecord.RECORDSTATE_RECORDING -> {
                    ar.stop()

                    recordJob?.let {
                        recordJob = null
                        it.join()
                    }
                }
                else -> {
                    /* nop */
                }
            }
        }
    }

    // Logs size or content differences between two buffers.
    private fun checkBufferContent(currentIndex: AudioBuffer, previousIndex: AudioBuffer) {
        if (currentIndex.size() != previousIndex.size()) {
            Timber.tag(TAG)
            Timber.d(
                "[${currentIndex.position()}] size mismatch, ${previousIndex.size()} ${currentIndex.size()}"
            )
        }
        if (!(currentIndex contentEquals previousIndex)) {
            Timber.tag(TAG)
            Timber.d("[${currentIndex.position()}] content mismatch")
        }
    }

    companion object {

        private const val TAG = "host-record"
        private const val DEBUG = false
        private const val DEBUG_NOISY = false
        private const val CHECK_BUFFER_CONTENT = false

        private val _baseId: AtomicInteger = AtomicInteger(1)

    }
}
