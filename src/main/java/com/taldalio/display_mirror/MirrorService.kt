/*
 * Captures the default display through MediaProjection, re-renders every frame with GLES into a
 * MediaCodec encoder's input surface, and streams the encoded output over a socket, all from a
 * foreground service. onStartCommand validates the start bundle, picks a SessionConfig and blocks
 * in startMainJob1, whose single collector handles every MMsg in order: connect, handshake,
 * projection start, encoder events, encoder restarts and network errors. Frames travel ImageReader
 * → ImageWriter → SurfaceTexture → EGL window surface → codec. The one rwSemaphore permit is held
 * from queueing an image until the renderer has swapped it, so teardown code can take that permit
 * to wait out a frame in flight. Socket writes from the codec callback and from the keep-alive job
 * share the Mutex semaphore, and shutdownMirror releases the pipeline, the threads and the message
 * channel.
 */
package com.taldalio.display_mirror

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.HardwareBuffer
import android.hardware.display.DisplayManager
import android.media.ImageReader
import android.media.ImageWriter
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.opengl.EGL14
import android.opengl.EGLExt
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.SystemClock
import android.util.Log
import android.view.Display
import android.view.Surface
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.NetworkProfile
import com.taldalio.network.NetworkInformation
import com.taldalio.network.NetworkInformationOk
import com.taldalio.network.NetworkReport
import com.taldalio.network.createInetSocketAddressList
import com.taldalio.nsdtool.AsyncSocketChannelNetIo
import com.taldalio.nsdtool.NetHolder
import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.SocketChannelNetHolder
import com.taldalio.nsdtool.SocketNetHolder
import com.taldalio.nsdtool.SslSocketNetHolder
import com.taldalio.nsdtool.customRelease
import com.taldalio.nsdtool.writeBuffer
import com.taldalio.support.extractParcelableArrayListExtra
import com.taldalio.support.extractParcelableExtra
import com.taldalio.support.systemService
import gles.EglCore
import gles.EglWindowSurface
import gles.FlatShadedProgram
import gles.ShapeDrawable
import gles.ShapeKind
import gles.Sprite2d
import gles.SurfaceFrame
import gles.TextureProgram
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * As a LifecycleService it supplies lifecycleScope, which carries the connect, keep-alive,
 * heartbeat and recovery coroutines and is cancelled when the service is destroyed.
 */
@SuppressLint("ObsoleteSdkInt")
class MirrorService : LifecycleService() {
    companion object {
        const val TAG = "mirror-service"
        /**
         * Passed to createVirtualDisplay as the name of the mirroring virtual display.
         */
        private const val DISPLAY_NAME = "PXIGO"
        private const val DEBUG_NOISY = false
        private const val ENABLE_RESIZE = false
    }

    /**
     * Returned by onBind for every bind, so an in-process client can reach this instance directly
     * through getService.
     */
    inner class LocalBinder : Binder() {
        fun getService(): MirrorService {
            return this@MirrorService
        }

    }


    private val binder = LocalBinder()

    /**
     * The default display is read for its rotation when the encoder or projection starts and on
     * every encoder event, to detect a layout change. Its cutout is also read for orientation
     * reports.
     */
    private val defDisplay: Display by lazy {
        systemService(Context.DISPLAY_SERVICE, DisplayManager::class.java).getDisplay(Display.DEFAULT_DISPLAY)
    }
    /**
     * Serializes socket writes from sendBuffer and from the keep-alive loop, so bytes of two
     * messages never interleave. sendBuffer also cancels the keep-alive job while holding it.
     */
    private val semaphore: Mutex = Mutex()
    /**
     * Guards stampList, ticker and counterLog, which frameCounter updates from both the codec
     * callback thread and the keep-alive coroutine.
     */
    private val counterSemaphore: Mutex = Mutex()
    /**
     * Number of frames sent in the last second, refreshed at most once per second; the keep-alive
     * ack carries it in byte 2.
     */
    private var counterLog: Int = 0
    private var ticker: Long = 0L
    private val stampList: MutableList<Long> = arrayListOf()

    /**
     * Set by connect; waitConnectJob joins and clears it, and shutdownMirror cancels it.
     */
    private var connectJob: Job? = null
    var virtualDisplayStatus = VirtualDisplayStatus.Stop

    private var aliveJob: Job? = null
    /**
     * Set by shutdownMirror's final coroutine; the heartbeat loop in startMainJob1 stops once it
     * is true.
     */
    private var endFlag = false
    /**
     * sendBuffer sets it after a failed write, and the keep-alive loop sets it from each write's
     * result. While it is true, sendBuffer drops every buffer and the keep-alive loop exits.
     */
    private var netErrorFlag = false
    var hintIm = false
    /**
     * A 70 s timer that is restarted on every key frame. If no key frame arrives in that time, it
     * posts MMsgEncoderEof, which makes the collector rebuild the encoder.
     */
    private var encoderGuardJob: Job? = null
    var exJob: Job? = null
    var errorRecoverJob: Job? = null
    /**
     * Built in startEncoder and startProjection and released by releaseCodec and shutdownMirror.
     * eglCore outlives encoder restarts and is released only by shutdownMirror.
     */
    private var eglCore: EglCore? = null
    private var windowSurface: EglWindowSurface? = null
    private var inputSurface: Surface? = null
    var mediaCodec: MediaCodec? = null
    var mediaProjection: MediaProjection? = null
    var imageReader: ImageReader? = null
    private var flatShadedProgram: FlatShadedProgram? = null
    private var sTextureProgram: TextureProgram? = null
    private var blitFrame: SurfaceFrame? = null
    private var imageWriter: ImageWriter? = null
    private var renderSurface: Surface? = null
    private var surfaceTexture: SurfaceTexture? = null
    val headerBuffer: ByteBuffer = ByteBuffer.allocateDirect(10)
    var displayBox: DisplayBox? = null
    /**
     * Completed with the producer scope by the collector, or with null by shutdownMirror, so that
     * a waiting startMainJob1 returns.
     */
    private var channelDeferred: CompletableDeferred<ProducerScope<MMsg>?>? = null
    /**
     * Every assignment is logged with the previous and the new state.
     */
    var encoderState = EncoderState.Uninit
        set(value) {
            val previous = field
            field = value
            Timber.tag(TAG).d("encoder state: [$previous] -> [$value]")
        }
    /**
     * The "display-mirror" thread delivers ImageReader and MediaCodec callbacks. The SupervisorJob
     * of callbackScope parents the collector job exJob, so cancelling the scope also ends the
     * collector.
     */
    private lateinit var handlerThread: HandlerThread
    private lateinit var callbackHandler: Handler
    private lateinit var callbackScope: CoroutineScope
    lateinit var validConfigList: Map<ResolutionSpecs, SessionConfig>

    /**
     * A copy-on-write list, because onBind and the collector add to it while sendMessageBack
     * iterates over a snapshot and removes dead entries.
     */
    val messengerPool: MutableList<Messenger> = CopyOnWriteArrayList()
    /**
     * Taken from the start bundle; reportStatus sends every status event to each of these intents.
     */
    private var statusIntentList: List<PendingIntent> = emptyList()

    lateinit var resolutionSpec: ResolutionSpecs
    lateinit var sessionConfig: SessionConfig
    lateinit var connectKey: ConnectKey
    lateinit var virtualMetrics: VirtualMetrics
    lateinit var mirrorParam: MirrorParam
    lateinit var updateContentPendingIntent: PendingIntent
    /**
     * esDispatcher and rendererHandler both run on the "renderer" thread. GL setup in startEncoder
     * and every SurfaceTexture frame callback therefore use the EGL context on that one thread.
     */
    private lateinit var esDispatcher: CoroutineDispatcher
    private lateinit var rendererHandlerThread: HandlerThread
    private lateinit var rendererHandler: Handler
    private var projectionCallback: ProjectionCallback? = null
    private var virtualDisplayCallback: VirtualDisplayCallback? = null
    var phase: ProjectionPhase = ProjectionPhase.DetectResolution

    /**
     * Starts at 0×0; in this class it is read only by getDegreeZeroContentDimension.
     */
    var contentDimension = DimensionInfo(0, 0)

    /**
     * Reorders contentDimension so that its longer side lies along the longer side of the real
     * metrics. Example: realWidth 2400, realHeight 1080 and content 1080×1920 give 1920×1080;
     * portrait metrics would give 1080×1920.
     */
    fun getDegreeZeroContentDimension(): DimensionInfo {
        return if (mirrorParam.metrics.realWidth > mirrorParam.metrics.realHeight) {
            DimensionInfo(
                width = max(contentDimension.width, contentDimension.height),
                height = min(contentDimension.width, contentDimension.height)
            )
        } else {
            DimensionInfo(
                width = min(contentDimension.width, contentDimension.height),
                height = max(contentDimension.width, contentDimension.height)
            )
        }
    }


