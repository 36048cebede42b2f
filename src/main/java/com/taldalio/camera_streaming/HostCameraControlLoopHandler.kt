/*
 * Dispatches each control-loop message to a HostCamera and drives its pipeline state from Uninit
 * through Preparing to Ready, with NetError and Shutdown as the other states. The first camera
 * frame that arrives with usable network information records the pipeline info and starts a
 * connect. MMsgOnConnect builds an IoProxy and launches the handshake, and an accepted handshake
 * starts the encoder and sets Ready, after which frames go to the image reader proxy. All state is
 * kept in fields on the shared camera object, so the order of messages matters: a streaming config
 * from MMsgLoadTask or MMsgLoadConfig must exist before frames or connects can go further. Pause,
 * resume, camera switch and orientation messages change the same fields and restart or tear down
 * the main job.
 */
package com.taldalio.camera_streaming

import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import android.os.Message
import android.util.Size
import androidx.camera.core.CameraSelector
import com.taldalio.common.CameraEventConnectFail
import com.taldalio.common.CameraEventNetError
import com.taldalio.common.CameraEventReject
import com.taldalio.log_utils.LogFilter
import com.taldalio.network.NetworkInformationOk
import com.taldalio.nsdtool.remoteAddress
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.nio.ByteBuffer
import kotlin.time.Duration

/**
 * The deferred is completed with the first ProducerScope that arrives. The six codec callbacks,
 * codecHandler and encoderGuard are passed unchanged to every startEncoder call, both after an
 * accepted handshake and after an encoder error, so a rebuilt encoder reports through the same
 * paths.
 */
