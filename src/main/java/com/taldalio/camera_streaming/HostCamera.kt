/*
 * Drives a CameraX capture pipeline that feeds analysis frames through an image reader, an image
 * writer and a rotation processor into an encoder, then streams the encoded frames over a network
 * proxy. init() has to run first: it starts the control, encoder and renderer handler threads and
 * creates cChannel, the producer side of a control flow that a coroutine collects with
 * HostCameraControlLoopHandler. Most public methods do no work themselves; they post MMsg*
 * messages into that channel and return whether the message was queued. The control loop then
 * calls back into methods here such as startEncoder, attachPipeline, connect and beginHandshake.
 * Teardown releases the parts in a fixed order: reader, rotation processor detach, end of input
 * stream, writer, rotation process, encoder.
 */
package com.taldalio.camera_streaming

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.hardware.camera2.CameraCharacteristics
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Size
import android.view.Surface
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.taldalio.devstub.GoModuleInfo
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.network.NetworkInformation
import com.taldalio.network.NetworkInformationOk
import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.writeBuffer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.resume
import kotlin.time.Duration

/**
 * scope hosts every coroutine launched here and dispatcher is their default context.
 * sendMessageBack receives the Message objects built by queryNetworkInformation, reportLensFacing
 * and reportPermissionIssue.
 */