    /**
     * The producer scope returned by startMainJob1. While it is non-null a session is running (see
     * isActive), and onStartCommand and loadMessenger post messages to the collector with trySend
     * on it.
     */
    var cChannel: ProducerScope<MMsg>? = null

    /**
     * Assigned by buildNetworkConnection and closed by shutdownMirror; the collector reads it when
     * handling encoder events.
     */
    var netIo: NetIo? = null

    /**
     * GL name of the external texture created by TextureProgram.createTextureObject. It is also
     * passed to glDeleteTextures on release.
     */
    private var sTexture = 0
    /**
     * Receives the SurfaceTexture transform on every rendered frame.
     */
    private val mSTMatrix = FloatArray(16)
    private val identityMatrix = FloatArray(16)

    /**
     * displayProjectionMatrix is the pixel-space orthographic projection used to draw the sprite;
     * projectionMatrix is rotationMatrix multiplied by it.
     */
    private val displayProjectionMatrix = FloatArray(16)
    private val rotationMatrix = FloatArray(16)
    private val projectionMatrix = FloatArray(16)

    private val drawableTri = ShapeDrawable(ShapeKind.TRIANGLE)
    private val drawableRect = ShapeDrawable(ShapeKind.RECTANGLE)

    /**
     * One permit. The ImageReader listener takes it before queueing an image. The renderer's frame
     * callback releases it after swapping, or the listener releases it when queueing fails.
     * Teardown paths acquire it so no frame is in the pipeline while codec and GL objects are
     * released.
     */
    val rwSemaphore = Semaphore(1)

    /**
     * Layout the running encoder was started for; dispatchEncoderEvent compares it with the
     * current display rotation.
     */
    var dLayout = DisplayLayout.Portrait

    /**
     * Duration records kept by estimateReal: rateNow is when the average was last logged.
     */
    private val rates: MutableList<RateData> = arrayListOf()
    private var rateNow: Long = 0L
    private var rateTick: Double = 0.0


    /**
     * Sized like createImageReader. Its listener does not take the image; it only posts
     * MMsgCheckContentComplete carrying a new Exception as soon as an image becomes available.
     */
    fun createImageReaderForTest(cChannel: ProducerScope<MMsg>): ImageReader {
        val rotation = defDisplay.rotation
        val w0: Int
        val h0: Int
        // For rotations of 0 or 180 the degree-zero size is used as is; otherwise width and height
        // swap. Example: degree-zero 1080×2340 with ROTATION_90 gives a 2340×1080 reader.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            w0 = sessionConfig.displayParameters.degreeZeroDimensionInfo.width
            h0 = sessionConfig.displayParameters.degreeZeroDimensionInfo.height
        } else {
            w0 = sessionConfig.displayParameters.degreeZeroDimensionInfo.height
            h0 = sessionConfig.displayParameters.degreeZeroDimensionInfo.width
        }

