/*
 * Mirrors the device screen to a network peer. A MediaProjection feeds a virtual display box,
 * whose frames go to an image reader, then an image writer, then a rotation processor that draws
 * into the encoder's input surface. Each encoded buffer is prefixed with a header and written to
 * the I/O proxy. The public action methods post messages into cChannel, which startMainJob hands
 * to a MainJob coroutine together with this instance, and that job calls back into the internal
 * pipeline methods. initHost must run first, because the reader, codec and renderer handlers it
 * creates are used when the pipeline is built. Teardown runs roughly in build order reversed, and
 * it always waits for the rotation processor to finish releasing before it ends the encoder.
 */
package com.taldalio.display_mirror

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.media.Image
import android.media.MediaCodec
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Size
import android.view.Display
import android.view.Surface
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.NetworkProfile
import com.taldalio.devstub.sameNetwork
import com.taldalio.network.NetworkInformationOk
import com.taldalio.network.NetworkReport
import com.taldalio.nsdtool.NetIo
import com.taldalio.support.systemService
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.onClosed
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * unhookForeground and onStopSelf are called together, and only when onNetworkModeChange sees a
 * different network type. sendMessageBack receives every Message built by reportStatus. All three
 * default to lambdas that do nothing.
 */
@SuppressLint("ObsoleteSdkInt")
internal class HostMirror(
    internal val context: Context,
    internal val scope: CoroutineScope,
    internal val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    internal val unhookForeground: () -> Unit = {},
    internal val onStopSelf: () -> Unit = {},
    private val sendMessageBack: (Message) -> Unit = {},
) {
    // Created on first use from the display service; the !! throws if that lookup yields null. Its
    // rotation and cutout are read again at each layout check and each content resize.
    internal val defDisplay: Display by lazy {
        context.systemService(Context.DISPLAY_SERVICE, DisplayManager::class.java)!!
            .getDisplay(Display.DEFAULT_DISPLAY)
    }
    // Counted once for each encoded buffer in handleData, whether or not an I/O proxy is present
    // to send it.
    internal val frameCounter = FrameCounter()

    // One direct buffer reused for every frame: handleData clears it, writes the header and flips
    // it on each call.
    private val headerBuffer = ByteBuffer.allocateDirect(MirrorConstant.HEADER_LENGTH)
    internal val audioHeaderBuffer = ByteBuffer.allocateDirect(MirrorConstant.HEADER_LENGTH)

    // 初期フェーズ
    internal var phase = ProjectionPhase.Init
        // Changed only through setPhase. While it is Init, startProjectionResize reports every
        // size it gets.
        private set

    // Written only by setVirtualDisplayStatus, which logs each transition.
    internal var virtualDisplayStatus = VirtualDisplayStatus.Stop
        private set

    // Set by actionStartProjection; reportStatus stores the status bundle in its intent under this
    // key.
    private var statusExtraBundleKey = ""
    // Nulls are filtered out when set; reportStatus sends the status intent to each entry in
    // order.
    private var statusIntentList: List<PendingIntent> = emptyList()

    // lateinit and assigned in actionStartProjection. mirrorEvent and the start lambda in
    // startMainJob read it, so using them earlier throws UninitializedPropertyAccessException.
    private lateinit var updateContentPendingIntent: Bundle

    // Assigned in initHost; releaseHost checks isInitialized before quitting it.
    private lateinit var controlHandlerThread: HandlerThread

    // capture (projection) から取得したコンテンツ領域サイズ
    internal var cacheSize = Size(0, 0)
    // Used as the reader layout in buildPipeline, and as the processor layout below API 34.
    internal var cacheLayout = DisplayLayout.Portrait

    // Set by startProjection to the projection it obtained.
    internal var mediaProjection: MediaProjection? = null
    private var projectionCallback: ProjectionCallback? = null

    private var enableAudio = ENABLE_AUDIO

    internal var validConfigList: Map<ResolutionSpecs, SessionConfig>? = null
    // Taken from the projection parameters in actionStartProjection; startProjection logs it.
    internal lateinit var sessionConfig: SessionConfig
    private var debugParam: ProjectionParam? = null

    // 通信チャネル
    internal var cChannel: Channel<Any>? = null
    internal var channelDeferred: CompletableDeferred<Channel<Any>?>? = null

    // 接続用処理
    private var connectJob: Job? = null

    private var endFlag = false
    private var testStep = 0
    private var testFlag = true
    // Holds at most one recovery job: startErrorRecoverJob cancels and joins the previous one
    // before it launches another.
    private var errorRecoverJob: Job? = null

    // Looper of the "controller" thread from initHost; image readers are built on it, so their
    // callbacks and the layout check run there.
    private lateinit var controlHandler: Handler

    internal lateinit var handlerThread: HandlerThread

    // Looper of the "display-mirror" thread; passed to every EncoderHost that buildEncoder
    // creates.
    internal lateinit var codecHandler: Handler

    internal var rendererHandlerThread: HandlerThread? = null
    // Looper of the "renderer" thread; esDispatcher wraps this same handler as a coroutine
    // dispatcher.
    internal var rendererHandler: Handler? = null

    // コンテンツ画像の回転・変換・拡大縮小を行う
    private var rotationProcess: RotationProcess? = null

    // 仮想ディスプレイへ出力された画像を受け取る
    private var imageReaderProxy: ImageReaderProxy? = null

    // 受け取った画像を rotation process の Surface へ渡す
    private var imageWriterProxy: ImageWriterProxy? = null

    // The one instance shared by every EncoderHost this object creates, so timestamps carry across
    // encoder rebuilds.
    internal val timestampHolder = TimestampHolder()

    private var initHostRecord: (() -> Unit)? = null
    internal var hostRecord: HostRecord? = null

    private val bufferHost = BufferHost()

    // エンコーダ関連処理
    internal var encoderHost: EncoderHost? = null
    // Created anew in each startMainJob; it sends MMsgEncoderGuardRestart with a signature into
    // the channel, and stopEncoderGuard cancels its job.
    private var encoderGuard: EncoderGuard? = null

    /**
     * データ通信(I/O)
     */
    internal var ioProxy: IoProxy? = null

    internal var esDispatcher: CoroutineDispatcher? = null

    // Holds the MainJob coroutine launched by startMainJob.
    private var exJob: Job? = null

    // rCounter counts images handed to the writer in onImageAcquired. wCounter is incremented and
    // logged in the writer's callback.
    private val rCounter = AtomicInteger(0)
    private val wCounter = AtomicInteger(0)

    internal var hintIm = false

    // Points the display box output at the current image reader's surface. Any earlier surface is
    // torn down first inside runCatching, so a failed teardown still lets setSurface run. A
    // missing box or reader only logs.
    internal fun attachReader() {
        DisplayHost.getDisplayBox()?.let { box ->
            imageReaderProxy?.let { reader ->
                runCatching {
                    box.teardownSurface()?.let {
                        Timber.tag(TAG).i("(detach surface)")
                    }
                }

                box.setSurface(reader.imageReader.surface)
            } ?: Timber.tag(TAG).e("image reader null")
        } ?: Timber.tag(TAG).e("display box null (attach reader")
    }

    // The rotation processor is set up to draw into the encoder's outputTarget, and the encoder is
    // started only after that setup. With no encoder or no processor, it logs and nothing starts.
    internal suspend fun attachRotationProcessorToEncoder(layout: DisplayLayout) {
        Timber.tag(TAG).i("attach rotation processor (encoder surface)")
        val encoder = encoderHost
        if (null == encoder) {
            Timber.tag(TAG).e("encoder null")
            return
        }
        rotationProcess?.let { rp ->
            rp.setup(layout, encoder.outputTarget)
            encoder.start()
        } ?: Timber.tag(TAG).e("rotation process null (attach rp)")
    }

    // Links the writer to the reader so that acquired images are queued into it. Both must exist;
    // otherwise it logs and returns.
    internal fun attachWriter() {
        Timber.tag(TAG).d("attach writer")
        val reader = imageReaderProxy
        if (null == reader) {
            Timber.tag(TAG).e("reader null")
            return
        }
        val writer = imageWriterProxy
        if (null == writer) {
            Timber.tag(TAG).e("writer null (attach writer)")
            return
        }
        reader.attachImageWriter(writer)
    }

    // 初期接続ネゴシエーション
    internal suspend fun beginHandshake(
        streamingType: StreamingType,
        accessToken: String,
        dimensionInfo: DimensionInfo,
    ): StreamingResponse? {
        // Sends the handshake built from dimension, token and streaming type, then reads a single
        // response byte.
        Timber.tag(TAG).i("begin handshake, $dimensionInfo")
        val data = buildHandshakeMessage(dimensionInfo, accessToken, streamingType)
        ioProxy?.write(data, "h out")

        // 1 バイトの応答コードを読み取る
        val responseCode =
            ByteBuffer.wrap(ByteArray(1)).let {
                // read advances the position, and flip turns that position into the limit. One
                // byte received gives limit 1, which gets parsed. Nothing received, or a null
                // ioProxy, leaves position 0, limit 0 and no remaining bytes, so the result is
                // null.
                val read = ioProxy?.read(it, "h in")
                it.flip()
                // A read of -1 (end of stream), or no byte received, yields null. mirrorEvent maps
                // null to MirrorEventConnectFail(triggerType = 0).
                if ((null != read && read == -1) || !it.hasRemaining()) null
                else StreamingResponse.parse(it.get())
            }
        return responseCode
    }

    // connect launches with its own SupervisorJob, so that coroutine is not a child of this
    // coroutineScope. The scope therefore returns at once with the Job, which is stored for
    // waitConnectJob to join. Success and failure are reported as messages on the channel.
    private suspend fun buildConnection(
        param: ProjectionParam,
        channel: SendChannel<Any>,
    ) {
        val network = param.network
        val port = param.port

        connectJob =
            coroutineScope {
                connect(
                    network = network,
                    port = port,
                    onConnect = {
                        sendConnectMessage(channel = channel, io = it)
                    },
                    onConnectFail = {
                        sendConnectFailMessage(channel = channel)
                    },
                )
            }
    }

    /**
     * ミラーリング用エンコーダを構築する
     */
    internal suspend fun buildEncoder(
        sessionConfig: SessionConfig,
        guard: EncoderGuard,
        onCodecConfig: suspend (Long) -> Unit,
        onEndOfStream: suspend (Long, EosCond) -> Unit,
        onCodecError: suspend (Long, MediaCodec, MediaCodec.CodecException) -> Unit,
    ) {
        val newSig = eSignature.incrementAndGet()
        Timber.tag(TAG).i("create encoder, $newSig, $sessionConfig")
        encoderHost =
            EncoderHost(
                scope,
                dispatcher,
                newSig,
                timestampHolder,
                codecHandler,
                guard,
                sessionConfig,
                DisplayLayout.Portrait,
                onCodecConfig,
                onEndOfStream,
                onCodecError,
                this::handleData,
            )
        encoderHost?.init(StreamingType.MirrorVirtual)
    }

    // Refuses to build a second reader while one is held. cChannel!! requires
    // actionStartProjection to have run, because the reader's layout check posts to that channel.
    internal fun buildImageReader(
        size: Size,
        layout: DisplayLayout,
    ) {
        if (null != imageReaderProxy) {
            Timber.tag(TAG).e("unable to create multiple reader instances")
            return
        }
        Timber.tag(TAG).d("build image reader, $size, $layout")

        imageReaderProxy =
            rebuildImageReader(
                size = size,
                layout = layout,
                handler = controlHandler,
                channel = cChannel!!,
            )
    }

    // Order: reader, display box bound to reader, encoder, rotation processor, processor bound to
    // encoder. The writer that links reader and processor is not created here.
    internal suspend fun buildPipeline(
        sessionConfig: SessionConfig,
        guard: EncoderGuard,
        onCodecConfig: suspend (Long) -> Unit,
        onEndOfStream: suspend (Long, EosCond) -> Unit,
        onCodecError: suspend (Long, MediaCodec, MediaCodec.CodecException) -> Unit,
    ) {
        buildImageReader(cacheSize, cacheLayout)

        attachReader()

        buildEncoder(
            sessionConfig = sessionConfig,
            guard = guard,
            onCodecConfig = onCodecConfig,
            onEndOfStream = onEndOfStream,
            onCodecError = onCodecError,
        )

        buildRotationProcessor(cacheSize)
        // From API 34 (UPSIDE_DOWN_CAKE) on, the processor is always set up in Portrait. Below
        // that, the cached capture layout is used.
        val layout =
            if (Build.VERSION_CODES.UPSIDE_DOWN_CAKE <= Build.VERSION.SDK_INT) {
                DisplayLayout.Portrait
            } else {
                cacheLayout
            }
        attachRotationProcessorToEncoder(layout)
    }

    // Replaces the field without releasing any previous processor; the two empty lambdas are
    // passed as its callbacks.
    internal fun buildRotationProcessor(size: Size) {
        Timber.tag(TAG).i("create rotation processor, $size")
        rotationProcess =
            RotationProcess(
                scope,
                dispatcher,
                size,
                {},
                {},
            )
        rotationProcess?.initProcessor()
    }

    // Because the launch context carries a fresh SupervisorJob, a failure in connectMirror does
    // not cancel the caller's scope, and the caller does not wait for it.
    private fun CoroutineScope.connect(
        network: NetworkProfile,
        port: Int,
        onConnect: suspend (NetIo) -> Unit = {},
        onConnectFail: suspend () -> Unit = {},
    ): Job =
        launch(dispatcher + SupervisorJob()) {
            connectMirror(this@HostMirror, network, port, onConnect, onConnectFail)
        }

    // The new reader runs its callbacks on handler, uses detectDimensionChange to spot rotation,
    // and passes each image to imageHandler through setup.
    private fun createImageReader(
        displaySize: Size,
        layout: DisplayLayout,
        handler: Handler,
        detectDimensionChange: (DisplayLayout) -> Boolean,
        imageHandler: (ImageWriterProxy, Image) -> Unit,
    ): ImageReaderProxy {
        Timber.tag(TAG).i("current dimension: $layout, $displaySize")
        return ImageReaderProxy(
            handler,
            displaySize,
            layout,
            detectDimensionChange,
            false,
        ).apply {
            setup(imageHandler)
        }
    }

    // Returns without change if a writer already exists, if there is no rotation processor, or if
    // its render surface is null. The writer posts onto the processor's renderer handler and feeds
    // its render surface.
    internal fun createWriter() {
        Timber.tag(TAG).d("create writer(rp)")
        val rp = rotationProcess
        if (null == rp) {
            Timber.tag(TAG).e("rotation process null (create writer)")
            return
        }
        var writer = imageWriterProxy
        if (null != writer) {
            return
        }
        val outputSurface = rp.renderSurface
        if (null == outputSurface) {
            Timber.tag(TAG).e("render surface null")
            return
        }
        writer =
            createImageWriterProxy(
                rp.rendererHandler,
                outputSurface,
            ) { _ ->
                Timber.tag(TAG).d("writer counter: ${wCounter.incrementAndGet()} ->")
            }
        imageWriterProxy = writer
    }

    // Clears the field before releasing, so later lookups see null while releaseProcessor runs.
    private fun destroyRotationProcessor() {
        Timber.tag(TAG).i("destroy rotation processor")
        rotationProcess?.let {
            rotationProcess = null
            it.releaseProcessor()
        }
    }

    // Clears the field, then releases. A second call finds null and only logs.
    private fun destroyWriter() {
        Timber.tag(TAG).d("destroy writer")
        val writer = imageWriterProxy
        if (null == writer) {
            Timber.tag(TAG).e("writer null")
            return
        }
        imageWriterProxy = null
        writer.release()
    }

    // src is used only in the log line. Teardown errors are swallowed by runCatching.
    internal fun detachReader(src: String) {
        DisplayHost.getDisplayBox()?.let {
            runCatching {
                val surfaceText = it.teardownSurface()?.toString() ?: "(null)"
                Timber.tag(TAG).d("teardown surface ($surfaceText)")
            }
        } ?: Timber.tag(TAG).e("display box null (detach reader) $src")
    }

    // With no processor, block runs at once. The callers await a deferred that block completes, so
    // without this they would suspend forever.
    private suspend fun detachRotationProcessor(block: () -> Unit = {}) {
        Timber.tag(TAG).i("detach rotation processor")
        (rotationProcess)?.release(block)
            ?: run {
                Timber.tag(TAG).e("rotation process null (detach rp)")
                block()
            }
    }

    // Only unlinks the writer from the reader; the writer stays allocated until destroyWriter.
    private fun detachWriter() {
        Timber.tag(TAG).d("detach writer")
        val writer = imageWriterProxy
        if (null == writer) {
            Timber.tag(TAG).e("writer null (detach writer)")
            return
        }
        val reader = imageReaderProxy
        if (null == reader) {
            Timber.tag(TAG).e("reader null")
            return
        }
        reader.detachImageWriter()
    }

    // Sends one frame as header plus payload in a single sendBuffer call. With a null ioProxy the
    // frame is dropped but still counted.
    internal suspend fun handleData(
        bufferInfo: MediaCodec.BufferInfo,
        sourceBuffer: ByteBuffer,
        timestamp: Duration,
    ) {
        frameCounter.count(true)
        // Adjust the ByteBuffer values to match BufferInfo.
        sourceBuffer.position(bufferInfo.offset)
        sourceBuffer.limit(bufferInfo.offset + bufferInfo.size)
        headerBuffer.clear()
        headerBuffer.initHeader(bufferInfo, timestamp)
        // flip sets the limit to the header length just written and the position to 0, so exactly
        // the header is sent.
        headerBuffer.flip()
        ioProxy?.let {
            it.sendBuffer("frame", listOf(headerBuffer, sourceBuffer))
        }
    }

    // Starts the projection, then creates the display box at the virtual metrics' real width and
    // height and the display context's densityDpi. Display status changes go to the channel, and
    // box callbacks use controlHandler.
    internal suspend fun initPipeline(
        param: ProjectionParam,
        channel: SendChannel<Any>,
        startId: Int,
    ) {
        val mediaProjection = startProjection(channel, param.projectionIntent, startId)
        DisplayHost.createDisplayBox(
            scope,
            dispatcher,
            mediaProjection,
            DISPLAY_NAME,
            param.virtualMetrics.realWidth,
            param.virtualMetrics.realHeight,
            param.mirrorParam.displayContext.resources.configuration.densityDpi,
            { sendDisplayStatus(channel = channel, status = it) },
            controlHandler,
            startId,
        )
    }

    // The finally block only logs. If releasePipeline throws, the exception propagates and
    // releaseDisplayBox is not reached.
    internal suspend fun internalStop() {
        try {
            releasePipeline()
        } finally {
            Timber.tag(TAG).i("-- stop")
        }
        DisplayHost.releaseDisplayBox()
    }

    // Accept and AcceptWithAudioSupport give the same start event carrying
    // updateContentPendingIntent. Unknown is treated like no response.
    internal fun mirrorEvent(code: StreamingResponse?): MirrorEvent =
        when (code) {
            null -> MirrorEventConnectFail(triggerType = 0)
            StreamingResponse.Accept, StreamingResponse.AcceptWithAudioSupport ->
                MirrorEventStart(
                    contentUpdatePendingIntent = updateContentPendingIntent,
                )

            StreamingResponse.Reject -> MirrorEventReject()
            StreamingResponse.HardwareNotReady -> MirrorEventRejectHardwareNotReady()
            StreamingResponse.VirtualCamNotReady -> MirrorEventRejectVirtualCamNotReady()
            StreamingResponse.HAndVBothNotReady -> MirrorEventRejectHAndVBothNotReady()
            StreamingResponse.Unknown -> MirrorEventConnectFail(triggerType = 0)
        }

    /**
     * 投影画像のコンテンツサイズを変更する。
     */
    internal suspend fun onContentResize(
        channel: SendChannel<Any>,
        layout: DisplayLayout,
        size: Size,
    ) {
        Timber.tag(TAG).i("content resize")
        // No writer means the pipeline is not linked, so nothing is resized.
        if (null == imageWriterProxy) {
            Timber.tag(TAG).d("no writer, skip")
            return
        }

        var contentSize = size
        // Below API 34 the size is converted for the layout with getSizeOfLayout; from API 34 on
        // it is used as given.
        if (Build.VERSION_CODES.UPSIDE_DOWN_CAKE > Build.VERSION.SDK_INT) {
            contentSize = size.getSizeOfLayout(layout)
        }
        val rotation =
            when (layout) {
                DisplayLayout.Portrait -> Surface.ROTATION_0
                DisplayLayout.LandscapeLeft -> Surface.ROTATION_90
                DisplayLayout.PortraitUpsideDown -> Surface.ROTATION_180
                DisplayLayout.LandscapeRight -> Surface.ROTATION_270
            }
        Timber.tag(TAG).d("content resize: $contentSize")
        // The display box is unbound from the old reader before it is resized to the content size
        // with the matching rotation.
        detachReader("resize")
        DisplayHost.getDisplayBox()?.let {
            it.readerResize(contentSize.width, contentSize.height, rotation)
        }

        // The old reader is kept in a local and closed only at the end or on failure. The
        // replacement is built from the original size, not contentSize.
        detachWriter()
        val reader = imageReaderProxy
        if (null == reader) {
            Timber.tag(TAG).d("no reader")
            return
        }
        imageReaderProxy = null
        imageReaderProxy = rebuildImageReader(size, layout, controlHandler, channel)

        // rotation process の解放完了を待つ
        val deferred = CompletableDeferred<Unit>()
        rotationProcess?.release {
            deferred.complete(Unit)
        }
        deferred.await()

        // The encoder gets end of input only after the rotation processor has released.
        encoderHost?.sendEndOfInputStream()

        // The writer is destroyed here and rebuilt later by createWriter, from whatever render
        // surface the processor has after setup.
        destroyWriter()

        val cutout = defDisplay.cutout

        // The peer is told the new layout and the display cutout before the encoder restarts.
        ioProxy?.let {
            it.reportDisplayOrientation(layout, cutout)
        }

        // If restart throws, the pipeline is stopped, the old reader is closed, and recovery
        // starts with the current signature and a new event key. The new reader stays assigned.
        runCatching {
            encoderHost?.restart(StreamingType.MirrorVirtual)
        }.onFailure {
            Timber.tag(TAG).e(it, "start e")
            stopPipeline()
            reader.close()
            startErrorRecoverJob(
                channel = channel,
                signature = eSignature.get(),
                eventKey = eKey.incrementAndGet(),
            )
            return
        }
        // The !! assumes restart left encoderHost non-null.
        rotationProcess?.let { rp ->
            rp.setup(layout, encoderHost!!.outputTarget)
        }

        encoderHost?.start()
        // The processor's rotation uses contentSize, which is rotated below API 34, together with
        // the new layout.
        rotationProcess?.setRotation(contentSize, layout)

        createWriter()
        attachWriter()

        // The old reader is closed only after the new writer is attached; then the display box is
        // pointed at the new reader.
        reader.close()

        attachReader()
    }

    internal fun onImageAcquired(
        writer: ImageWriterProxy,
        image: Image,
    ) {
        // Counted before the image is queued to the writer.
        rCounter.incrementAndGet()
        writer.queueImage(image)
    }

    /**
     * 接続方法あるいは接続先の変更を通知する。
     */
    internal suspend fun onNetworkModeChange(
        network: NetworkProfile,
        networkInformation: NetworkInformationOk,
        key: ConnectKey,
    ) {
        // sameNetwork compares the old and new net types. On a match only the log line runs. On a
        // mismatch it reports failure with triggerType 1, whereas handshake failures use 0.
        Timber.tag(TAG).i(
            "Net changed: [${network.netType}] -> [${networkInformation.networkProfile.netType}]",
        )
        // 別のネットワークに変わった場合は接続失敗として通知し、停止する
        if (!network.netType.sameNetwork(networkInformation.networkProfile.netType)) {
            reportStatus(key, MirrorEventConnectFail(triggerType = 1))
            unhookForeground()
            onStopSelf()
        }
    }

    // The layout check sends MMsgLayoutChange at most once per reader. For example, if the reader
    // is Portrait and the display now reports a landscape layout, the first call sends the new
    // layout, cutout and reader layout and returns true. Every later call returns true without
    // querying the display again.
    internal fun rebuildImageReader(
        size: Size,
        layout: DisplayLayout,
        handler: Handler,
        channel: SendChannel<Any>,
    ): ImageReaderProxy {
        // レイアウト変更の通知は一度だけ行う
        var changed = false
        return createImageReader(
            displaySize = size,
            layout = layout,
            handler = handler,
            detectDimensionChange = { readerLayout ->
                if (changed) true
                else {
                    val newLayout = DisplayLayout.fromDisplayRotation(defDisplay.rotation)
                    if (readerLayout != newLayout) {
                        changed = true
                        Timber.tag(TAG).d("rotation(1): ${defDisplay.rotation}")
                        val cutout = defDisplay.cutout
                        // trySendBlocking blocks the calling thread until the channel accepts the
                        // message or is closed.
                        channel.trySendBlocking(MMsgLayoutChange(newLayout, cutout, readerLayout))
                        true
                    } else {
                        false
                    }
                }
            },
            imageHandler = this::onImageAcquired,
        )
    }

    /**
     * エンコーダを作り直す。
     */
    internal suspend fun rebuildPipeline(
        channel: SendChannel<Any>,
        sessionConfig: SessionConfig,
        guard: EncoderGuard,
        onCodecConfig: suspend (Long) -> Unit,
        onEndOfStream: suspend (Long, EosCond) -> Unit,
        onCodecError: suspend (Long, MediaCodec, MediaCodec.CodecException) -> Unit,
    ) {
        detachWriter()
        val deferred = CompletableDeferred<Unit>()
        detachRotationProcessor { deferred.complete(Unit) }
        deferred.await()

        encoderHost?.let {
            encoderHost = null
            it.sendEndOfInputStream()
            it.release()
        }
        destroyWriter()

        // runCatching also catches exceptions from attachRotationProcessorToEncoder, so any
        // failure goes to the recovery branch with a new event key.
        runCatching {
            buildEncoder(
                sessionConfig = sessionConfig,
                guard = guard,
                onCodecConfig = onCodecConfig,
                onEndOfStream = onEndOfStream,
                onCodecError = onCodecError,
            )
            val layout =
                if (Build.VERSION_CODES.UPSIDE_DOWN_CAKE <= Build.VERSION.SDK_INT) {
                    DisplayLayout.Portrait
                } else {
                    cacheLayout
                }
            attachRotationProcessorToEncoder(layout)
        }.onFailure {
            // 失敗したらパイプラインを止めてエラー回復処理を開始する
            stopPipeline()
            startErrorRecoverJob(
                channel = channel,
                signature = eSignature.get(),
                eventKey = eKey.incrementAndGet(),
            )
        }.onSuccess {
            createWriter()
            attachWriter()
        }
    }

    // Safe to call twice: the second call finds the field null. The field is cleared before close.
    // source is used only for logging.
    internal fun releaseImageReader(source: String) {
        Timber.tag(TAG).d("release image reader ($source)")
        imageReaderProxy?.let {
            Timber.tag(TAG).i("release image reader ($source)")
            imageReaderProxy = null
            it.close()
        }
    }

    // Full teardown of pipeline objects, unlike stopPipeline: it also releases the reader and
    // destroys the rotation processor. The display box itself stays for internalStop. The second
    // surface teardown runs after the encoder is released, and its errors are swallowed.
    internal suspend fun releasePipeline() {
        detachReader("pipe line")
        detachWriter()
        val deferred = CompletableDeferred<Unit>()
        detachRotationProcessor { deferred.complete(Unit) }
        deferred.await()
        encoderHost?.let {
            encoderHost = null
            it.sendEndOfInputStream()
            it.release()
        }
        runCatching {
            DisplayHost.getDisplayBox()
                ?.let { box ->
                    box.teardownSurface()?.let {
                        Timber.tag(TAG).d("release surface")
                    }
                }
        }
        releaseImageReader("pipeline")
        destroyWriter()
        destroyRotationProcessor()
    }

    // With no I/O proxy the status is not sent anywhere.
    internal suspend fun reportDisplayStatus(status: VirtualDisplayStatus) {
        Timber.tag(TAG).d("reportDisplayStatus, $status")
        ioProxy?.let {
            it.reportDisplayStatus(status)
        }
    }

    // The same event and key go two ways: a REPORT_EVENT Message to sendMessageBack, and an intent
    // sent to each status PendingIntent with result code 0. A failed send is logged and the loop
    // continues with the next intent.
    internal fun reportStatus(
        connectKey: ConnectKey,
        state: MirrorEvent,
    ) {
        val message =
            Message.obtain().apply {
                what = MirrorEventMessage.REPORT_EVENT
                data =
                    Bundle().apply {
                        putParcelable("com.taldalio.common.CONNECT_KEY", connectKey)
                        putParcelable("BUNDLE_KEY_MIRROR_EVENT", state)
                    }
            }
        sendMessageBack(message)

        val bundle = Bundle()
        bundle.putParcelable("BUNDLE_KEY_MIRROR_EVENT", state)
        bundle.putParcelable("com.taldalio.common.CONNECT_KEY", connectKey)
        val intent = Intent()
        intent.putExtra(statusExtraBundleKey, bundle)
        for (pendingIntent in statusIntentList) {
            runCatching {
                pendingIntent.send(context, /*Result Code*/ 0, intent)
            }.onFailure {
                Timber.tag(TAG).e(it, "status intent send")
            }
        }
    }

    internal fun setPhase(value: ProjectionPhase) {
        phase = value
    }

    internal fun setVirtualDisplayStatus(value: VirtualDisplayStatus) {
        val old = virtualDisplayStatus
        virtualDisplayStatus = value
        Timber.tag(TAG).d("display status: [$old] -> [$virtualDisplayStatus]")
    }

    // runBlocking blocks the calling thread until shutdownHostMirror returns. NonCancellable keeps
    // that shutdown from being cut short by cancellation.
    private fun shutdownMirror() {
        runBlocking {
            withContext(NonCancellable) {
                shutdownHostMirror(this@HostMirror)
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun startCaptureAudio() {
    }

    // The old job is cancelled and joined before the new launch, so two recovery jobs never
    // overlap. The new job gets its own SupervisorJob, detached from scope's job.
    internal suspend fun startErrorRecoverJob(
        channel: SendChannel<Any>,
        signature: Long,
        eventKey: Long,
    ) {
        val job = errorRecoverJob
        if (null != job) {
            errorRecoverJob = null
            job.cancelAndJoin()
        }
        errorRecoverJob =
            scope.launch(dispatcher + SupervisorJob()) {
                ErrorRecoverJob(channel, signature, eventKey)(this)
            }
    }

    // Builds the message channel and the encoder callbacks, then launches MainJob and a heartbeat.
    // Each callback wraps its encoder signature into a message, and runCatching swallows failed
    // sends such as sends to a closed channel. The start lambda reports session init, sets
    // enableAudio and begins connecting.
    private fun startMainJob(
        param: ProjectionParam,
        startId: Int,
    ): Channel<Any> {
        val streamingType = param.streamingType
        val network = param.network
        val connectKey = param.connectKey

        // Default capacity is rendezvous, so each send suspends until a receiver takes the
        // message. The one exception is onEndOfStream, which sends from a separate launch so the
        // codec callback returns without waiting.
        val channel = Channel<Any>()
        val onCodecConfig: suspend (Long) -> Unit = { signature ->
            runCatching {
                channel.send(MMsgEncoderConfig(signature))
            }
        }
        val onEndOfStream: suspend (Long, EosCond) -> Unit = { signature, cond ->
            Timber.tag(TAG).i("============ eos, $signature, $cond")
            scope.launch {
                channel.send(MMsgEncoderEos(signature, cond))
            }
        }
        val onCodecError: suspend (Long, MediaCodec, MediaCodec.CodecException) -> Unit =
            { signature, codec, e ->
                runCatching {
                    channel.send(MMsgEncoderError(signature, codec, e))
                }
            }
        val guard =
            EncoderGuard { signature ->
                runCatching {
                    channel.send(MMsgEncoderGuardRestart(signature))
                }
            }
        encoderGuard = guard
        val start: suspend (SendChannel<Any>) -> Unit = {
            reportStatus(
                connectKey,
                MirrorEventSessionInit(contentUpdatePendingIntent = updateContentPendingIntent),
            )
            enableAudio = true
            buildConnection(param, channel)
        }
        exJob =
            scope.launch(dispatcher + SupervisorJob()) {
                MainJob(
                    channel,
                    start,
                    this@HostMirror,
                    connectKey,
                    streamingType,
                    param,
                    startId,
                    guard,
                    onCodecConfig,
                    onEndOfStream,
                    onCodecError,
                    network,
                )(this)
            }
        // ハートビート: 3 秒後から 1 秒ごとにデバッグメッセージを送る
        scope.launch(dispatcher + SupervisorJob()) {
            // count starts at 1. A trySend with no receiver waiting just drops that beat. Only a
            // closed channel, endFlag or cancellation ends the loop.
            delay(3.seconds)
            var closed = false
            var count = 0
            runCatching {
                while (isActive && !endFlag && !closed) {
                    delay(1.seconds)
                    channel.trySend(MMsgDebug(++count)).onClosed { closed = true }
                }
            }.onFailure {
                Timber.tag(TAG).d(it, "heart beat")
            }
            Timber.tag(TAG).d("heart beat stop, $closed")
        }
        return channel
    }

    // The !! throws if the projection service lookup yields null. Callbacks are registered on the
    // main looper. A stop posts MMsgClose, visibility changes post MMsgContentVisibility, and size
    // changes go through startProjectionResize.
    private fun startProjection(
        channel: SendChannel<Any>,
        data: Intent,
        startId: Int,
    ): MediaProjection {
        Timber.tag(TAG).d("startProjection, $startId, $sessionConfig")
        val projectionManager =
            context.systemService(Context.MEDIA_PROJECTION_SERVICE, MediaProjectionManager::class.java)!!
        // RESULT_OK is the result code that getMediaProjection expects for a granted capture.
        return projectionManager.getMediaProjection(Activity.RESULT_OK, /* data */ data).apply {
            mediaProjection = this
            projectionCallback =
                ProjectionCallback(
                    { channel.trySendBlocking(MMsgClose(CloseSource.ProjectionCallback)) },
                    { width, height ->
                        startProjectionResize(channel, width, height)
                    },
                    { visible -> channel.trySendBlocking(MMsgContentVisibility(visible)) },
                )
            registerCallback(projectionCallback!!, Handler(Looper.getMainLooper()))
        }
    }

    private fun startProjectionResize(
        channel: SendChannel<Any>,
        width: Int,
        height: Int,
    ) {
        Timber.tag(TAG).d("captured content resize: $width, $height, ($phase)")
        // cacheSize is not updated here. For example, with a cached 1080x2400, a callback of
        // 1080x2400 outside Init sends nothing, while 2400x1080 sends a resize.
        val size = Size(/* width */ width, /* height */ height)
        // 初回、またはサイズが変わったときだけ通知する
        if (ProjectionPhase.Init == phase ||
            cacheSize != size
        ) {
            channel.trySendBlocking(MMsgContentResize(size))
        }
    }

    // source is passed through for logging; nothing happens if no guard exists yet.
    internal fun stopEncoderGuard(source: String) {
        Timber.tag(TAG).d("stop encoder guard job ($source)")
        encoderGuard?.cancelEncoderGuardJob(source)
    }

    // Ends and releases the encoder and destroys the writer. It keeps the reader, the display
    // binding and the rotationProcess field, so rebuilding needs only a new encoder and writer.
    internal suspend fun stopPipeline() {
        detachWriter()
        val deferred = CompletableDeferred<Unit>()
        detachRotationProcessor { deferred.complete(Unit) }
        deferred.await()
        encoderHost?.let {
            encoderHost = null
            it.sendEndOfInputStream()
            it.release()
        }
        destroyWriter()
    }

    // Clears the field before joining, so the job is joined once. Exceptions from join are
    // swallowed.
    internal suspend fun waitConnectJob() {
        runCatching {
            connectJob?.let {
                connectJob = null
                it.join()
            }
        }
    }

    companion object {
        private const val TAG = "host-mirror"
        private const val DISPLAY_NAME = "PXIGO"
        private const val ENABLE_AUDIO = false
        private const val DEBUG_NOISY = false

        /**
         * These counters live in the companion, so every instance shares them.
         * startErrorRecoverJob is given the current signature and a freshly incremented key.
         */
        internal val eSignature = AtomicLong(0)
        internal val eKey = AtomicLong(0)
    }

    // This and the next two actions block the caller until the channel accepts the message. They
    // do nothing before actionStartProjection has set cChannel.
    fun actionConnectivityReport(report: NetworkReport) {
        cChannel?.let {
            it.trySendBlocking(MMsgConnectivityReport(report))
        }
    }

    fun actionModeChange(networkInformation: NetworkInformationOk) {
        cChannel?.let {
            it.trySendBlocking(MMsgNetworkModeChange(networkInformation))
        }
    }

    fun actionSelectResolution(resolutionSpec: ResolutionSpecs) {
        cChannel?.let {
            it.trySendBlocking(MMsgSetResolution(resolutionSpec))
        }
    }

    // Stores the intents, keys and configs first, because the start lambda and mirrorEvent read
    // them. Only then does it build the channel and jobs.
    fun actionStartProjection(
        param: ProjectionParam,
        startId: Int,
    ) {
        updateContentPendingIntent = param.updateNetworkPendingIntent

        statusExtraBundleKey = param.statusExtraBundleKey
        statusIntentList = param.statusIntentList.filterNotNull()

        validConfigList = param.validConfigList
        sessionConfig = param.sessionConfig
        debugParam = param

        cChannel = startMainJob(param, startId)
    }

    fun actionStopProjection() {
        shutdownMirror()
    }

    // Creates three started HandlerThreads: "controller" for reader callbacks, "display-mirror"
    // for the codec, and "renderer" for esDispatcher. Each call makes new threads and replaces the
    // stored ones.
    fun initHost() {
        val controlThread = HandlerThread("controller")
        controlThread.start()
        controlHandlerThread = controlThread
        controlHandler = Handler(controlHandlerThread.looper)

        val codecThread = HandlerThread("display-mirror")
        codecThread.start()
        handlerThread = codecThread
        codecHandler = Handler(handlerThread.looper)

        val rendererThread = HandlerThread("renderer")
        rendererHandlerThread = rendererThread
        rendererThread.start()
        val handler = Handler(rendererThread.looper)
        rendererHandler = handler
        esDispatcher = handler.asCoroutineDispatcher()
        hostRecord = null
    }

    // Blocks through shutdown, then quits the controller thread. The isInitialized check allows
    // this even if initHost never ran.
    fun releaseHost() {
        shutdownMirror()
        if (::controlHandlerThread.isInitialized) {
            controlHandlerThread.quitSafely()
        }
    }
}