internal class HostCameraControlLoopHandler(
    private val deferred: CompletableDeferred<ProducerScope<*>>,
    private val camera: HostCamera,
    private val scope: CoroutineScope,
    private val codecHandler: Handler,
    private val encoderGuard: EncoderGuard,
    private val onInputBuffer: suspend (Long, MediaCodec, Int) -> Unit,
    private val onCodecConfig: suspend (Long) -> Unit,
    private val onFormatChanged: suspend (Long, MediaFormat) -> Unit,
    private val onEndOfStream: suspend (Long, EosCond) -> Unit,
    private val onCodecError: suspend (Long, MediaCodec, MediaCodec.CodecException) -> Unit,
    private val sendFrameData: suspend (Long, MediaCodec.BufferInfo, ByteBuffer, Duration) -> Unit,
) : suspend (MMsg) -> Unit {

    /**
     * Each branch returns on its own, and message types not listed fall to the else branch and are
     * ignored. MMsgDebug, MMsgEncoderEof, MMsgEncoderConfig and MMsgOrientation only write to the
     * log.
     */
    override suspend operator fun invoke(msg: MMsg) {
        when (msg) {
            is MMsgDebug -> {
                return;
            }

            is MMsgScope -> {
                // only the first scope is kept, any later one is closed
                if (!this.deferred.complete(msg.scope)) {
                    // complete returns false once the deferred already holds a scope, so a
                    // duplicate scope is closed here rather than left open.
                    msg.scope.close()
                }
                return;
            }

            is MMsgLoadTask -> {
                Timber.tag("host-camera")
                Timber.d("load task")

                // The same resInfo is stored as both the analysis and the preview resolution.
                this.camera.reportPendingIntent = msg.reportPendingIntent
                this.camera.lensFacing = msg.lensFacing
                this.camera.moduleInfo = msg.moduleInfo
                this.camera.networkInformation = msg.networkInformation
                this.camera.analysisResInfo = msg.resInfo
                this.camera.previewResInfo = msg.resInfo

                // This replaces any config set earlier by MMsgLoadConfig. MMsgImage and
                // setupIoAndLaunch return early while streamingConfig is null.
                this.camera.streamingConfig = StreamingConfig(
                    msg.networkInformation, msg.streamingType, msg.moduleInfo
                )

                val message = Message.obtain().also {
                    it.what = CameraStatusCode.CAMERA_STATUS
                    // The reply carries the camera's active flag in arg1, 1 for active and 0
                    // otherwise.
                    it.arg1 = if (this.camera.isCameraActive) 1 else 0
                }

                this.camera.sendMessageBack.invoke(message)

                return;
            }

            is MMsgLoadConfig -> {
                this.camera.streamingConfig = msg.streamingConfig
                return;
            }

            is MMsgSwitchCamera -> {
                // The lens is not changed here. The toggle happens in the MMsgStopMain branch when
                // its source is SwitchCamera.
                this.camera.stopMainJob(SourceTraceForStop.SwitchCamera)
                return;
            }

            is MMsgOnConnect -> {
                Timber.tag("host-camera")
                Timber.d("connect, ${LogFilter.hideIp(msg.io.remoteAddress())}")

                // waitConnectJob runs before setupIoAndLaunch replaces camera.ioProxy for the new
                // connection.
                this.camera.waitConnectJob()
                this.setupIoAndLaunch(msg)

                return;
            }

            is MMsgOnHandshake -> {
                Timber.tag("host-camera")
                Timber.d("handshake ${msg.code}")

                // The orientation falls back to DEFAULT_DEVICE_ORIENTATION when auto-rotate is off
                // on a non-tablet, when tempOrientation is still DeviceOrientationUnInit, or when
                // its rotation is ROTATION_UNKNOWN. For example, with auto-rotate off on a phone
                // the default is used whatever tempOrientation holds.
                if (msg.code == StreamingResponse.Accept) {
                    val currentOrientation =
                        if (this.camera.autoRotateSwitch.value || this.camera.isTabletDeviceFlag) when (val orientation = this.camera.tempOrientation) {
                            DeviceOrientationUnInit -> {
                                DEFAULT_DEVICE_ORIENTATION
                            }

                            is DeviceOrientation -> {
                                if (orientation.rotation == DeviceOrientationInfo.ROTATION_UNKNOWN) {
                                    DEFAULT_DEVICE_ORIENTATION
                                } else {
                                    orientation
                                }
                            }
                        } else {
                            DEFAULT_DEVICE_ORIENTATION
                        }

                    Timber.tag("host-camera")
                    Timber.d(
                        "orientation: ${this.camera.tempOrientation}, auto: ${this.camera.autoRotateSwitch.value}, final: $currentOrientation"
                    )

                    this.camera.sendOrientationInfo = true

                    // initialize encoder
                    this.camera.startEncoder(
                        this.camera.pipelineInfo,
                        true,
                        codecHandler,
                        encoderGuard,
                        onInputBuffer,
                        onCodecConfig,
                        onFormatChanged,
                        onEndOfStream,
                        onCodecError,
                        sendFrameData
                    )

                    // Ready is set only after the encoder has been started, so the next MMsgImage
                    // takes the Ready branch with an encoder in place.
                    this.camera.captureSample = true
                    this.camera.changePipelineState(PipelineState.Ready)
                } else {
                    // A rejected handshake, or one with a null code, is reported with the code
                    // name, which is null when the code is null. The pipeline state is not changed
                    // in this branch.
                    val pendingIntent = this.camera.reportPendingIntent
                    if (pendingIntent != null) {
                        val intent = Intent()
                        intent.putExtra(
                            "com.taldalio.common.BUNDLE_KEY_CAMERA_EVENT",
                            CameraEventReject(codeName = msg.code?.name)
                        )
                        pendingIntent.send(this.camera.context, 0, intent)
                    }
                }

                return;
            }

            is MMsgOnConnectFail -> {
                Timber.tag("host-camera")
                Timber.d("connect fail")

                // The failure is reported through the pending intent first, and then
                // waitConnectJob runs, just as in the connect path.
                val pendingIntent = this.camera.reportPendingIntent
                if (pendingIntent != null) {
                    val intent = Intent()
                    intent.putExtra("com.taldalio.common.BUNDLE_KEY_CAMERA_EVENT", CameraEventConnectFail())
                    pendingIntent.send(this.camera.context, 0, intent)
                }

                this.camera.waitConnectJob()
                return;
            }

            is MMsgUpdateNetworkInformation -> {
                // moduleInfo is replaced only when the message carries one, but networkInformation
                // is always replaced, even with null. Both copies leave a null streamingConfig
                // null.
                if (msg.moduleInfo != null) {
                    this.camera.moduleInfo = msg.moduleInfo
                    this.camera.streamingConfig = this.camera.streamingConfig?.copy(
                        moduleInfo = msg.moduleInfo
                    )
                }
                this.camera.networkInformation = msg.networkInformation
                this.camera.streamingConfig = this.camera.streamingConfig?.copy(
                    networkInformation = msg.networkInformation
                )
                this.camera.flagQueryNetwork = false
                return;
            }

            is MMsgEncoderEof -> {
                Timber.tag("host-camera")
                Timber.d("encoder eof, ${msg.signature}")
                return;
            }

            is MMsgEncoderConfig -> {
                Timber.tag("host-camera")
                Timber.d("encoder config")
                return;
            }

            is MMsgNetError -> {
                Timber.tag("host-camera")
                Timber.d("net error")

                val state = this.camera.changePipelineState(PipelineState.NetError)
                // The event is sent only when changePipelineState returns true and the camera is
                // not paused. The pause branch sets flagPause before it tears the pipeline down.
                if (state && !this.camera.flagPause) {
                    val pendingIntent = this.camera.reportPendingIntent
                    if (pendingIntent != null) {
                        val intent = Intent()
                        intent.putExtra("com.taldalio.common.BUNDLE_KEY_CAMERA_EVENT", CameraEventNetError())
                        pendingIntent.send(this.camera.context, 0, intent)
                    }
                }
                return;
            }

            is MMsgEncoderError -> {
                Timber.tag("host-camera")
                Timber.d("encoder error")

                // The encoder is released before a new one is started from the stored
                // pipelineInfo. Neither the pipeline state nor captureSample is touched here.
                this.camera.releaseEncoder()

                this.camera.startEncoder(
                    this.camera.pipelineInfo,
                    true,
                    codecHandler,
                    encoderGuard,
                    onInputBuffer,
                    onCodecConfig,
                    onFormatChanged,
                    onEndOfStream,
                    onCodecError,
                    sendFrameData
                )

                return;
            }

            is MMsgOrientation -> {
                Timber.tag("host-camera")
                Timber.d("msg orientation : ${msg.orientation}")
                return;
            }

            is MMsgStartMain -> {
                // After a pause the state is reset to Uninit, so the next frame runs the network
                // check and connect again. lastOrientation is cleared to -1, and the lens comes
                // from the message.
                if (this.camera.flagPause) {
                    this.camera.flagPause = false
                    this.camera.pipelineState = PipelineState.Uninit
                    this.camera.lastOrientation = -1
                    this.camera.lensFacing = msg.lensFacing
                }

                this.camera.logDebugInfo = true
                // The message's runnable runs on the main thread, through handleStartMain.
                withContext(Dispatchers.Main) { handleStartMain(msg) }

                return;
            }

            is MMsgStopMain -> {
                Timber.tag("host-camera")
                Timber.d("MMsgStopMain, source: ${msg.source}")

                // Every stop source, Stop included, needs a live cChannel. Without one, nothing is
                // stopped here.
                val cChannel = this.camera.cChannel

                if (cChannel == null) {
                    Timber.tag("host-camera")
                    Timber.e("channel closed")
                    return
                }

                when (msg.source) {
                    SourceTraceForStop.Stop -> {
                        return
                    }

                    SourceTraceForStop.SwitchCamera -> {
                        // toggle between front (0) and back (1)
                        val lensFacing =
                            if (this.camera.lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                                CameraCharacteristics.LENS_FACING_BACK
                            } else {
                                CameraCharacteristics.LENS_FACING_FRONT
                            }

                        // The order matters here: the encoder guard stops first, the new lens is
                        // stored, the pipeline is detached rather than destroyed, and finishSwitch
                        // then restarts the main job with that lens.
                        this.encoderGuard.stopEncoderGuardJob("stop-switch")
                        this.camera.lensFacing = lensFacing
                        this.camera.detachPipeline()
                        this.finishSwitch(cChannel, lensFacing)
                        return
                    }

                    SourceTraceForStop.Pause -> {
                        // Here the pipeline is destroyed, not detached. flagPause stays set until
                        // MMsgStartMain clears it.
                        this.camera.flagPause = true
                        this.encoderGuard.stopEncoderGuardJob("stop-pause")
                        this.camera.destroyPipeline()
                        return
                    }
                }
            }

            is MMsgAnalyze -> {
                // The analyze runnable runs on the main thread, like the start-main runnable.
                withContext(Dispatchers.Main) { handleAnalyze(msg) }
                return;
            }

            is MMsgImage -> {
                val cChannel = this.camera.cChannel
                if (cChannel == null) {
                    Timber.tag("host-camera")
                    Timber.e("channel closed")
                    return
                }

                val streamingConfig = this.camera.streamingConfig
                if (streamingConfig == null) {
                    Timber.tag("host-camera")
                    Timber.d("missing config")
                    return
                }

                // Every branch either closes the image or hands it to analyzeImage, so a frame is
                // never left unclosed.
                when (this.camera.pipelineState) {
                    PipelineState.Uninit -> {
                        // Without network information, or with one that carries no data, the
                        // frame is dropped and the state stays Uninit, so the next frame tries
                        // again.
                        if (this.camera.networkInformation == null || streamingConfig.networkInformation !is NetworkInformationOk) {
                            Timber.tag("host-camera")
                            Timber.d("missing network information")
                            msg.image.close()
                            return
                        }

                        this.camera.logDebugInfo = true
                        // The pipeline info is taken from this first frame. For example, a
                        // 1280x720 frame with rotationDegrees 90 gives PipelineInfo(90, format,
                        // Size(1280, 720)).
                        this.camera.pipelineInfo = (
                            PipelineInfo(
                                msg.image.imageInfo.rotationDegrees,
                                msg.image.format,
                                Size(msg.image.width, msg.image.height)
                            )
                        )
                        // Preparing is set before the connect, so later frames are closed until an
                        // accepted handshake sets Ready. The cast below always succeeds because of
                        // the check above.
                        this.camera.changePipelineState(PipelineState.Preparing)
                        (streamingConfig.networkInformation as? NetworkInformationOk)?.let {
                            this.camera.connect(
                                cChannel, it, streamingConfig.moduleInfo
                            )
                            msg.image.close()
                        }
                    }

                    PipelineState.Preparing -> {
                        msg.image.close()
                    }

                    PipelineState.Ready -> {
                        // cameraSwitch is set by finishSwitch. The first Ready frame after a
                        // switch rebuilds pipelineInfo from the new lens's frame and attaches it.
                        // The lens when only writes to the log.
                        if (this.camera.cameraSwitch) {
                            this.camera.logDebugInfo = true
                            this.camera.cameraSwitch = false
                            this.camera.pipelineInfo = (
                                PipelineInfo(
                                    msg.image.imageInfo.rotationDegrees,
                                    msg.image.format,
                                    Size(msg.image.width, msg.image.height)
                                )
                            )
                            this.camera.attachPipeline(this.camera.pipelineInfo)

                            when (this.camera.lensFacing) {
                                CameraCharacteristics.LENS_FACING_FRONT -> {
                                    Timber.tag("host-camera")
                                    Timber.d("LENS_FACING_FRONT")
                                }

                                CameraCharacteristics.LENS_FACING_BACK -> {
                                    Timber.tag("host-camera")
                                    Timber.d("LENS_FACING_BACK")
                                }

                                CameraCharacteristics.LENS_FACING_EXTERNAL -> {
                                    Timber.tag("host-camera")
                                    Timber.d("LENS_FACING_EXTERNAL")
                                }

                                else -> {
                                    Timber.tag("host-camera")
                                    Timber.d("LENS_FACING_UNKNOWN")
                                }
                            }
                        }

                        // reportLens is a one-shot flag, also set by finishSwitch, so the lens is
                        // reported once per switch.
                        if (this.camera.reportLens) {
                            this.camera.reportLens = false
                            this.camera.reportLensFacing(this.camera.lensFacing)
                        }

                        val imageReaderProxy = this.camera.imageReaderProxy
                        // Without an image reader proxy the frame is closed so that its buffer is
                        // freed.
                        if (imageReaderProxy == null) {
                            msg.image.close()
                            return
                        }
                        imageReaderProxy.analyzeImage(msg.image)
                    }

                    PipelineState.NetError -> {
                        msg.image.close()
                        // unhookForeground is called for each frame that arrives while in
                        // NetError, not just once.
                        this.camera.unhookForeground.invoke("pipeline net error state")
                    }

                    PipelineState.Shutdown -> {
                        msg.image.close()
                    }
                }

                return;
            }

            is MMsgControlBindPreview -> {
                val cChannel = this.camera.cChannel
                // Binding needs the control channel, which is passed on to bindPreview.
                if (cChannel == null) {
                    Timber.tag("host-camera")
                    Timber.e("channel closed")
                    return
                }

                this.camera.bindPreview(msg.view, msg.resInfo, cChannel)
                return;
            }

            is MMsgControlUnbindPreview -> {
                val cChannel = this.camera.cChannel
                // Unbinding needs the control channel just as binding does.
                if (cChannel == null) {
                    Timber.tag("host-camera")
                    Timber.e("channel closed")
                    return
                }

                this.camera.unbindPreview(cChannel)
                return;
            }

            is MMsgPrepareClose -> {
                // After Shutdown, every incoming frame is closed and nothing more is processed.
                this.camera.changePipelineState(PipelineState.Shutdown)
                return;
            }

            is MMsgPause -> {
                Timber.tag("host-camera")
                Timber.d("MMsgPause")
                // Pause goes through stopMainJob with the Pause source. The teardown itself
                // happens in the MMsgStopMain branch.
                this.camera.stopMainJob(SourceTraceForStop.Pause)
                return;
            }

            is MMsgResume -> {
                Timber.tag("host-camera")
                Timber.d("MMsgResume, ${msg.source}, ${this.camera.flagPause}")
                // Clearing networkInformation makes the Uninit frame path drop frames until new
                // information is stored, for example by MMsgUpdateNetworkInformation.
                this.camera.networkInformation = null
                this.camera.flagQueryNetwork = false
                this.camera.logDebugInfo = true

                val moduleInfo = this.camera.moduleInfo
                // Without moduleInfo, no network query is made and the camera is not rebound.
                if (moduleInfo == null) {
                    Timber.tag("host-camera")
                    Timber.e("info null, ${msg.source}")
                    return
                }

                this.camera.queryNetworkInformation()

                val cameraProviderFuture = this.camera.cameraProviderFuture
                val camera = this.camera
                // The listener runs on the main executor once the provider future completes.
                // runCatching only uses scope as its receiver and launches nothing, so a failure
                // from get or bindToLifecycle is caught and reported as a permission issue.
                cameraProviderFuture.addListener(
                    {
                        // rebind the camera and restart the main job once the provider is ready
                        this.scope.runCatching {
                            // isCameraActive is set before the bind, so it stays true even when
                            // the bind fails.
                            camera.isCameraActive = true
                            val cameraProvider = camera.cameraProviderFuture.get()
                            val cameraSelector = CameraSelector.Builder()
                                .requireLensFacing(camera.lensFacing)
                                .build()
                            val boundCamera = cameraProvider.bindToLifecycle(
                                camera.lifecycleOwner,
                                cameraSelector,
                                camera.useCasesAnalysis,
                                camera.useCasesPreview
                            )
                            Timber.tag("host-camera")
                            Timber.i("sensor rotation degrees: ${boundCamera.cameraInfo.sensorRotationDegrees}")
                            camera.sensorOrientationDegrees = boundCamera.cameraInfo.sensorRotationDegrees
                            // MMsgStartMain, with an empty runnable, is sent from controlHandler
                            // rather than from the main executor. If cChannel is null by then,
                            // nothing is sent.
                            camera.controlHandler.post {
                                camera.cChannel?.trySendBlocking(MMsgStartMain({}, camera.lensFacing))
                            }
                        }.onFailure {
                            Timber.tag("host-camera")
                            Timber.w(it, "camera resume")
                            camera.reportPermissionIssue()
                        }
                    },
                    this.camera.context.mainExecutor
                )

                return;
            }

            is MMsgAutoRotateSwitch -> {
                // The switch value is stored before the orientation is worked out, so the new
                // setting takes effect in this same call.
                this.camera.autoRotateSwitch.value = msg.isAuto

                val currentOrientation =
                    if (this.camera.autoRotateSwitch.value || this.camera.isTabletDeviceFlag) calcReportDeviceOrientation(this.camera.tempOrientation)
                    else DEFAULT_DEVICE_ORIENTATION

                if(this.camera.autoRotateSwitch.value){
                    Timber.tag("host-camera")
                    Timber.i("auto rotate switch on and current orientation = ${this.camera.tempOrientation}")
                }else{
                    Timber.tag("host-camera")
                    Timber.i("auto rotate switch off and current orientation = ${this.camera.tempOrientation}")
                }

                // skip if this rotation was already reported
                if (this.camera.reportedRotation == currentOrientation.rotation) {
                    return
                } else
                    this.camera.reportedRotation = currentOrientation.rotation

                this.camera.reportDisplayOrientation(
                    this.camera.lensFacing, currentOrientation, "auto-rotate)"
                )

                return;
            }

            is MMsgChangeRotation -> {
                // tempOrientation is stored even when the report below is skipped, so a later
                // handshake accept or auto-rotate change uses the newest value.
                this.camera.tempOrientation = msg.orientation
                val currentOrientation =
                    if (this.camera.autoRotateSwitch.value || this.camera.isTabletDeviceFlag) calcReportDeviceOrientation(this.camera.tempOrientation)
                    else DEFAULT_DEVICE_ORIENTATION

                // skip if this rotation was already reported
                if (this.camera.reportedRotation == currentOrientation.rotation) {
                    return
                } else
                    this.camera.reportedRotation = currentOrientation.rotation

                if(this.camera.autoRotateSwitch.value){
                    Timber.tag("host-camera")
                    Timber.i("auto rotate switch on and current orientation = ${this.camera.tempOrientation}")
                }else{
                    Timber.tag("host-camera")
                    Timber.i("auto rotate switch off and current orientation = ${this.camera.tempOrientation}")
                }

                this.camera.reportDisplayOrientation(
                    this.camera.lensFacing,
                    currentOrientation,
                    "rotation(${msg.source})"
                )
                return;
            }

            else -> return
        }
    }

    /**
     * The IoProxy runs on the camera's scope and dispatcher, and a send failure goes to
     * abortSendBuffer with encoderGuard. The proxy is replaced even when streamingConfig is null,
     * but in that case no handshake is launched.
     */
    private fun setupIoAndLaunch(msg: MMsgOnConnect) {
        this.camera.ioProxy = IoProxy(
            scope = this.camera.scope,
            dispatcher = this.camera.dispatcher,
            io = msg.io,
            readFrameCounter = { this.camera.countFrames() },
            onFail = { e, source -> this.camera.abortSendBuffer(encoderGuard, e, source) },
        )

        val streamingConfig = this.camera.streamingConfig ?: return

        // Because a fresh SupervisorJob is passed, that job becomes the coroutine's parent instead
        // of the scope's job. A failing handshake therefore does not cancel this.scope, and
        // cancelling this.scope does not cancel the handshake.
        this.scope.launch(SupervisorJob()) {
            this@HostCameraControlLoopHandler.camera.handshake(this, msg, streamingConfig)
        }
    }

    private suspend fun handleStartMain(msg: MMsgStartMain) {
        // The runnable runs in the caller's context, which invoke switches to Dispatchers.Main.
        msg.runnable.run()
    }

    private suspend fun handleAnalyze(msg: MMsgAnalyze) {
        // As with start-main, the caller has already switched to Dispatchers.Main.
        msg.runnable.run()
    }

    private fun finishSwitch(
        cChannel: SendChannel<Any>, lensFacing: Int
    ) {
        // These three flags make the first Ready frame rebuild and attach the pipeline, report the
        // new lens once, and send orientation info again.
        this.camera.cameraSwitch = true
        this.camera.reportLens = true
        this.camera.sendOrientationInfo = true

        // startMainJob is given the control channel and the new lens. Its size callback passes the
        // lens, resolution info and sizes to dumpSizeList.
        this.camera.startMainJob(cChannel, lensFacing) { facing, resInfo, sizes ->
            this.camera.dumpSizeList(facing, resInfo, sizes)
        }
    }
}