        // PRIVATE format with GPU and video-encode usage keeps frames in GPU buffers that the
        // ImageWriter can accept. With maxImages 1, at most one image from this reader can be held
        // at a time.
        val imageReader = ImageReader.newInstance(
            w0, h0, ImageFormat.PRIVATE,
            1,
            HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE or HardwareBuffer.USAGE_GPU_COLOR_OUTPUT or
                HardwareBuffer.USAGE_VIDEO_ENCODE
        )
        // Runs on callbackHandler.
        val listener = ImageReader.OnImageAvailableListener {
            Timber.tag(TAG).d("test done")
            cChannel.trySend(MMsgCheckContentComplete(Exception()))
        }
        imageReader.setOnImageAvailableListener(listener, callbackHandler)
        return imageReader
    }


    fun createImageReader(): ImageReader {
        val rotation = defDisplay.rotation
        val w0: Int
        val h0: Int
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            w0 = sessionConfig.displayParameters.degreeZeroDimensionInfo.width
            h0 = sessionConfig.displayParameters.degreeZeroDimensionInfo.height
        } else {
            w0 = sessionConfig.displayParameters.degreeZeroDimensionInfo.height
            h0 = sessionConfig.displayParameters.degreeZeroDimensionInfo.width
        }

        val imageReader = ImageReader.newInstance(
            w0, h0, ImageFormat.PRIVATE,
            1,
            HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE or HardwareBuffer.USAGE_GPU_COLOR_OUTPUT or
                HardwareBuffer.USAGE_VIDEO_ENCODE
        )
        // Runs on callbackHandler for every new virtual-display frame and hands the frame to the
        // render pipeline, or drops it.
        val listener = ImageReader.OnImageAvailableListener { reader ->
            runCatching {
                // acquireLatestImage returns null when there is no new image; in that case the
                // callback returns without taking the permit.
                val image = reader.acquireLatestImage()
                    ?: return@OnImageAvailableListener
                // acquire rw lock
                val rwLockAcquired = rwSemaphore.tryAcquire(10L, TimeUnit.MILLISECONDS)
                // If the previous frame is still being rendered, or teardown holds the permit for
                // more than 10 ms, this frame is closed and dropped instead of blocking the
                // callback thread.
                if (!rwLockAcquired) {
                    image.close()
                    return@OnImageAvailableListener
                }
                // imageWriter is null between releaseCodec and the next startEncoder, so frames
                // arriving in that gap are discarded.
                val writer = imageWriter
                if (writer == null) {
                    Timber.tag(TAG).d("writer null")
                    image.close()
                    rwSemaphore.release()
                    return@OnImageAvailableListener
                }
                // A queued image belongs to the writer. The permit stays held until the renderer's
                // onFrameAvailable releases it; only a failed queue releases it here.
                runCatching {
                    writer.queueInputImage(image)
                }.exceptionOrNull()?.let { tw ->
                    Timber.tag(TAG).e(tw, "writer enqueue")
                    rwSemaphore.release()
                }
            }
        }
        imageReader.setOnImageAvailableListener(listener, callbackHandler)
        return imageReader
    }

    /**
     * Ensures signalEndOfInputStream is issued only once per encoder run after a layout change;
     * startEncoder clears it.
     */
    private var rotationFlag = false
    /**
     * Called by the collector for each EMsg coming from MediaCodecCallback. Output flags drive
     * config notices, end-of-stream restarts and the key-frame guard. Codec errors release or
     * reset the codec and post MMsgEncoderError; format and stop messages are handled in place.
     * After an output event, a layout change ends the input stream once.
     */
    suspend fun dispatchEncoderEvent(
        cChannel: ProducerScope<MMsg>,
        netIo: NetIo,
        encoderMsg: EMsg,
        isMediaCodec: MediaCodec,
        dLayout: DisplayLayout,
        sc: CoroutineScope
    ) {
        when (encoderMsg) {
            is EMsgOutput -> {
                // A codec-config buffer, which carries the parameter sets, is also announced to
                // the collector as MMsgEncoderConfig.
                if (encoderMsg.info.isFlagSet(MediaCodec.BUFFER_FLAG_CODEC_CONFIG)) {
                    cChannel.send(MMsgEncoderConfig(netIo))
                }
                // End of stream posts MMsgEncoderEof, which the collector turns into a full
                // release and restart. Returning here skips the rotation check.
                if (encoderMsg.info.isFlagSet(MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
                    cChannel.send(MMsgEncoderEof(netIo))
                    return
                } else {
                    // Each key frame restarts the 70 s guard, so the guard only fires after 70 s
                    // without a key frame.
                    if (encoderMsg.info.isFlagSet(MediaCodec.BUFFER_FLAG_KEY_FRAME)) {
                        cancelEncoderGuardJob()
                        startEncoderGuardJob(sc, cChannel, netIo)
                    }
                }
            }

            is EMsgError -> {
                Timber.tag(TAG).d("error: ${encoderMsg.e.errorCode}, recover: ${encoderMsg.e.isRecoverable}, ${encoderMsg.e.isTransient}")
                // A recoverable error releases the codec while holding the permit, so no frame is
                // mid-render. A transient error is only reported. Any other error resets and
                // releases the codec. Every branch posts MMsgEncoderError, which the collector
                // handles like end of stream by rebuilding the encoder.
                when {
                    encoderMsg.e.isRecoverable -> {
                        rwSemaphore.acquire()
                        releaseCodec()
                        rwSemaphore.release()
                        cChannel.send(MMsgEncoderError(netIo, encoderMsg.codec, encoderMsg.e))
                    }

                    encoderMsg.e.isTransient -> {
                        cChannel.send(MMsgEncoderError(netIo, encoderMsg.codec, encoderMsg.e))
                    }

                    else -> {
                        resetCodec()
                        cChannel.send(MMsgEncoderError(netIo, encoderMsg.codec, encoderMsg.e))
                    }
                }
                return
            }

            is EMsgFormat -> {
                Timber.tag(TAG).d("format: ${encoderMsg.format}")
                return
            }

            is EMsgStopEncoder -> {
                Timber.tag(TAG).d("STOP ENCODER 1")
                isMediaCodec.signalEndOfInputStream()
                return
            }
        }
        // When the layout derived from the current rotation differs from the one the encoder was
        // built for, the input stream is ended once. The end-of-stream output that follows goes
        // through the restart path, which starts the encoder for the new layout.
        if (!rotationFlag && dLayout != DisplayLayout.fromDisplayRotation(defDisplay.rotation)) {
            Timber.tag(TAG).d("layout changed: $dLayout")
            rotationFlag = true
            runCatching {
                isMediaCodec.signalEndOfInputStream()
            }
        }
    }

    private var mPrevTimeNanos: Long = 0L

    private var spriteTri: Sprite2d? = null
    private var spriteRect: Sprite2d? = null

    /**
     * Turns the triangle sprite by 120 degrees per second of elapsed time. Example: a 500 ms gap
     * adds 60 degrees. The first call, or a gap over 1 s, adds nothing. spriteTri must already
     * have been set by startEncoder.
     */
    private fun update(mPrevTimeNanos: Long) {
        var diff = 0L
        if (this.mPrevTimeNanos != 0L) {
            val delta = mPrevTimeNanos - this.mPrevTimeNanos
            if (delta > 1000000000L) {
                Timber.tag(TAG).d("Time delta too large: ${(delta / 1000000000L).toDouble()} sec")
            } else {
                diff = delta
            }
        }
        this.mPrevTimeNanos = mPrevTimeNanos
        spriteTri!!.setRotation(spriteTri!!.angle + 360.0f / 3 * (diff / 1000000000.0f))
    }

    /**
     * Runs block directly and ignores buffers; estimateReal is the measuring variant.
     */
    private fun estimate(buffers: List<ByteBuffer>, block: () -> Unit) {
        block()
    }

    private fun estimateDummy(block: () -> Unit) {
        block()
    }

    /**
     * Times block and records its duration with the number of bytes remaining in buffers. Records
     * older than 1 s are dropped. At most once per second it logs the mean duration of records
     * over 100 bytes. Example: records of 2 ms and 4 ms log "avg: 3.00".
     */
    private fun estimateReal(buffers: List<ByteBuffer>, block: () -> Unit) {
        var size = 0
        for (buffer in buffers) {
            size += buffer.remaining()
        }
        val begin = SystemClock.elapsedRealtime()
        block()
        val end = SystemClock.elapsedRealtime()
        rates.add(RateData(begin, end, size))
        val iterator = rates.iterator()
        // Removal stops at the first record that is still recent, which relies on records being
        // appended in time order.
        while (iterator.hasNext() && iterator.next().end + 1000 < end) {
            iterator.remove()
        }
        if (rateNow + 1000L < end) {
            rateNow = end
            val sized = rates.filter { it.size > 100 }
            var total = 0L
            for (data in sized) {
                total += data.end - data.begin
            }
            if (sized.isNotEmpty()) {
                val average = String.format(Locale.US, "%.02f", total.toDouble() / sized.size)
                Timber.tag(TAG).d("avg: $average")
            }
        }
    }

    /**
     * With add true (from the codec callback after each sent frame) it records a timestamp. With
     * add false (from keep-alive) it only prunes stamps older than 1000 ms. Example: 30 frames
     * sent in the last second make counterLog 30 at the next once-per-second refresh.
     */
    suspend fun frameCounter(add: Boolean = true) {
        counterSemaphore.withLock {
            val now = SystemClock.elapsedRealtime()
            if (add) {
                stampList.add(now)
            }
            // keep the stamps of the last second only
            stampList.removeIf { value -> now > value + 1000 }
            val size = stampList.size
            if (now > ticker + 1000) {
                ticker = now
                if (counterLog != size) {
                    counterLog = size
                }
            }
        }
    }

    private fun hookForegroundService(notification: Notification, id: Int) {
        launchForeground(notification, id)
    }

    /**
     * From API 34 a foreground service that uses media projection must declare that type when it
     * enters the foreground.
     */
    private fun launchForeground(notification: Notification, id: Int) {
        if (Build.VERSION.SDK_INT >= 34) {
            startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(id, notification)
        }
    }

    /**
     * Maps the one-byte handshake reply to the event sent to clients. A null reply (no byte or a
     * failed handshake) and Unknown both become MirrorEventConnectFail. Only Accept carries
     * updateContentPendingIntent.
     */
    fun mirrorEvent(response: StreamingResponse?): MirrorEvent {
        return when (response) {
            null -> MirrorEventConnectFail()
            StreamingResponse.Accept -> MirrorEventStart(pendingIntent = updateContentPendingIntent)
            StreamingResponse.Reject -> MirrorEventReject()
            StreamingResponse.HardwareNotReady -> MirrorEventRejectHardwareNotReady()
            StreamingResponse.VirtualCamNotReady -> MirrorEventRejectVirtualCamNotReady()
            StreamingResponse.HAndVBothNotReady -> MirrorEventRejectHAndVBothNotReady()
            StreamingResponse.Unknown -> MirrorEventConnectFail()
        }
    }

    /**
     * Tears down the objects belonging to one encoder run. The display box's surface is detached
     * first, so the virtual display stops writing into a reader that is about to close; then come
     * the reader, the render surface, the texture, the programs, the writer, the window surface
     * and the codec. Each field is nulled before release, so a second call skips it. eglCore,
     * mediaProjection and displayBox stay alive for the next startEncoder. Callers hold
     * rwSemaphore around it.
     */
    fun releaseCodec() {
        runCatching {
            if (displayBox?.teardownSurface() != null) {
                Timber.tag(TAG).d("release surface")
            }
        }
        imageReader?.let {
            imageReader = null
            it.close()
        }
        renderSurface?.let {
            renderSurface = null
            it.release()
        }
        surfaceTexture?.let {
            surfaceTexture = null
            it.release()
        }
        sTextureProgram?.let {
            sTextureProgram = null
            it.release()
        }
        GLES20.glDeleteTextures(1, intArrayOf(sTexture), 0)
        flatShadedProgram?.let {
            flatShadedProgram = null
            GLES20.glDeleteProgram(it.programHandle)
            it.programHandle = -1
        }
        imageWriter?.let {
            imageWriter = null
            it.close()
        }
        windowSurface?.let {
            windowSurface = null
            it.release()
        }
        // stop and release are wrapped separately, so a codec already in an error state is still
        // released.
        mediaCodec?.let {
            mediaCodec = null
            runCatching { it.stop() }
            runCatching { it.release() }
        }
    }

    /**
     * Used for errors that are neither recoverable nor transient: it resets the codec, detaches
     * and releases the display box's surface, then releases the codec. The other pipeline objects
     * are released by releaseCodec in the restart that the posted error triggers.
     */
    private fun resetCodec() {
        mediaCodec?.let { codec ->
            mediaCodec = null
            runCatching { codec.reset() }
            runCatching {
                displayBox?.teardownSurface()?.let {
                    Timber.tag(TAG).d("release surface")
                    it.release()
                }
            }
            runCatching { codec.release() }
        }
    }

    /**
     * Sends the size, access token and streaming type, then reads exactly one reply byte.
     */
    suspend fun beginHandshake(netIo: NetIo, type: StreamingType, accessToken: String): StreamingResponse? {
        Timber.tag(TAG).d("beginHandshake")
        // From API 34 the degree-zero content dimension is sent; before that, the real metrics are
        // sent as they are.
        val dimension = if (Build.VERSION.SDK_INT >= 34) {
            getDegreeZeroContentDimension()
        } else {
            DimensionInfo(mirrorParam.metrics.realWidth, mirrorParam.metrics.realHeight)
        }
        val message = buildHandshakeMessage(dimension, accessToken, type)
        netIo.writeBuffer(message)
        val buffer = ByteBuffer.wrap(ByteArray(1))
        val count = netIo.read(buffer)
        (buffer as Buffer).flip()
        // flip switches the buffer from filling to reading, so get returns the received byte. A
        // read of -1 (end of stream) or no byte yields null, which mirrorEvent reports as a failed
        // connection.
        return if (count != -1 && buffer.hasRemaining()) StreamingResponse.parse(buffer.get()) else null
    }

    /**
     * Opens one connection attempt per address at the same time and keeps the first that succeeds
     * within 7 s. Example: with two addresses, if one connects after 200 ms and the other after 3
     * s, the first is used. The second arrives after the channel is cancelled and is released by
     * onUndeliveredElement. Failed opens are swallowed, so if every attempt fails the timeout
     * yields null.
     */
    private suspend fun buildNetworkConnection(networkProfile: NetworkProfile, port: Int): NetIo? {
        val addressList = createInetSocketAddressList(networkProfile.netType, networkProfile.addressList, port)
        if (addressList.isEmpty()) {
            Timber.tag(TAG).e("no address")
            return null
        }
        // holders that are never received get released
        val channel = Channel<NetHolder>(onUndeliveredElement = { holder -> holder.customRelease() })
        for (address in addressList) {
            lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
                runCatching {
                    channel.send(SocketChannelNetHolder(SocketChannel.open(address)))
                }
            }
        }
        // Only the first holder received is used.
        val holder = withTimeoutOrNull(7.seconds) { channel.receive() }
        // Cancelling the channel makes every later or pending send fail, which hands the holder to
        // customRelease.
        channel.cancel()
        if (holder == null) {
            Timber.tag(TAG).d("connect fail")
            return null
        }
        val builder = NetIo.Builder(holder)
        // A non-blocking SocketChannel is given lifecycleScope through withScope; the other holder
        // kinds need no extra setup.
        when (holder) {
            is SocketChannelNetHolder -> {
                if (!holder.channel.isBlocking) {
                    builder.withScope(lifecycleScope)
                }
            }

            is SslSocketNetHolder, is SocketNetHolder -> Unit
        }
        val io = builder.build(this)
        netIo = io
        return io
    }

    /**
     * Runs startConnect in lifecycleScope on Dispatchers.Default; the handler only logs exceptions
     * that escape. The result comes back to the collector as MMsgOnConnect or MMsgOnConnectFail.
     */
    fun connect(channel: ProducerScope<MMsg>, networkProfile: NetworkProfile, port: Int) {
        connectJob = lifecycleScope.launch(
            Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
                Timber.tag(TAG).e(throwable)
            }
        ) {
            startConnect(channel, networkProfile, port)
        }
    }

    private suspend fun startConnect(channel: ProducerScope<MMsg>, networkProfile: NetworkProfile, port: Int) {
        val io = buildNetworkConnection(networkProfile, port)
        if (io == null) {
            channel.send(MMsgOnConnectFail(channel, Exception()))
            return
        }
        channel.send(MMsgOnConnect(channel, io))
    }

    /**
     * Join failures are ignored; the job reference is cleared before joining.
     */
    suspend fun waitConnectJob() {
        runCatching {
            connectJob?.let {
                connectJob = null
                it.join()
            }
        }
    }

    /**
     * Sends the layout and the screen width offset derived from the display cutout. keepAlive is
     * false, so this write cancels any keep-alive job and does not start a new one. netIo must be
     * an AsyncSocketChannelNetIo, otherwise IllegalArgumentException is thrown.
     */
    private suspend fun reportDisplayOrientation(channel: ProducerScope<MMsg>, netIo: NetIo, layout: DisplayLayout) {
        Timber.tag(TAG).d("reportDisplayOrientation, $layout")
        val cutout = defDisplay.cutout
        val info = OrientationInfo(layout, getScreenWidthOffset(layout, cutout))
        val buffer = buildOrientationMessage(info)
        val sio = netIo as? AsyncSocketChannelNetIo ?: throw IllegalArgumentException("expect ssl socket")
        sendBuffer(channel, sio, listOf(buffer), "orientation", false)
    }

    /**
     * Sends the virtual display status through sendBuffer with keep-alive restarted after a
     * successful write; like the orientation report, it needs an AsyncSocketChannelNetIo.
     */
    suspend fun reportDisplayStatus(channel: ProducerScope<MMsg>, netIo: NetIo, status: VirtualDisplayStatus) {
        Timber.tag(TAG).d("reportDisplayStatus, $status")
        val buffer = buildVirtualStatusInfo(status)
        val sio = netIo as? AsyncSocketChannelNetIo ?: throw IllegalArgumentException("expect ssl socket")
        sendBuffer(channel, sio, listOf(buffer), "display status")
    }

    /**
     * Delivers the event twice: as a Message with what 3 to every registered Messenger, and as an
     * Intent holding the bundle to each status PendingIntent. A failure on one PendingIntent is
     * logged and does not stop the rest.
     */
    fun reportStatus(key: ConnectKey, event: MirrorEvent) {
        val message = Message.obtain()
        message.what = 3
        val bundle = Bundle()
        bundle.putParcelable("com.taldalio.common.CONNECT_KEY", key)
        bundle.putParcelable("BUNDLE_KEY_MIRROR_EVENT", event)
        message.data = bundle
        sendMessageBack(message)
        val bundle1 = Bundle()
        bundle1.putParcelable("BUNDLE_KEY_MIRROR_EVENT", event)
        bundle1.putParcelable("com.taldalio.common.CONNECT_KEY", key)
        val intent = Intent()
        intent.putExtra("com.taldalio.pxigo.extra_key_bundle", bundle1)
        for (pendingIntent in statusIntentList) {
            runCatching {
                pendingIntent.send(this, 0, intent)
            }.onFailure {
                Timber.tag(TAG).e(it, "status intent send")
            }
        }
    }

    /**
     * Iterates over a snapshot, so removal during the loop is allowed; Messenger.send throws
     * RemoteException when the target is gone, and such a messenger is dropped from the pool.
     */
    fun sendMessageBack(message: Message) {
        for (messenger in messengerPool.toList()) {
            runCatching {
                messenger.send(message)
            }.onFailure {
                messengerPool.remove(messenger)
            }
        }
    }

    /**
     * Writes a message to the peer. Nothing is sent once netErrorFlag is set. While holding the
     * mutex it cancels the keep-alive job and writes every buffer. After success it restarts
     * keep-alive, so an ack only goes out after KEEP_ALIVE_PERIOD_HALF passes without data. After
     * failure it sets netErrorFlag, cancels the encoder guard and posts MMsgNetError.
     */
    private suspend fun sendBuffer(
        channel: ProducerScope<MMsg>,
        sio: AsyncSocketChannelNetIo,
        buffers: List<ByteBuffer>,
        label: String? = null,
        keepAlive: Boolean = true
    ) {
        if (netErrorFlag) {
            Timber.tag(TAG).d("abort send buffer, $label, $keepAlive")
            return
        }
        // The keep-alive loop takes the same mutex before writing, so it cannot be mid-write while
        // this buffer is written.
        val result = semaphore.withLock {
            cancelAliveJob()
            runCatching {
                for (buffer in buffers) {
                    sio.writeBuffer(buffer)
                }
            }
        }
        if (result.isSuccess) {
            if (keepAlive) {
                startAliveJob(channel, sio)
            }
            return
        }
        Timber.tag(TAG).d(result.exceptionOrNull(), "abort send buffer, $label, $keepAlive")
        netErrorFlag = true
        cancelEncoderGuardJob()
        channel.send(MMsgNetError(sio))
    }

    /**
     * Cancels without waiting, so it can run while the write mutex is held.
     */
    private fun cancelAliveJob() {
        aliveJob?.let {
            aliveJob = null
            it.cancel()
        }
    }

    /**
     * Waits for the guard to finish, so an old guard cannot post its restart after a new one has
     * been started.
     */
    private suspend fun cancelEncoderGuardJob() {
        encoderGuardJob?.let {
            encoderGuardJob = null
            it.cancelAndJoin()
        }
    }

    /**
     * Starts only when no keep-alive job exists. Each round waits half the keep-alive period,
     * prunes the frame counter, and writes a copy of ackWithQos under the write mutex. The loop
     * exits once a write fails, after posting MMsgNetError.
     */
    private fun startAliveJob(channel: ProducerScope<MMsg>, sio: AsyncSocketChannelNetIo) {
        if (aliveJob == null) {
            aliveJob = lifecycleScope.launch(Dispatchers.Default) {
                while (isActive && !netErrorFlag) {
                    delay(MirrorConstant.KEEP_ALIVE_PERIOD_HALF)
                    if (!isActive) {
                        continue
                    }
                    frameCounter(false)
                    // acknowledge carrying the current frame rate
                    val bytes = MirrorConstant.ackWithQos.clone()
                    // The constant is cloned so the shared template is never modified; byte 2
                    // carries the frame count of the last second.
                    bytes[2] = counterLog.toByte()
                    val buffer = ByteBuffer.wrap(bytes)
                    val result = semaphore.withLock {
                        runCatching { sio.writeBuffer(buffer) }
                    }
                    netErrorFlag = result.isFailure
                    if (netErrorFlag) {
                        runCatching {
                            channel.send(MMsgNetError(sio))
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one encoder run. It creates or reuses the codec, sets callbacks on callbackHandler
     * and creates the input surface. It computes rotation and frame sizes. On the renderer thread
     * it creates the EGL surface, programs, external texture and SurfaceTexture, whose frames are
     * drawn into the encoder, and an ImageWriter feeding that SurfaceTexture. Finally it
     * re-creates the display box, attaches the reader surface, rotates it and starts the codec.
     * imageReader must already exist.
     */
    private suspend fun startEncoder(
        cChannel: ProducerScope<MMsg>,
        netIo: NetIo,
        layout: DisplayLayout,
        type: StreamingType,
        reason: String
    ) {
        Timber.tag(TAG).d("startEncoder, $reason")
        // After releaseCodec or resetCodec mediaCodec is null, so a new codec is created from the
        // session's codec name.
        val codec = mediaCodec ?: MediaCodec.createByCodecName(sessionConfig.codecName)
        mediaCodec = codec
        rotationFlag = false
        Timber.tag(TAG).d("layout: $layout")
        val format = buildConfigureMediaFormat(sessionConfig, type)
        Timber.tag(TAG).d("session: $sessionConfig")
        val frameWidth = format.getInteger(MediaFormat.KEY_WIDTH)
        val frameHeight = format.getInteger(MediaFormat.KEY_HEIGHT)
        Timber.tag(TAG).d("media format: $frameWidth x $frameHeight, $type")
        val sio = netIo as? AsyncSocketChannelNetIo ?: throw IllegalArgumentException("expect ssl socket")
        // The callback needs an AsyncSocketChannelNetIo, because it writes encoded buffers through
        // sendBuffer.
        codec.setCallback(MediaCodecCallback(cChannel, sio), callbackHandler)
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        // Encoder input comes only from this surface, which is why onInputBufferAvailable does
        // nothing.
        val encoderSurface = codec.createInputSurface().also { inputSurface = it }
        val tri = Sprite2d(drawableTri).also { spriteTri = it }
        val rect = Sprite2d(drawableRect).also { spriteRect = it }
        // The layout maps to a quarter-turn angle; the textured rectangle is later rotated by its
        // negative.
        val degree = when (layout) {
            DisplayLayout.Portrait -> 0
            DisplayLayout.LandscapeRight -> 90
            DisplayLayout.PortraitUpsideDown -> 180
            DisplayLayout.LandscapeLeft -> 270
        }
        Matrix.setIdentityM(rotationMatrix, 0)
        Matrix.rotateM(rotationMatrix, 0, degree * -1f, 0f, 0f, 1f)
        Matrix.multiplyMM(projectionMatrix, 0, rotationMatrix, 0, displayProjectionMatrix, 0)
        val width = sessionConfig.displayParameters.degreeZeroDimensionInfo.width
        val height = sessionConfig.displayParameters.degreeZeroDimensionInfo.height
        val dw: Int
        val dh: Int
        // Orders the encoder frame size so its longer side follows the degree-zero orientation.
        // Example: degree-zero 1080×2340 and a 1920×1080 format give dw 1080, dh 1920.
        if (width > height) {
            dw = max(frameWidth, frameHeight)
            dh = min(frameWidth, frameHeight)
        } else {
            dw = min(frameWidth, frameHeight)
            dh = max(frameWidth, frameHeight)
        }
        val mw: Int
        val mh: Int
        // For landscape layouts the quad's size is swapped, because it is turned a quarter turn
        // and must still cover dw×dh. Example: LandscapeRight with dw 1080 and dh 1920 gives mw
        // 1920, mh 1080, which spans 1080×1920 after the -90 degree rotation.
        when (layout) {
            DisplayLayout.Portrait, DisplayLayout.PortraitUpsideDown -> {
                mw = dw
                mh = dh
            }

            DisplayLayout.LandscapeRight, DisplayLayout.LandscapeLeft -> {
                mw = dh
                mh = dw
            }
        }
        Timber.tag(TAG).d("frame dimension: $width $height, $frameWidth $frameHeight")
        // Runs on the renderer thread, so the EGL context is current on the thread that later
        // receives onFrameAvailable through rendererHandler.
        withContext(coroutineContext + esDispatcher) {
            // An existing EglCore is reused across encoder restarts.
            val core = eglCore ?: EglCore().also { eglCore = it }
            val surface = EglWindowSurface(core, encoderSurface)
            windowSurface = surface
            surface.makeCurrent()
            flatShadedProgram = FlatShadedProgram()
            // Set up the GL state.
            GLES20.glClearColor(0.2f, 0.2f, 0.2f, 1.0f)
            GLES20.glDisable(GLES20.GL_DEPTH_TEST)
            GLES20.glDisable(GLES20.GL_CULL_FACE)
            // Set the viewport.
            GLES20.glViewport(0, 0, dw, dh)
            // Maps pixel coordinates 0..dw and 0..dh to clip space, so sprite positions and scales
            // are given in pixels.
            Matrix.orthoM(displayProjectionMatrix, 0, 0f, dw.toFloat(), 0f, dh.toFloat(), -1f, 1f)

            // Create the GL_TEXTURE_EXTERNAL_OES texture.
            val program = TextureProgram()
            sTextureProgram = program
            sTexture = program.createTextureObject()
            // The first sprite values are sized from the shorter degree-zero side. Example: 1080
            // gives a triangle scale of 270 and a rectangle scale of 540. The rectangle's values
            // are replaced below.
            val sc0 = min(width, height).toFloat()
            val sc1 = sc0 / 4
            tri.setColor(0.1f, 0.9f)
            tri.scaleX = sc1
            tri.scaleY = sc1
            tri.matrixReady = false
            tri.posX = width / 2f
            tri.posY = height / 2f
            tri.matrixReady = false

            rect.setColor(0.9f, 0.1f)
            rect.scaleY = sc0 / 2
            rect.scaleX = sc0 / 2
            rect.matrixReady = false
            rect.posX = sc1
            rect.posY = sc1
            rect.matrixReady = false

            // The rectangle samples the external texture, covers mw×mh and is centred in the dw×dh
            // frame; it is the only sprite drawn per frame.
            rect.textureId = sTexture
            rect.scaleX = mw.toFloat()
            rect.scaleY = mh.toFloat()
            rect.matrixReady = false
            rect.posX = dw / 2f
            rect.posY = dh / 2f
            rect.matrixReady = false
            rect.setRotation(degree * -1f)

            // The default buffer size is set with width and height swapped. Example: degree-zero
            // 1080×2340 gives 2340×1080.
            val texture = SurfaceTexture(sTexture)
            texture.setDefaultBufferSize(height, width)
            // For each frame the writer queues, on the renderer thread: latch it into the texture,
            // clear, draw the rotated rectangle, stamp the presentation time with System.nanoTime
            // and swap into the encoder surface.
            texture.setOnFrameAvailableListener({ frameTexture ->
                surface.makeCurrent()
                frameTexture.updateTexImage()
                frameTexture.getTransformMatrix(mSTMatrix)
                GLES20.glClearColor(0.2f, 0.2f, 0.2f, 1.0f)
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                GLES20.glViewport(0, 0, dw, dh)

                rect.draw(program, displayProjectionMatrix)

                val timeStampNano = System.nanoTime()
                EGLExt.eglPresentationTimeANDROID(
                    surface.eglCore.eglDisplay,
                    surface.eglSurface, timeStampNano
                )

                if (!EGL14.eglSwapBuffers(surface.eglCore.eglDisplay, surface.eglSurface)) {
                    Log.d("Grafika", "WARNING: swapBuffers() failed")
                }
                // Returns the permit taken in the ImageReader listener, so the next frame may
                // enter the pipeline.
                rwSemaphore.release()
            }, rendererHandler)
            surfaceTexture = texture

            val target = Surface(texture)
            renderSurface = target
            // The writer feeds the SurfaceTexture's Surface with PRIVATE images of the same format
            // as the reader, holding up to 2 at a time.
            imageWriter = ImageWriter.newInstance(target, 2, ImageFormat.PRIVATE)
        }
        // The display box is replaced with one re-created at the degree-zero size and rotation 0
        // before the new reader surface is attached.
        displayBox = displayBox?.recreate(
            sessionConfig.displayParameters.degreeZeroDimensionInfo.width,
            sessionConfig.displayParameters.degreeZeroDimensionInfo.height,
            0
        )
        val box = displayBox
        val failure = box?.let {
            // A failure to attach the surface is rethrown, so startEncoderJob moves to
            // ErrorRecovering.
            runCatching { it.setSurface(imageReader!!.surface) }
        }?.exceptionOrNull()
        if (failure != null) {
            Timber.tag(TAG).e(failure, "start error, $reason")
            throw failure
        }
        displayBox?.rotate(layout.rotation)
        displayBox?.dump()
        // The codec starts last, so output only begins once the whole pipeline exists.
        codec.start()
    }

    /**
     * Fires 70 s after the last key frame unless cancelled first. Launching with its own
     * SupervisorJob detaches it from sc, so only cancelEncoderGuardJob or stopEncoderJob end it.
     */
    private fun startEncoderGuardJob(sc: CoroutineScope, cChannel: ProducerScope<MMsg>, netIo: NetIo) {
        encoderGuardJob = sc.launch(SupervisorJob()) {
            delay(70.seconds)
            if (isActive) {
                Timber.tag(TAG).d("restart encoder")
                // The end-of-stream message is sent from a separate coroutine. The guard therefore
                // completes at once, and a cancelAndJoin of it never waits on the channel.
                lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
                    cChannel.send(MMsgEncoderEof(netIo))
                }
            }
        }
    }

    /**
     * Reads the current layout, records it as dLayout, reports it to the peer, then starts the
     * encoder. On failure the state becomes ErrorRecovering, the codec is reset, and
     * MMsgEncoderEof is posted, so the collector retries through a full release and restart.
     */
    suspend fun startEncoderJob(cChannel: ProducerScope<MMsg>, netIo: NetIo, type: StreamingType, reason: String) {
        val layout = DisplayLayout.fromDisplayRotation(defDisplay.rotation)
        dLayout = layout
        reportDisplayOrientation(cChannel, netIo, layout)
        runCatching {
            startEncoder(cChannel, netIo, layout, type, reason)
        }.onSuccess {
            encoderState = EncoderState.Running
        }.onFailure { e ->
            Timber.tag(TAG).e(e, "start encoder job")
            encoderState = EncoderState.ErrorRecovering
            mediaCodec?.reset()
            startErrorRecoverJob(cChannel, netIo)
        }
    }

    private fun startErrorRecoverJob(cChannel: ProducerScope<MMsg>, netIo: NetIo) {
        errorRecoverJob = lifecycleScope.launch {
            cChannel.send(MMsgEncoderEof(netIo))
        }
    }

    /**
     * Creates the message channel and its single collector, starts a heartbeat, and returns the
     * producer scope once the collector has received it, or null if shutdownMirror completes the
     * deferred first. onStartCommand calls it inside runBlocking on the main thread.
     */
    private suspend fun startMainJob1(
        data: Intent,
        streamingType: StreamingType,
        networkProfile: NetworkProfile,
        port: Int,
        accessToken: String,
        key: ConnectKey
    ): ProducerScope<MMsg>? {
        // the producer scope is handed to the collector as the first element
        val channelFlow = channelFlow<Any> {
            // Every other component later sends into this same scope, so one collector handles all
            // messages strictly one after another. awaitClose keeps the flow open until
            // shutdownMirror closes cChannel.
            send(this)
            awaitClose()
        }
        val deferred = CompletableDeferred<ProducerScope<MMsg>?>()
        channelDeferred = deferred
        val dispatcher = Dispatchers.Default
        // The collector runs on Dispatchers.Default as a child of callbackScope's SupervisorJob.
        exJob = callbackScope.launch(dispatcher) {
            var channel: ProducerScope<MMsg>? = null
            // Each message is handled to completion before the next one, so handshake, restarts
            // and error handling never overlap.
            channelFlow.collect { item ->
                when (item) {
                    is ProducerScope<*> -> {
                        @Suppress("UNCHECKED_CAST")
                        val scope = item as ProducerScope<MMsg>
                        channel = scope
                        deferred.complete(scope)
                        // Connecting starts only once the scope is known, because the result is
                        // sent back into it.
                        connect(scope, networkProfile, port)
                    }

                    is MMsgOnConnect -> {
                        // A handshake exception is logged and becomes a null response, reported as
                        // a failed connection.
                        val response = runCatching {
                            beginHandshake(item.netIo, streamingType, accessToken)
                        }.onFailure { Timber.tag(TAG).e(it, "handshake") }.getOrNull()
                        reportStatus(key, mirrorEvent(response))
                        // Projection and encoder start only on Accept. Failures are logged and the
                        // session keeps running without an encoder.
                        if (response == StreamingResponse.Accept) {
                            runCatching {
                                displayBox = startProjection(item.channel, data, streamingType)
                                startEncoderJob(item.channel, item.netIo, streamingType, streamingType.toString())
                            }.onFailure { Timber.tag(TAG).e(it, "start projection") }
                        }
                    }

                    is MMsgOnConnectFail -> {
                        reportStatus(key, MirrorEventConnectFail())
                    }

                    is MMsgLoadMessenger -> {
                        // A messenger that is already registered is not added again.
                        if (!messengerPool.contains(item.messenger)) {
                            messengerPool.add(item.messenger)
                        }
                    }

                    is MMsgEMsg -> {
                        // Events that arrive while the codec is released, or before a connection
                        // exists, are dropped.
                        val scope = channel
                        val codec = mediaCodec
                        val io = netIo
                        if (scope != null && codec != null && io != null) {
                            dispatchEncoderEvent(scope, io, item.eMsg, codec, dLayout, this)
                        }
                    }

                    is MMsgEncoderEof, is MMsgEncoderError -> {
                        // A rotation, the 70 s guard, a failed start or a codec error ends the
                        // encoder: the codec is released under the permit, and the encoder starts
                        // again for the current layout on a new reader.
                        val scope = channel
                        val io = netIo
                        if (scope != null && io != null) {
                            stopEncoderJob()
                            // Semaphore.acquire blocks its thread, so it runs on Dispatchers.IO;
                            // it waits until any frame in flight has been rendered.
                            withContext(Dispatchers.IO) { rwSemaphore.acquire() }
                            releaseCodec()
                            rwSemaphore.release()
                            // releaseCodec closed the previous reader, so a new one sized for the
                            // current rotation is created; startEncoder attaches it to the display
                            // box.
                            imageReader = createImageReader()
                            startEncoderJob(scope, io, streamingType, "restart")
                        }
                    }

                    is MMsgNetError -> {
                        // A failed write or keep-alive: the PC is gone, so the session ends and
                        // reports it instead of running on with every send dropped.
                        reportStatus(key, MirrorEventConnectFail())
                        unhookForegroundService()
                        stopSelf()
                    }
                }
            }
        }
        // cChannel is only assigned after startMainJob1 returns to onStartCommand, so the
        // heartbeat reads it after a 3 s delay.
        lifecycleScope.launch(dispatcher) {
            delay(3.seconds)
            val channel = cChannel
            if (channel == null) {
                Timber.tag(TAG).e("channel null 0")
                return@launch
            }
            var stopped = false
            var count = 0
            runCatching {
                // heart beat
                while (isActive && !endFlag && !stopped) {
                    // Sends MMsgDebug with counts 1, 2, 3 and so on, one per second, until trySend
                    // fails on a closed channel or endFlag is set.
                    delay(1.seconds)
                    if (channel.trySend(MMsgDebug(++count)).isFailure) {
                        stopped = true
                    }
                }
            }.exceptionOrNull()?.let {
                Timber.tag(TAG).d(it, "heart beat")
            }
            Timber.tag(TAG).d("heart beat stop, $stopped")
        }
        // Suspends until the collector publishes the scope or shutdownMirror completes the
        // deferred with null.
        return deferred.await()
    }

    /**
     * Turns the consent Intent into a MediaProjection and registers its callback on the main
     * looper before creating the virtual display. It creates the reader sized for the current
     * rotation and mirrors the screen into the reader's surface. The returned RealDisplayBox holds
     * the degree-zero size, density and rotation.
     */
    fun startProjection(cChannel: ProducerScope<MMsg>, intent: Intent, type: StreamingType): DisplayBox {
        Timber.tag(TAG).d("startProjection, $sessionConfig")
        val projection = systemService(Context.MEDIA_PROJECTION_SERVICE, MediaProjectionManager::class.java)
            .getMediaProjection(-1, intent)
        mediaProjection = projection
        val callback = ProjectionCallback(cChannel).also { projectionCallback = it }
        // -1 passed to getMediaProjection above is the value of Activity.RESULT_OK. The callback
        // is registered before createVirtualDisplay, as newer platform versions require.
        projection.registerCallback(callback, Handler(mainLooper))
        val rotation = defDisplay.rotation
        val width = sessionConfig.displayParameters.degreeZeroDimensionInfo.width
        val height = sessionConfig.displayParameters.degreeZeroDimensionInfo.height
        val displayWidth: Int
        val displayHeight: Int
        // The virtual display takes the current orientation's size. Example: ROTATION_90 with
        // degree-zero 1080×2340 gives a 2340×1080 display.
        if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
            displayWidth = height
            displayHeight = width
        } else {
            displayWidth = width
            displayHeight = height
        }
        val densityDpi = mirrorParam.displayContext.resources.configuration.densityDpi
        // The new reader is also stored in imageReader, which startEncoder later attaches to the
        // display box.
        val reader = createImageReader().also { imageReader = it }
        virtualDisplayCallback = VirtualDisplayCallback(cChannel)
        val display = projection.createVirtualDisplay(
            DISPLAY_NAME, displayWidth, displayHeight, densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.surface,
            virtualDisplayCallback, Handler(mainLooper)
        )
        // A null virtual display throws here; the collector catches it and logs "start
        // projection".
        return RealDisplayBox(display!!, width, height, densityDpi, rotation)
    }

    /**
     * Ending the input stream leads to an end-of-stream output, which the collector turns into a
     * restart.
     */
    fun stopEncoder() {
        mediaCodec?.signalEndOfInputStream()
    }

    /**
     * Non-suspending cancel of the key-frame guard, used by the collector before it rebuilds the
     * encoder.
     */
    fun stopEncoderJob() {
        encoderGuardJob?.let {
            encoderGuardJob = null
            it.cancel()
        }
    }

    /**
     * Cancels the pending recovery post and waits for it.
     */
    suspend fun stopErrorRecoverJob() {
        errorRecoverJob?.let {
            errorRecoverJob = null
            it.cancelAndJoin()
        }
    }

    /**
     * Leaves the foreground state and removes its notification.
     */
    fun unhookForegroundService() {
        Timber.tag(TAG).d("unhookForegroundService")
        stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }

    /**
     * Stops the session in order. It cancels timers and the connect job, stops the projection,
     * then releases the encoder pipeline while holding the permit. Next it releases the display
     * box and the remaining GL and EGL objects. It then closes the socket and joins the collector
     * asynchronously, quits both handler threads, unblocks startMainJob1 with null and closes the
     * message channel. Fields are nulled before release, so a second call skips what is already
     * gone.
     */
    private fun shutdownMirror() {
        encoderGuardJob?.let {
            encoderGuardJob = null
            it.cancel()
        }
        stopEncoderJob()
        cancelAliveJob()
        connectJob?.let {
            connectJob = null
            it.cancel()
        }
        mediaProjection?.let {
            mediaProjection = null
            it.stop()
        }
        // acquire blocks the calling thread until any frame in flight has been rendered.
        rwSemaphore.acquire()
        releaseCodec()
        rwSemaphore.release()
        // Releasing the box here means the later block, which releases it again, finds displayBox
        // null.
        displayBox?.let { box ->
            displayBox = null
            box.release()
        }

        mediaCodec?.let { codec ->
            mediaCodec = null
            runCatching { codec.stop() }

            displayBox?.also { box ->
                displayBox = null
                box.teardownSurface()?.let {
                    Timber.tag(TAG).d("release surface")
                    it.release()
                }

                box.release()
            }

            runCatching { codec.release() }
        }
        imageReader?.let {
            imageReader = null
            it.close()
        }
        renderSurface?.let {
            renderSurface = null
            it.release()
        }
        surfaceTexture?.let {
            surfaceTexture = null
            it.release()
        }
        sTextureProgram?.let {
            sTextureProgram = null
            it.release()
        }

        GLES20.glDeleteTextures(1, intArrayOf(sTexture), 0)

        flatShadedProgram?.let {
            flatShadedProgram = null
            GLES20.glDeleteProgram(it.programHandle)
            it.programHandle = -1
        }

        imageWriter?.let {
            imageWriter = null
            it.close()
        }

        windowSurface?.let {
            windowSurface = null
            it.release()
        }
        eglCore?.let {
            eglCore = null
            it.release()
        }

        // Runs concurrently with the lines below, which do not wait for it. It cancels the
        // collector, sets endFlag for the heartbeat, closes the socket and joins the collector.
        lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            val guardJob = launch {
                exJob?.cancel()
            }
            endFlag = true
            netIo?.let {
                netIo = null
                it.close()
            }
            exJob?.let {
                exJob = null
                it.join()
            }
            runCatching {
                guardJob.cancelAndJoin()
            }
            exJob?.dump(TAG)
            guardJob.dump("$TAG, guard")
        }
        Timber.tag(TAG).d("after runBlocking")
        // Cancelling callbackScope also cancels exJob, its child. quitSafely lets messages already
        // due run before each looper stops.
        callbackScope.cancel()
        callbackHandler.looper.quitSafely()
        handlerThread.quitSafely()
        esDispatcher.cancel()
        rendererHandler.looper.quitSafely()
        rendererHandlerThread.quitSafely()
        // Completing with null lets a startMainJob1 that is still waiting return.
        channelDeferred?.let {
            channelDeferred = null
            it.complete(null)
        }
        // Closing the producer scope ends awaitClose and completes the flow.
        cChannel?.let {
            cChannel = null
            it.close()
        }
    }

    /**
     * True from the return of startMainJob1 until shutdownMirror clears cChannel.
     */
    fun isActive(): Boolean {
        return cChannel != null
    }

    /**
     * Passes the messenger through the collector; with no session running, nothing happens.
     */
    fun loadMessenger(messenger: Messenger) {
        cChannel?.trySend(MMsgLoadMessenger(messenger))
    }

    /**
     * Registers the Messenger from the bind bundle. The binder is returned even when the bundle or
     * messenger is missing.
     */
    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        val bundleExtra = intent.getBundleExtra("com.taldalio.display_mirror.EXTRA_KEY_BUNDLE")
        if (bundleExtra == null) {
            Timber.tag(TAG).e("missing bundle extra")
            return binder
        }
        val messenger = bundleExtra.extractParcelableExtra(
            "com.taldalio.display_mirror.KEY_MESSENGER",
            Messenger::class.java
        )
        if (messenger == null) {
            Timber.tag(TAG).e("missing messenger")
            return binder
        }
        // The same messenger is never added twice.
        if (!messengerPool.contains(messenger)) {
            messengerPool.add(messenger)
        }
        return binder
    }

    /**
     * Creates both handler threads before any command arrives, because the lateinit handlers,
     * scopes and dispatchers are used from the first start onwards.
     */
    override fun onCreate() {
        super.onCreate()
        Timber.tag(TAG).d("onCreate")
        val thread = HandlerThread("display-mirror")
        thread.start()
        handlerThread = thread
        val handler = Handler(handlerThread.looper)
        callbackHandler = handler
        // Coroutines in callbackScope run on the "display-mirror" thread unless they name another
        // dispatcher; the SupervisorJob keeps one failed child from cancelling the others.
        callbackScope = CoroutineScope(handler.asCoroutineDispatcher() + SupervisorJob())
        val rendererThread = HandlerThread("renderer")
        rendererHandlerThread = rendererThread
        rendererThread.start()
        val handler1 = Handler(rendererThread.looper)
        rendererHandler = handler1
        // esDispatcher runs the GL setup of startEncoder on the same thread that handles frame
        // callbacks.
        esDispatcher = handler1.asCoroutineDispatcher()
    }

    /**
     * Teardown runs after the lifecycle has moved to destroyed, so lifecycleScope is already
     * cancelled by then.
     */
    override fun onDestroy() {
        super.onDestroy()
        Timber.tag(TAG).d("onDestroy")
        shutdownMirror()
    }

    /**
     * Dispatches on the intent's action. Any missing extra is logged and returns the superclass
     * result without changing state.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val result = super.onStartCommand(intent, flags, startId)
        if (intent == null) {
            return result
        }
        when (intent.action) {
            "com.taldalio.display_mirror.ACTION_SELECT_RESOLUTION" -> {
                val bundleExtra = intent.getBundleExtra("com.taldalio.display_mirror.EXTRA_KEY_BUNDLE")
                if (bundleExtra == null) {
                    Timber.tag(TAG).e("missing bundle extra")
                    return result
                }
                val specs = bundleExtra.extractParcelableExtra(
                    "com.taldalio.display_mirror.KEY_RESOLUTION_SPEC",
                    ResolutionSpecs::class.java
                )
                if (specs == null) {
                    Timber.tag(TAG).e("missing parameters (resolution)")
                    return result
                }
                // Posted to the collector; nothing happens when no session is running.
                cChannel?.trySend(MMsgSetResolution(specs))
            }

            "com.taldalio.display_mirror.ACTION_STOP_PROJECTION" -> {
                Timber.tag(TAG).d("onStartCommand, ACTION_STOP_PROJECTION")
                val bundleExtra = intent.getBundleExtra("com.taldalio.display_mirror.EXTRA_KEY_BUNDLE")
                if (bundleExtra == null) {
                    Timber.tag(TAG).e("missing bundle extra")
                    return result
                }
                val notification = bundleExtra.extractParcelableExtra(
                    "com.taldalio.display_mirror.KEY_NOTIFICATION",
                    Notification::class.java
                )
                if (notification == null) {
                    Timber.tag(TAG).e("missing notification")
                    return result
                }
                val notificationId = bundleExtra.getInt("com.taldalio.display_mirror.KEY_NOTIFICATION_ID", -1)
                if (notificationId == -1) {
                    Timber.tag(TAG).e("missing notification id")
                    return result
                }
                // Enters the foreground with the supplied notification, shuts down, then leaves
                // the foreground and stops the service.
                hookForegroundService(notification, notificationId)
                shutdownMirror()
                unhookForegroundService()
                stopSelf()
            }

            "com.taldalio.display_mirror.ACTION_UPDATE_NETWORK" -> {
                Timber.tag(TAG).d("Actions.ACTION_UPDATE_EVENT")
                val bundleExtra = intent.getBundleExtra("com.taldalio.display_mirror.EXTRA_KEY_BUNDLE")
                if (bundleExtra == null) {
                    Timber.tag(TAG).d("missing bundle")
                    return result
                }
                val type = bundleExtra.extractParcelableExtra(
                    "com.taldalio.display_mirror.KEY_CONTENT_UPDATE_TYPE",
                    UpdateContentType::class.java
                )
                if (type == null) {
                    Timber.tag(TAG).d("missing type")
                    return result
                }
                when (type) {
                    // Only an NetworkInformationOk is forwarded; any other NetworkInformation is
                    // treated as missing.
                    UpdateContentType.ModeChange -> {
                        val information = bundleExtra.extractParcelableExtra(
                            "com.taldalio.network.BUNDLE_KEY_NETWORK_INFORMATION",
                            NetworkInformation::class.java
                        ) as? NetworkInformationOk
                        if (information == null) {
                            Timber.tag(TAG).d("missing network information")
                            return result
                        }
                        cChannel?.trySend(MMsgNetworkModeChange(information))
                    }

                    UpdateContentType.ConnectivityReport -> {
                        val report = bundleExtra.extractParcelableExtra(
                            "com.taldalio.network.BUNDLE_KEY_NETWORK_REPORT",
                            NetworkReport::class.java
                        )
                        if (report == null) {
                            Timber.tag(TAG).d("missing bundle")
                            return result
                        }
                        cChannel?.trySend(MMsgConnectivityReport(report))
                    }

                    // Ends the session with the same sequence as a stop request, without entering
                    // the foreground first.
                    UpdateContentType.BtDisconnect -> {
                        shutdownMirror()
                        unhookForegroundService()
                        stopSelf()
                    }
                }
            }

            "com.taldalio.display_mirror.ACTION_START_PROJECTION" -> {
                // Every required extra is checked before any state changes. The port falls back to
                // 9999 when absent.
                Timber.tag(TAG).d("onStartCommand, ACTION_START_PROJECTION")
                val bundleExtra = intent.getBundleExtra("com.taldalio.display_mirror.EXTRA_KEY_BUNDLE")
                if (bundleExtra == null) {
                    Timber.tag(TAG).e("missing bundle extra")
                    return result
                }
                val notification = bundleExtra.extractParcelableExtra(
                    "com.taldalio.display_mirror.KEY_NOTIFICATION",
                    Notification::class.java
                )
                if (notification == null) {
                    Timber.tag(TAG).e("missing notification")
                    return result
                }
                val notificationId = bundleExtra.getInt("com.taldalio.display_mirror.KEY_NOTIFICATION_ID", -1)
                if (notificationId == -1) {
                    Timber.tag(TAG).e("missing notification id")
                    return result
                }
                val projectionIntent = bundleExtra.extractParcelableExtra(
                    "com.taldalio.display_mirror.KEY_PROJECTION_INTENT",
                    Intent::class.java
                )
                if (projectionIntent == null) {
                    Timber.tag(TAG).e("missing projection intent")
                    return result
                }
                val metrics = bundleExtra.extractParcelableExtra(
                    "com.taldalio.display_mirror.KEY_VIRTUAL_METRICS",
                    VirtualMetrics::class.java
                )
                if (metrics == null) {
                    Timber.tag(TAG).e("missing parameters (metrics)")
                    return result
                }
                val specs = bundleExtra.extractParcelableExtra(
                    "com.taldalio.display_mirror.KEY_RESOLUTION_SPEC",
                    ResolutionSpecs::class.java
                )
                if (specs == null) {
                    Timber.tag(TAG).e("missing parameters (resolution)")
                    return result
                }
                val streamingType = bundleExtra.extractParcelableExtra(
                    "com.taldalio.display_mirror.KEY_STREAMING_TYPE",
                    StreamingType::class.java
                )
                if (streamingType == null) {
                    Timber.tag(TAG).e("missing parameters (streaming type)")
                    return result
                }
                val networkProfile = bundleExtra.extractParcelableExtra(
                    "com.taldalio.display_mirror.KEY_NETWORK",
                    NetworkProfile::class.java
                )
                if (networkProfile == null) {
                    Timber.tag(TAG).e("missing parameters (network profile)")
                    return result
                }
                val contentUpdateIntent = bundleExtra.extractParcelableExtra(
                    "com.taldalio.display_mirror.KEY_CONTENT_UPDATE_PENDING_INTENT",
                    PendingIntent::class.java
                )
                if (contentUpdateIntent == null) {
                    Timber.tag(TAG).e("missing parameters (network profile)")
                    return result
                }
                updateContentPendingIntent = contentUpdateIntent
                val statusIntents = bundleExtra.extractParcelableArrayListExtra(
                    "com.taldalio.display_mirror.KEY_STATUS_INTENT",
                    PendingIntent::class.java
                )
                if (statusIntents == null) {
                    Timber.tag(TAG).e("missing parameters (status intent)")
                    return result
                }
                statusIntentList = statusIntents.toList()
                // getInt returns the default 9999 when the bundle has no port entry.
                val port = bundleExtra.getInt("com.taldalio.display_mirror.KEY_PORT", 9999)
                val accessToken = bundleExtra.getString("com.taldalio.display_mirror.KEY_ACCESS_TOKEN")
                if (accessToken == null) {
                    Timber.tag(TAG).e("missing access token")
                    return result
                }
                val key = bundleExtra.extractParcelableExtra(
                    "com.taldalio.common.CONNECT_KEY",
                    ConnectKey::class.java
                )
                if (key == null) {
                    Timber.tag(TAG).e("missing connect key")
                    return result
                }
                connectKey = key
                virtualMetrics = metrics
                // The service is in the foreground with the media-projection type before
                // startMainJob1 reaches getMediaProjection.
                hookForegroundService(notification, notificationId)
                resolutionSpec = specs
                mirrorParam = createMirrorParam(metrics, streamingType)
                // validConfigs maps each supported ResolutionSpecs to its SessionConfig for these
                // parameters.
                val map = validConfigs(mirrorParam)
                validConfigList = map
                // An unsupported spec falls back to the first other entry of ResolutionSpecs that
                // has a config.
                val config = if (map[specs] == null) {
                    val fallback = ResolutionSpecs.entries.firstOrNull { it != specs && map[it] != null }
                        ?: throw IllegalArgumentException("config invalid")
                    resolutionSpec = fallback
                    map[fallback]!!
                } else {
                    map[specs]!!
                }
                sessionConfig = config
                Timber.tag(TAG).d("init resolution spec: $specs")
                Timber.tag("Projection@+").d("mirroring")
                // Blocks the main thread until the collector has received the producer scope,
                // which happens as soon as the flow starts. cChannel is only set once this
                // returns.
                cChannel = runBlocking {
                    startMainJob1(projectionIntent, streamingType, networkProfile, port, accessToken, key)
                }
            }

            else -> Unit
        }
        return result
    }

    /**
     * Codec callbacks arrive on callbackHandler. Encoded bytes are written to the socket directly
     * from this thread, and each event is then posted to the collector as an MMsgEMsg.
     */
    inner class MediaCodecCallback(
        val channel: ProducerScope<MMsg>,
        val sio: AsyncSocketChannelNetIo
    ) : MediaCodec.Callback() {

        override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
            channel.trySend(MMsgEMsg(EMsgError(codec, e)))
        }

        /**
         * Input arrives through the encoder's input surface, so input buffers are never filled
         * here.
         */
        override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
        }

        override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
            // The copy, not the original, travels to the collector, which reads its flags after
            // this callback has returned.
            val infoCopy = info.cloneInfo()
            if (info.isFlagSet(MediaCodec.BUFFER_FLAG_CODEC_CONFIG)) {
                Timber.tag(TAG).i("BUFFER_FLAG_CODEC_CONFIG")
            }
            // The end-of-stream buffer carries no data to send and is released immediately.
            if (infoCopy.isFlagSet(MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
                Timber.tag(TAG).i("BUFFER_FLAG_END_OF_STREAM")
                runCatching {
                    codec.releaseOutputBuffer(index, false)
                }
            }
            // runBlocking holds the callback thread until the buffer is written and the event
            // posted, so the next output callback waits for this one. Exceptions, such as a codec
            // that has already been released, are swallowed.
            runCatching {
                runBlocking {
                    if (!infoCopy.isFlagSet(MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
                        codec.getOutputBuffer(index)?.let { buffer ->
                            sendBuffer(channel, sio, listOf(buffer))
                        }
                        frameCounter()
                        // The buffer is returned to the codec only after sendBuffer has finished
                        // reading it.
                        codec.releaseOutputBuffer(index, false)
                    }
                    // The collector's dispatchEncoderEvent reacts to this event's flags: key-frame
                    // guard, end-of-stream restart and layout check.
                    channel.send(MMsgEMsg(EMsgOutput(codec, infoCopy)))
                }
            }
        }

        /**
         * Posts the new format to the collector, which only logs it.
         */
        override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
            channel.trySend(MMsgEMsg(EMsgFormat(codec, format)))
        }
    }
}