class HostCamera(
    internal val lifecycleOwner: LifecycleOwner,
    internal val context: Context,
    internal val scope: CoroutineScope,
    internal val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    internal val sendMessageBack: (Message) -> Unit = {},
    internal val unhookForeground: (String) -> Unit = {},
    private val onStopSelf: () -> Unit = {},
) {

    // Built on first use. Every CameraX call in this class is registered through addListener on
    // the main executor, so it runs only once the provider is ready, and it runs on the main
    // thread.
    val cameraProviderFuture by lazy { ProcessCameraProvider.getInstance(context) }

    internal var flagQueryNetwork = false
    // A direct buffer of MirrorConstant.HEADER_LENGTH bytes that is reused for every frame. Its
    // contents stay valid only until the next sendFrameData call rewrites them.
    private val headerBuffer: ByteBuffer = ByteBuffer.allocateDirect(MirrorConstant.HEADER_LENGTH)

    var ioProxy: IoProxy? = null

    // One-shot flag: the analyzer sets it when the frame rotation changes, logs the next frame's
    // format once and clears it again.
    var logDebugInfo = false
    var lensFacing: Int = CameraSelector.LENS_FACING_BACK
        set(value) {
            val old = field
            field = value
            Timber.tag(TAG)
            Timber.d("lens facing: [$old] -> [$value]")
        }
    // -1 means no lens has been logged yet. dumpSizeList prints the supported sizes once per
    // change of lens facing and stores the facing here.
    private var logSupportFlag = -1
    internal var streamingConfig: StreamingConfig? = null

    internal lateinit var deviceOrientationListener: DeviceOrientationListener
    // The orientation that sendInitDisplayOrientation reports with the first key frame when
    // auto-rotate is on or the device is a tablet.
    var tempOrientation: DeviceOrientationInfo = DeviceOrientationUnInit
    internal var reportedRotation = -1
    // The three handler threads are created in init(). The lateinit handlers below throw if they
    // are touched before init() has run.
    var handlerThread: HandlerThread? = null
    lateinit var encoderHandler: Handler
    internal var rendererHandlerThread: HandlerThread? = null
    internal lateinit var rendererHandler: Handler
    internal var controlHandlerThread: HandlerThread? = null
    internal lateinit var controlHandler: Handler

    // The pipeline parts are wired reader → writer → rotation process → encoder. Each
    // destroy/release method nulls its field before releasing, so calling it a second time does
    // nothing.
    internal var imageReaderProxy: ImageReaderProxy? = null
    private var imageWriterProxy: ImageWriterProxy? = null

    var encoderGuard: EncoderGuard? = null
    private var encoderHost: EncoderHost? = null
    private var rotationProcess: RotationProcess? = null

    internal var moduleInfo: GoModuleInfo? = null
    internal var networkInformation: NetworkInformation? = null
    internal var reportPendingIntent: PendingIntent? = null

    var reportLens = false

    // Producer side of the control flow. It stays null until init() runs, and while it is null
    // every sender in this class returns false or drops its message.
    internal var cChannel: ProducerScope<Any>? = null
    private var debugJob: Job? = null

    var cameraSwitch = false
        set(value) {
            val old = field
            field = value
            Timber.tag(TAG)
            Timber.d("camera switch: [$old] -> [$value]")
        }
    // Starts at -1 so that the first frame's rotation counts as a change and enables the format
    // log.
    private var logRotationInfo = -1

    val frameCounter = FrameCounter()

    // Reports the sorted sizes produced by the resolution filter. startMainJob replaces it with a
    // wrapper around the caller's callback that also passes that call's lens facing.
    private var reportSupportedSizes: (ResInfo, List<ResInfo>) -> Unit =
        { targetResInfo, sizes -> dumpSizeList(lensFacing, targetResInfo, sizes) }

    // setting
    private val analysisResolutionSelector by lazy { buildResolutionSelector(analysisResInfo) }

    // setting
    private val previewResolutionSelector by lazy { buildResolutionSelector(previewResInfo) }

    // The target size is the ResInfo taken at 0 degrees. CameraX picks the closest supported size
    // below it, or else the closest above. The filter sorts the candidates through
    // sortSupportedSizes and reports them before handing back plain sizes. The selectors are lazy,
    // so analysisResInfo and previewResInfo must be assigned before useCasesAnalysis or
    // useCasesPreview is first read; changing them afterwards has no effect on a selector that was
    // already built.
    private fun buildResolutionSelector(resInfo: ResInfo): ResolutionSelector {
        val w = resInfo.degreeWidth(0)
        val h = resInfo.degreeHeight(0)

        val bestSize = Size(w, h)

        val strategy = ResolutionStrategy(bestSize, ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER)

        return ResolutionSelector
            .Builder()
            .setResolutionStrategy(strategy)
            .setResolutionFilter { supportedSizes, rotationDegrees ->
                sortSupportedSizes(resInfo, supportedSizes, rotationDegrees)
                    .also { reportSupportedSizes(resInfo, it) }
                    .map { it.size }
            }
            .build()
    }

    // lateinit: reading either one before it is assigned throws. This includes the lazy selector
    // build and dumpSizeList.
    lateinit var analysisResInfo: ResInfo
    lateinit var previewResInfo: ResInfo

    // building
    val useCasesAnalysis: ImageAnalysis? by lazy { buildUseCaseAnalysis(analysisResolutionSelector) }

    // The use case is fixed at ROTATION_0, keeps only the latest frame when the consumer falls
    // behind, and delivers frames as YUV_420_888.
    @androidx.annotation.OptIn(markerClass = [ExperimentalGetImage::class])
    private fun buildUseCaseAnalysis(resolutionSelector: ResolutionSelector): ImageAnalysis {
        val useCase = ImageAnalysis.Builder()
            .apply {
                setResolutionSelector(resolutionSelector)
                setTargetRotation(Surface.ROTATION_0)
                setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888)
            }
            .build()

        // This executor never runs the analysis command itself. It wraps the command in
        // MMsgAnalyze and queues it on the control channel. When cChannel is null the command is
        // dropped, and while the channel is full the CameraX thread blocks.
        val analyzeExecutor = Executor { command ->
            cChannel?.trySendBlocking(MMsgAnalyze(command))
        }

        // Checks the frame's rotation first so a change triggers one format log, then moves the
        // frame to the renderer thread. runCatching keeps an exception from accessing
        // rendererHandler, such as before init(), out of the analyzer.
        useCase.setAnalyzer(analyzeExecutor) { imageProxy: ImageProxy ->
            if (logRotationInfo != imageProxy.imageInfo.rotationDegrees) {
                logRotationInfo = imageProxy.imageInfo.rotationDegrees
                logDebugInfo = true
            }

            if (logDebugInfo) {
                logDebugInfo = false
                Timber.tag(TAG)
                Timber.d(
                    "[format] ${imageProxy.format} ${imageProxy.width} ${imageProxy.height} ${imageProxy.image?.hardwareBuffer.use { it?.format.toString() }} ${imageProxy.imageInfo.rotationDegrees}"
                )
            }

            runCatching {
                rendererHandler.post { sendImageToChannel(imageProxy) }
            }
        }

        return useCase
    }

    // Ownership of the ImageProxy passes to the channel only when the send succeeds. In every
    // other case the image is closed here, because ImageAnalysis delivers no further frames until
    // the current one is closed.
    private fun sendImageToChannel(imageProxy: ImageProxy) {
        val channel = cChannel

        if (channel != null) {
            // the image is only handed over when the channel accepted it
            channel
                .trySendBlocking(MMsgImage(imageProxy))
                .onFailure { imageProxy.close() }
        } else {
            imageProxy.close()
        }
    }

    // Built lazily from previewResolutionSelector, so previewResInfo must already be set when it
    // is first read.
    val useCasesPreview: Preview? by lazy { buildUseCasePreview(previewResolutionSelector) }

    private fun buildUseCasePreview(resolutionSelector: ResolutionSelector): Preview {
        return Preview.Builder()
            .apply { setResolutionSelector(resolutionSelector) }
            .build()
    }

    // state
    var isCameraActive = false

    // Starts at Uninit and changes only through changePipelineState, which enforces the allowed
    // transitions.
    internal var pipelineState: PipelineState = PipelineState.Uninit
    var pipelineInfo: PipelineInfo = PipelineInfo()
        set(value) {
            val old = field
            field = value
            Timber.tag(TAG)
            Timber.d("pipeline info: [$old] -> [$value]")
        }

    // While true, the next encoded key frame triggers the initial display-orientation report; the
    // frame callback in initControlLoop then clears the flag.
    var sendOrientationInfo = true
        set(value) {
            val old = field
            field = value
            Timber.tag(TAG)
            Timber.d("send orientation info: [$old] -> [$value]")
        }

    // Returns true only when the rotation message was queued. It returns false when there is no
    // channel or the send failed, for example because the channel is closed.
    fun changeRotation(rotation: DeviceOrientationInfo, source: String = ""): Boolean =
        cChannel
            ?.trySendBlocking(MMsgChangeRotation(rotation, source))
            ?.isSuccess
            ?: false

    // The order matters: the handler threads come first because initControlLoop captures
    // encoderHandler and the analyzer posts to rendererHandler. runBlocking holds the caller until
    // the control flow is running and has handed back its producer scope. Only after that are the
    // orientation and auto-rotate observers registered, since their callbacks send into cChannel.
    fun init() {
        val controlThread = HandlerThread("control").also { it.start() }
        controlHandlerThread = controlThread
        controlHandler = Handler(controlThread.looper)

        val encoderThread = HandlerThread("encoder").also { it.start() }
        handlerThread = encoderThread
        encoderHandler = Handler(encoderThread.looper)

        val rendererThread = HandlerThread("renderer").also { it.start() }
        rendererHandlerThread = rendererThread
        rendererHandler = Handler(rendererThread.looper)

        // A coroutine dispatcher that runs on the renderer thread.
        esDispatcher = rendererHandler.asCoroutineDispatcher()

        autoRotateSwitch.value = AutoRotateToggleObserver.isAutoRotateEnabled(context)

        Timber.tag(TAG)
        Timber.d("auto rotatioe switch init: ${autoRotateSwitch.value}")

        cChannel = runBlocking { initControlLoop() }
        cChannel?.let { s -> startDebugJob(s) }

        initOrientationListener()
        // Each orientation change is posted to the control thread and reaches the control loop as
        // an MMsgChangeRotation.
        deviceOrientationListener.observe(lifecycleOwner, observer)

        autoRotateToggleObserver.registerObserver()
    }

    // The channelFlow block runs only when msgFlow is collected. It completes controlChannel with
    // its own producer scope, and awaitClose keeps that scope open until the channel is closed.
    // The encoder callbacks built here are passed to HostCameraControlLoopHandler together with
    // this instance, the scope, the encoder handler and the guard.
    private suspend fun initControlLoop(): ProducerScope<Any> {
        val controlChannel = CompletableDeferred<ProducerScope<Any>>()
        val msgFlow = channelFlow<Any> {
            controlChannel.complete(this)
            awaitClose()
        }
        // A single EncoderGuard is stored on the instance and shared with the control loop
        // handler.
        val guard = EncoderGuard { }
        encoderGuard = guard
        val encHandler = encoderHandler

        val onInputBuffer: suspend (Long, MediaCodec, Int) -> Unit = { _, _, _ -> }

        // Turns the codec-config event into an MMsgEncoderConfig carrying the encoder serial.
        // runCatching swallows the failure when the channel has already been closed.
        val onCodecConfig: suspend (Long) -> Unit = { sn ->
            Timber.tag(TAG)
            Timber.d("$sn, config")
            runCatching {
                cChannel?.send(MMsgEncoderConfig(sn))
            }
        }

        val onFormatChanged: suspend (Long, MediaFormat) -> Unit = { _, _ -> }

        // Forwards end of stream with the serial and logs the condition. As with config, a closed
        // channel is ignored.
        val onEndOfStream: suspend (Long, EosCond) -> Unit = { sn, cond ->
            Timber.tag(TAG)
            Timber.d("$sn, $cond")
            runCatching {
                cChannel?.send(MMsgEncoderEof(sn))
            }
        }

        val onCodecError: suspend (Long, MediaCodec, MediaCodec.CodecException) -> Unit = { _, _, _ -> }

        // Sends every encoded buffer to the network first. After that, the first key frame seen
        // while sendOrientationInfo is set also sends the initial display orientation, so the
        // receiver gets the orientation once real picture data has started.
        val sendFrameData: suspend (Long, MediaCodec.BufferInfo, ByteBuffer, Duration) -> Unit =
            { _, info, buffer, timestamp ->
                this@HostCamera.sendFrameData(pipelineInfo, info, buffer, timestamp)

                // the display orientation follows the first key frame
                if (sendOrientationInfo && info.isFlagSet(MediaCodec.BUFFER_FLAG_KEY_FRAME)) {
                    sendOrientationInfo = false
                    sendInitDisplayOrientation()
                }
            }

        val handler = HostCameraControlLoopHandler(
            CompletableDeferred(),
            this,
            scope,
            encHandler,
            guard,
            onInputBuffer,
            onCodecConfig,
            onFormatChanged,
            onEndOfStream,
            onCodecError,
            sendFrameData,
        )

        // Passing a fresh SupervisorJob makes it the parent of this coroutine. As a result the
        // collector is not cancelled together with scope's own job, and its failure does not
        // cancel scope.
        scope.launch(dispatcher + SupervisorJob()) {
            initControlLoop(msgFlow, handler)
        }.invokeOnCompletion {
            Timber.tag(TAG)
            Timber.d("control flow job completion")
        }

        // Suspends until msgFlow has started and its block has handed over the producer scope.
        return controlChannel.await()
    }

    private fun initOrientationListener() {
        deviceOrientationListener = DeviceOrientationListener(context)
    }

    // Stores the launched job so that cancelDebugJob can cancel it.
    private fun startDebugJob(channel: SendChannel<Any>) {
        debugJob = scope.launch(dispatcher + SupervisorJob()) { }
    }

    // The callback runs on the main looper. It hops to the control thread before queuing
    // MMsgAutoRotateSwitch, so the main thread does not block on a full channel.
    val autoRotateToggleObserver by lazy {
        AutoRotateToggleObserver(Handler(Looper.getMainLooper()), context) { on ->
            controlHandler.post { cChannel?.trySendBlocking(MMsgAutoRotateSwitch(on)) }
        }
    }

    // Runs on the main executor inside NonCancellable, so the teardown completes even if the
    // launching context is cancelled. It stops the debug job and the network before destroying the
    // pipeline, and only then removes the orientation observer.
    fun release() {
        scope.launch(context.mainExecutor.asCoroutineDispatcher() + SupervisorJob()) {
            withContext(NonCancellable) {
                cancelDebugJob()
                stopNet()
                destroyPipeline()
                deviceOrientationListener.removeObserver(observer)
            }
        }
    }

    // Logs an error when there is no writer. Unlike the other release helpers, it treats a missing
    // writer as unexpected.
    private fun destroyWriter() {
        val writer = imageWriterProxy

        if (writer == null) {
            Timber.tag(TAG)
            Timber.e("writer null")
            return
        }

        imageWriterProxy = null
        writer.release()
    }

    // Detaching the reader first stops new frames from reaching the writer while the rest of the
    // pipeline is torn down.
    private fun destroyReader() {
        val reader = imageReaderProxy
        if (reader != null) {
            imageReaderProxy = null
            reader.release()
        }
    }

    fun destroyRotationProcess() {
        val process = rotationProcess

        if (process != null) {
            rotationProcess = null
            process.releaseProcessor()
        }
    }

    // After this, the pipeline needs startEncoder rather than attachPipeline, because
    // attachPipeline requires an existing encoderHost.
    fun releaseEncoder() {
        val encoder = encoderHost
        if (encoder != null) {
            encoderHost = null
            encoder.release()
        }
    }

    fun cancelDebugJob() {
        val job = debugJob
        if (job != null) {
            debugJob = null
            job.cancel()
        }
    }

    // Compose state that init() seeds from the system auto-rotate setting.
    // sendInitDisplayOrientation reads it to decide whether to report the live orientation.
    val autoRotateSwitch = mutableStateOf(false)

    // Cached on first read, so the device check runs at most once per instance.
    internal val isTabletDeviceFlag: Boolean by lazy { isTabletDevice(context) }

    private var lastSource = ""

    // On an illegal transition the state stays unchanged, the attempt is logged and false is
    // returned. For example, Ready → Preparing returns false and leaves Ready.
    internal fun changePipelineState(newState: PipelineState): Boolean {
        val result = isTransitionAllowed(pipelineState, newState)

        if (result) {
            pipelineState = newState
        } else {
            Timber.tag(TAG)
            Timber.e("pipeline state: [$pipelineState] -><- [$newState]")
        }

        return result
    }

    // Uninit may go to Preparing or Shutdown; Preparing may go to Ready, NetError or Shutdown;
    // Ready may go to NetError or Shutdown. NetError and Shutdown are terminal. A transition from
    // a state to itself is never allowed, so Ready → Ready is false.
    private fun isTransitionAllowed(
        state: PipelineState,
        newState: PipelineState,
    ): Boolean {
        return when (state) {
            PipelineState.Uninit -> newState == PipelineState.Preparing || newState == PipelineState.Shutdown

            PipelineState.Preparing -> newState == PipelineState.Ready ||
                newState == PipelineState.NetError ||
                newState == PipelineState.Shutdown

            PipelineState.Ready -> newState == PipelineState.NetError || newState == PipelineState.Shutdown

            PipelineState.NetError, PipelineState.Shutdown -> false
        }
    }

    // Like the other message senders below, this returns whether the message was queued, not
    // whether the control loop has acted on it.
    fun pause(): Boolean {
        Timber.tag(TAG)
        Timber.d("pause")

        return cChannel
            ?.trySendBlocking(MMsgPause())
            ?.isSuccess
            ?: false
    }

    fun prepareClose(): Boolean {
        return cChannel
            ?.trySendBlocking(MMsgPrepareClose())
            ?.isSuccess
            ?: false
    }

    fun resume(source: String): Boolean {
        Timber.tag(TAG)
        Timber.d("resume($source)")

        return cChannel
            ?.trySendBlocking(MMsgResume(source = source))
            ?.isSuccess
            ?: false
    }

    fun switchCamera(): Boolean =
        cChannel
            ?.trySendBlocking(MMsgSwitchCamera())
            ?.isSuccess
            ?: false

    fun startUnbindPreview(): Boolean =
        cChannel
            ?.trySendBlocking(MMsgControlUnbindPreview())
            ?.isSuccess
            ?: false

    // The view and resInfo travel inside the message; the control loop later applies them through
    // bindPreview.
    fun startBindPreview(view: PreviewView, resInfo: ResInfo): Boolean =
        cChannel
            ?.trySendBlocking(MMsgControlBindPreview(view, resInfo))
            ?.isSuccess
            ?: false

    fun updateNetworkInformation(
        moduleInfo: GoModuleInfoOk?,
        networkInformation: NetworkInformation,
    ): Boolean =
        cChannel
            ?.trySendBlocking(MMsgUpdateNetworkInformation(moduleInfo, networkInformation))
            ?.isSuccess
            ?: false

    // Runs once the provider is ready. It unbinds on the main thread, then posts MMsgStopMain to
    // the control thread so the main thread never blocks on the channel.
    fun stopMainJob(source: SourceTraceForStop) {
        Timber.tag(TAG)
        Timber.i("stop main job, $source")
        cameraProviderFuture.addListener({ stopMainJobNow(source) }, context.mainExecutor)
    }

    private fun stopMainJobNow(stop: SourceTraceForStop) {
        isCameraActive = false
        cameraProviderFuture.get().unbindAll()
        controlHandler.post {
            cChannel?.trySendBlocking(MMsgStopMain({}, stop))
        }
    }

    // Unbinds every use case without telling the control loop.
    fun stopAllCameraJobNow() {
        cameraProviderFuture
            .addListener(
                {
                    isCameraActive = false
                    cameraProviderFuture.get().unbindAll()
                },
                context.mainExecutor,
            )
    }

    // Note that lensFacing here is the parameter, not the property. It is captured by the
    // reporting wrapper and by the MMsgStartMain message. Reading useCasesAnalysis and
    // useCasesPreview may build them now, which needs both ResInfo fields set. After binding, the
    // sensor rotation is stored and the start message goes to the caller's cameraChannel through
    // the control thread.
    fun startMainJob(
        cameraChannel: SendChannel<Any>,
        lensFacing: Int,
        reportSupportedSizes: (Int, ResInfo, List<ResInfo>) -> Unit = { _, _, _ -> },
    ) {
        Timber.tag(TAG)
        Timber.i("start main job, $lensFacing")

        this.reportSupportedSizes = { targetResInfo, sizes ->
            reportSupportedSizes(
                lensFacing,
                targetResInfo,
                sizes
            )
        }

        cameraProviderFuture.addListener(
            {
                isCameraActive = true

                val cameraSelector: CameraSelector =
                    CameraSelector
                        .Builder()
                        .requireLensFacing(lensFacing)
                        .build()

                val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

                val analysis = useCasesAnalysis ?: run {
                    Timber.tag(TAG)
                    Timber.e("use case analysis null")
                    return@addListener
                }

                val preview = useCasesPreview ?: run {
                    Timber.tag(TAG)
                    Timber.e("use case preview null")
                    return@addListener
                }

                cameraProvider
                    .bindToLifecycle(lifecycleOwner, cameraSelector, analysis, preview)
                    .let { cam ->
                        Timber.tag(TAG)
                        Timber.i("sensor rotation degrees: ${cam.cameraInfo.sensorRotationDegrees}")
                        sensorOrientationDegrees = cam.cameraInfo.sensorRotationDegrees
                        controlHandler.post {
                            cameraChannel.trySendBlocking(MMsgStartMain({}, lensFacing))
                        }
                    }
            },
            context.mainExecutor
        )
    }

    // The result is only logged; a failed send is not reported to the caller.
    fun reloadTask(
        streamingType: StreamingType,
        moduleInfo: GoModuleInfoOk,
        lensFacing: Int,
        reportPendingIntent: PendingIntent,
        networkInformation: NetworkInformation,
        resInfo: ResInfo,
    ) {
        val sent = this.cChannel
            ?.trySendBlocking(
                MMsgLoadTask(
                    streamingType,
                    moduleInfo,
                    lensFacing,
                    reportPendingIntent,
                    networkInformation,
                    resInfo,
                )
            )
            ?.isSuccess
            ?: false

        Timber.tag(TAG)
        Timber.d("load messenger: $sent")
    }

    // Stores the launch parameters, then normalises the lens facing: any value other than front or
    // back becomes back. For example, LENS_FACING_EXTERNAL (2) is logged as "facing unknown" and
    // replaced with LENS_FACING_BACK. The setter logs each assignment. The load-config message is
    // queued without checking the result.
    fun startJob(param: CameraLaunchParam) {
        this.moduleInfo = param.moduleInfo
        this.networkInformation = param.networkInformation
        this.reportPendingIntent = param.reportPendingIntent

        lensFacing = param.lensFacing

        when (lensFacing) {
            CameraCharacteristics.LENS_FACING_FRONT -> {
                Timber.tag(TAG_CAM_SVC)
                Timber.d("facing front")
            }

            CameraCharacteristics.LENS_FACING_BACK -> {
                Timber.tag(TAG_CAM_SVC)
                Timber.d("facing back")
            }

            else -> {
                Timber.tag(TAG_CAM_SVC)
                Timber.d("facing unknown")
                lensFacing = CameraCharacteristics.LENS_FACING_BACK
            }
        }

        lastOrientation = -1

        cChannel?.trySendBlocking(
            MMsgLoadConfig(
                StreamingConfig(
                    param.networkInformation,
                    param.streamingType,
                    param.moduleInfo
                )
            )
        )
    }

    // Set by connect(); waitConnectJob takes and joins it.
    internal var connectJob: Job? = null

    // Suspends until buildConnectIo resumes the continuation with a NetIo or null. The work runs
    // in a separate coroutine on scope.
    private suspend fun connectNetIo(
        networkInformation: NetworkInformationOk,
        moduleInfo: GoModuleInfoOk,
    ): NetIo? = suspendCancellableCoroutine { cont ->
        scope.launch(dispatcher) { buildConnectIo(networkInformation, moduleInfo, cont) }
    }

    // The outer job waits for a socket that an inner job obtains. Because the inner job has its
    // own SupervisorJob, cancelling the outer one reaches it only through invokeOnCancellation. A
    // null socket is reported as MMsgOnConnectFail with the current epoch milliseconds. If
    // delivering MMsgOnConnect fails, for example on a closed channel, the socket is closed here
    // because nobody else holds it. Uncaught exceptions are only logged by the handler.
    fun connect(
        channel: SendChannel<Any>,
        networkInformation: NetworkInformationOk,
        moduleInfo: GoModuleInfoOk,
    ) {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Timber.tag(TAG)
            Timber.e(throwable)
        }

        connectJob = scope.launch(dispatcher + SupervisorJob() + exceptionHandler) {
            val socket: NetIo? = suspendCancellableCoroutine { cont ->
                val job = scope.launch(dispatcher + SupervisorJob() + exceptionHandler) {
                    cont.resume(connectNetIo(networkInformation, moduleInfo))
                }
                cont.invokeOnCancellation { job.cancel() }
            }

            if (socket == null) {
                runCatching {
                    channel.send(MMsgOnConnectFail(Date().time))
                }
                return@launch
            }

            val result = runCatching {
                channel.send(MMsgOnConnect(socket))
            }

            if (result.exceptionOrNull() != null) {
                socket.close()
            }
        }
    }

    // Clears the field before joining so that a concurrent caller does not join the same job
    // twice. runCatching also swallows the CancellationException thrown by join when the waiting
    // coroutine is cancelled.
    suspend fun waitConnectJob() {
        runCatching {
            val job: Job? = connectJob

            if (job != null) {
                connectJob = null
                job.join()
            }
        }
    }

    // The reader goes first so no new frames enter. Then the rotation processor is detached and
    // the code waits for its callback. detachRotationProcessor calls the callback even when there
    // is no processor, so the await cannot hang for that reason. End of input is signalled before
    // the writer, the rotation process and the encoder are released.
    suspend fun destroyPipeline() {
        destroyReader()

        val detached = CompletableDeferred<Unit>()
        detachRotationProcessor { detached.complete(Unit) }
        detached.await()

        encoderHost?.sendEndOfInputStream()
        destroyWriter()
        destroyRotationProcess()
        releaseEncoder()
    }

    // Does the same detach steps as destroyPipeline but keeps the rotation process and the
    // encoder, so attachPipeline can reuse them with a new size.
    suspend fun detachPipeline() {
        destroyReader()

        val detached = CompletableDeferred<Unit>()
        detachRotationProcessor {
            Timber.tag(TAG)
            Timber.d("release 6")
            detached.complete(Unit)
        }
        detached.await()

        Timber.tag(TAG)
        Timber.d("release 7")

        encoderHost?.sendEndOfInputStream()
        Timber.tag(TAG)
        Timber.d("release 8")

        destroyWriter()
        Timber.tag(TAG)
        Timber.d("release 9")
    }

    // block runs on both paths. Callers await a deferred completed by it, so skipping it would
    // leave them suspended.
    private suspend fun detachRotationProcessor(block: () -> Unit = {}) {
        val rp = rotationProcess ?: run {
            Timber.tag(TAG)
            Timber.e("rotation process null (detach rp)")
            block()
            return
        }

        rp.release(block)
    }

    // Requires the writer, so the writer must be created first. Without a writer no reader is
    // created and frames have nowhere to go.
    private fun createReader(size: Size) {
        val writer = imageWriterProxy ?: run {
            Timber.tag(TAG)
            Timber.d("writer null (create reader)")
            return
        }

        imageReaderProxy = createImageReaderProxy(size, rendererHandler).also {
            it.setup(writer)
        }
    }

    // Reuses an existing writer. A new one is built on the rotation processor's render surface, so
    // it needs both the processor and its surface; the writer's callbacks run on the renderer
    // thread.
    private fun createWriter() {
        val processor = rotationProcess ?: run {
            Timber.tag(TAG)
            Timber.e("rotation process null (create writer)")
            return
        }

        if (imageWriterProxy == null) {
            val inputSurface = processor.renderSurface ?: run {
                Timber.tag(TAG)
                Timber.e("render surface null")
                return
            }

            imageWriterProxy = createImageWriterProxy(rendererHandler, inputSurface) { _ -> }
        }
    }

    internal var esDispatcher: CoroutineDispatcher? = null

    // Filled from the bound camera's cameraInfo each time startMainJob binds.
    internal var sensorOrientationDegrees = 0

    // The second callback releases the image proxy currently held by the writer.
    private fun buildRotationProcess(size: Size) {
        rotationProcess =
            RotationProcess(
                scope,
                dispatcher,
                size,
                { },
                { imageWriterProxy?.releaseImageProxy() },
            ).also { it.initProcessor() }
    }

    // Skips the log when this lens facing was already logged, so each switch of lens logs once.
    // Ratios are formatted with Locale.US to three decimals, so a ratio of 1.7777 prints as
    // "1.778" with a dot on any device.
    fun dumpSizeList(
        lensFacing: Int,
        targetResInfo: ResInfo,
        supportedSizes: List<ResInfo>,
    ) {
        if (this.logSupportFlag == lensFacing) {
            return
        }

        this.logSupportFlag = lensFacing

        val ratioText = "%.03f".format(Locale.US, analysisResInfo.ratio())

        Timber.tag(TAG)
        Timber.i("lens facing: $lensFacing, display res: $analysisResInfo, $ratioText")

        supportedSizes.forEach { e ->
            val ratio = e.ratio()
            val ratioText = "%.03f".format(Locale.US, ratio)

            Timber.tag(TAG)
            Timber.i("support: $e, $ratioText")
        }
    }

    // Does nothing but log when the preview use case is null.
    private fun attachPreviewSurface(view: PreviewView) {
        val builder = useCasesPreview

        if (builder == null) {
            Timber.tag(TAG)
            Timber.e("use case preview null")
            return
        }

        builder.setSurfaceProvider(view.surfaceProvider)
    }

    // previewResInfo only affects the preview size if it is set before useCasesPreview is first
    // built. The surface is attached on the main thread once the provider is ready.
    fun bindPreview(
        previewView: PreviewView,
        resInfo: ResInfo,
        cameraChannel: SendChannel<Any>,
    ) {
        previewResInfo = resInfo
        cameraProviderFuture.addListener({ attachPreviewSurface(previewView) }, context.mainExecutor)
    }

    // Clearing the surface provider detaches the view while the preview use case stays bound to
    // the lifecycle.
    fun unbindPreview(channel: SendChannel<Any>) {
        Timber.tag(TAG)
        Timber.i("unbindPreview ---------------------------------------")

        cameraProviderFuture.addListener(
            {
                val builder = useCasesPreview

                if (builder == null) {
                    Timber.tag(TAG)
                    Timber.e("use case preview null")
                    return@addListener
                }

                builder.setSurfaceProvider(null)
            },
            context.mainExecutor
        )
    }

    // Throws if no module info is set. Otherwise it sends at most one request while
    // flagQueryNetwork is true or network information already exists. The flag is set before
    // sending, so repeated calls return early.
    fun queryNetworkInformation() {
        val info = moduleInfo ?: throw IllegalArgumentException("missing module info")

        if (networkInformation != null || flagQueryNetwork) {
            return
        }

        flagQueryNetwork = true

        // QUERY_NETWORK carries the module info under the extra key; CAMERA_SWITCH reports lens
        // facing in arg1 and CAMERA_PERMISSION a permission issue.
        val message = Message.obtain()
        message.what = CameraStatusCode.QUERY_NETWORK

        val bundle = Bundle()
        bundle.putParcelable("com.taldalio.pxigo.extra.module_info", info)

        message.data = bundle

        sendMessageBack(message)
    }

    // facing is carried in arg1 with no other payload.
    fun reportLensFacing(facing: Int) {
        val message = Message.obtain()
        message.what = CameraStatusCode.CAMERA_SWITCH
        message.arg1 = facing

        sendMessageBack(message)
    }

    fun reportPermissionIssue() {
        val message = Message.obtain()
        message.what = CameraStatusCode.CAMERA_PERMISSION

        sendMessageBack(message)
    }

    // Nulls the field before closing, so a second call does nothing and later sendBuffer calls in
    // this class are skipped.
    fun stopNet() {
        val proxy = ioProxy
        if (proxy != null) {
            ioProxy = null
            proxy.close()
        }
    }

    // Maps the display rotation to degrees, mirroring 90 and 270 by lens. The mapping checks the
    // lensFacing property; sampleLensFacing is only logged. The degrees are divided by 90 to give
    // an orientation code. For example, ROTATION_90 with the back lens gives 270 and code 3, with
    // the front lens 90 and code 1, and ROTATION_180 gives code 2. Unknown rotations give 0.
    // Nothing is sent when ioProxy is null.
    suspend fun reportDisplayOrientation(
        sampleLensFacing: Int,
        deviceOrientation: DeviceOrientation,
        source: String,
    ) {
        val degrees = when (deviceOrientation.rotation) {
            Surface.ROTATION_0 -> 0

            Surface.ROTATION_90 -> if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) 90 else 270

            Surface.ROTATION_180 -> 180

            Surface.ROTATION_270 -> if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) 270 else 90

            else -> 0
        }

        val orientation = degrees / 90

        val buffer = buildOrientationMessage(orientation)

        Timber.tag(TAG)
        Timber.i("$deviceOrientation($degrees), lens: $sampleLensFacing, code: $orientation, ($source)")
        ioProxy?.sendBuffer("orientation", listOf(buffer))
    }

    // Without auto-rotate, and on a non-tablet, the fixed DEFAULT_DEVICE_ORIENTATION is reported
    // instead of the last observed orientation.
    private suspend fun sendInitDisplayOrientation() {
        val deviceOrientation = if (autoRotateSwitch.value || isTabletDevice(context)) {
            calcReportDeviceOrientation(tempOrientation)
        } else {
            DEFAULT_DEVICE_ORIENTATION
        }

        val source = "rotation(init)"

        reportDisplayOrientation(
            lensFacing,
            deviceOrientation = deviceOrientation,
            source = source
        )
    }

    // Reset to -1 by startJob.
    internal var lastOrientation = -1

    // Each orientation update is posted to the control thread, so the blocking send never runs on
    // the thread that delivers the update.
    val observer: Observer<DeviceOrientationInfo> =
        Observer { orientation: DeviceOrientationInfo ->
            controlHandler.post {
                changeRotation(orientation, "observer")
            }
        }

    // Rebuilds the shared header from the BufferInfo for each frame and sends it together with the
    // encoded data in one call.
    internal suspend fun sendFrameData(
        pipelineInfo: PipelineInfo,
        info: MediaCodec.BufferInfo,
        encodedData: ByteBuffer,
        timestamp: Duration,
    ) {
        headerBuffer.clear()
        headerBuffer.initHeader(info)
        headerBuffer.flip() // 重設 position 到開始，讓後面正確讀取

        ioProxy?.sendBuffer("frame", listOf(headerBuffer, encodedData))
    }

    // Writes the request and then reads exactly one response byte. When read returns -1, or 0 so
    // that nothing remains after flip, the result is null; otherwise the byte is parsed into a
    // StreamingResponse.
    suspend fun beginHandshake(
        socket: NetIo,
        streamingType: StreamingType,
        accessToken: String,
        size: Size,
    ): StreamingResponse? {
        Timber.tag(TAG)
        Timber.d("beginHandshake")

        val reqMsg = buildHandshakeMessage(accessToken, streamingType, size)

        socket.writeBuffer(reqMsg)

        val rspBuff = ByteBuffer.wrap(ByteArray(1))
        val sz = socket.read(rspBuff)

        rspBuff.flip()

        return if (sz != -1 && rspBuff.hasRemaining()) {
            StreamingResponse.parse(rspBuff.get())
        } else {
            null
        }
    }

    // Reuses the encoder kept by detachPipeline. It reinitialises the encoder to the new size,
    // sets up the rotation processor again, starts the encoder, and rebuilds the writer and then
    // the reader.
    suspend fun attachPipeline(pipelineInfo: PipelineInfo) {
        val res = Size(pipelineInfo.width(), pipelineInfo.height())
        val encoder = encoderHost ?: run {
            Timber.tag(TAG)
            Timber.e("encoder null")
            return
        }

        encoder.reinit(res)

        attachRotationProcessorToEncoder(pipelineInfo)
        createWriter()
        createReader(res)
    }

    // The build order matters: the encoder host comes first, then a rotation process at the same
    // size. attachRotationProcessorToEncoder sets up and starts both, then the writer is created
    // on the processor's surface and the reader is created on the writer.
    suspend fun startEncoder(
        pipelineInfo: PipelineInfo,
        printProfileLevel: Boolean,
        codecHandler: Handler,
        guard: EncoderGuard,
        onInputBuffer: suspend (Long, MediaCodec, Int) -> Unit,
        onCodecConfig: suspend (Long) -> Unit,
        onFormatChanged: suspend (Long, MediaFormat) -> Unit,
        onEndOfStream: suspend (Long, EosCond) -> Unit,
        onCodecError: suspend (Long, MediaCodec, MediaCodec.CodecException) -> Unit,
        sendFrameData: suspend (Long, MediaCodec.BufferInfo, ByteBuffer, Duration) -> Unit,
    ) {
        val res = Size(pipelineInfo.width(), pipelineInfo.height())
        buildEncoderHost(
            res,
            codecHandler,
            guard,
            onInputBuffer,
            onCodecConfig,
            onFormatChanged,
            onEndOfStream,
            onCodecError,
            sendFrameData,
            printProfileLevel,
        )
        buildRotationProcess(res)
        attachRotationProcessorToEncoder(pipelineInfo)
        createWriter()
        createReader(res)

        Timber.tag(TAG)
        Timber.i("start codec")
    }

    // Gives the rotation processor the pipeline info and the encoder's outputTarget, then starts
    // the encoder. If either part is missing it returns without starting anything.
    private suspend fun attachRotationProcessorToEncoder(pipelineInfo: PipelineInfo) {
        val encoder = encoderHost ?: run {
            Timber.tag(TAG)
            Timber.e("encoder null")
            return
        }

        val processor = rotationProcess ?: run {
            Timber.tag(TAG)
            Timber.e("rotation process null (attach rp)")
            return
        }

        processor.setup(pipelineInfo, encoder.outputTarget)

        encoder.start()
    }

    // Each EncoderHost gets the next serial from the process-wide snKey, so the first one gets 1.
    // The field is assigned before init(), so release paths can find the host even if init()
    // throws.
    private suspend fun buildEncoderHost(
        size: Size,
        codecHandler: Handler,
        guard: EncoderGuard,
        onInputBuffer: suspend (Long, MediaCodec, Int) -> Unit,
        onCodecConfig: suspend (Long) -> Unit,
        onFormatChanged: suspend (Long, MediaFormat) -> Unit,
        onEndOfStream: suspend (Long, EosCond) -> Unit,
        onCodecError: suspend (Long, MediaCodec, MediaCodec.CodecException) -> Unit,
        sendFrameData: suspend (Long, MediaCodec.BufferInfo, ByteBuffer, Duration) -> Unit,
        printProfileLevel: Boolean = false,
    ) {
        val encoderHost = EncoderHost(
            scope,
            dispatcher,
            snKey.incrementAndGet(),
            codecHandler,
            guard,
            onInputBuffer,
            onCodecConfig,
            onFormatChanged,
            onEndOfStream,
            onCodecError,
            sendFrameData,
        )
        this.encoderHost = encoderHost
        encoderHost.init(size, printProfileLevel)
    }

    // Saves the frame as a PNG in the public Downloads directory. The name carries a 17-digit
    // timestamp down to the millisecond. Compression runs on the IO dispatcher, a failure is only
    // logged, and the bitmap is recycled afterwards.
    private suspend fun writeSample(image: ImageProxy) {
        val sampleTime =
            SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(Date())

        val file =
            File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                ),
                "Sample-$sampleTime.png"
            )

        val uri = Uri.fromFile(file)

        val bitmap = image.toBitmap()

        val result = withContext(Dispatchers.IO) {
            runCatching {
                FileOutputStream(file).use { s: FileOutputStream ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, s)
                }
            }
        }

        result.exceptionOrNull()?.let { e ->
            Timber.tag(TAG)
            Timber.e(e, "capture sample")
        }

        runCatching {
            bitmap.recycle()
        }
    }

    internal var captureSample = false
    internal var flagPause = false

    // snKey is shared by every HostCamera in the process, so encoder serials keep increasing
    // across instances.
    companion object {
        private const val DEBUG_NOISY = false
        private const val TAG = "host-camera"
        private const val TAG_CAM_SVC = "camera-service"

        // streaming
        private val snKey = AtomicLong(0L)
    }
}
