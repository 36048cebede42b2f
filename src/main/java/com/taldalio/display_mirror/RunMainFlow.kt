package com.taldalio.display_mirror

import android.media.MediaCodec
import android.os.Build
import android.util.Size
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.NetworkProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import timber.log.Timber

/**
 * The mirror message handler: one pass per message taken from the main channel, in order. Written
 * after the older service handler (MirrorServiceMessageHandler.kt) for the pipeline of HostMirror:
 * connect and handshake first, then projection, then the reader, rotation and encoder pipeline
 * while the virtual display is resumed.
 */
internal suspend fun runMainFlow(
    msg: Any,
    mirror: HostMirror,
    streamingType: StreamingType,
    param: ProjectionParam,
    key: ConnectKey,
    channel: Channel<Any>,
    startId: Int,
    encoderGuard: EncoderGuard,
    onCodecConfig: suspend (Long) -> Unit,
    onEndOfStream: suspend (Long, EosCond) -> Unit,
    onCodecError: suspend (Long, MediaCodec, MediaCodec.CodecException) -> Unit,
    scope: CoroutineScope,
    network: NetworkProfile,
): Unit = with(mirror) {
    when (msg) {
        is MMsgDebug -> return

        is MMsgOnConnect -> {
            waitConnectJob()
            ioProxy = IoProxy(
                scope,
                dispatcher,
                msg.io,
                FrameCountRunner(mirror)::invoke,
                SendErrorHandler(encoderGuard, scope, channel)::invoke,
            )
            // A handshake that throws becomes null, which is reported like a failed connect.
            val response = runCatching {
                beginHandshake(
                    streamingType,
                    param.accessToken,
                    sessionConfig.displayParameters.degreeZeroAlignmentDimensionInfo,
                )
            }.getOrNull()
            Timber.tag("host-mirror").d("handshake $response")
            reportStatus(key, mirrorEvent(response))

            if (response != StreamingResponse.Accept && response != StreamingResponse.AcceptWithAudioSupport) {
                ioProxy = null
                msg.closeMessageIo
                unhookForeground()
                onStopSelf()
                return
            }
            // Before API 34 no captured-content size arrives, so the session starts with the
            // display's size and the layout the caller gave (the older handler likewise set Ready
            // before connecting there).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                cacheSize = Size(param.virtualMetrics.realWidth, param.virtualMetrics.realHeight)
                cacheLayout = param.initLayout
                setPhase(ProjectionPhase.Ready)
            }
            // The projection starts once the PC accepted; the display box then reports its status
            // (and from API 34 the content size) through the channel.
            initPipeline(param, channel, startId)
        }

        is MMsgOnConnectFail -> {
            Timber.tag("host-mirror").d("connect fail")
            waitConnectJob()
            reportStatus(key, MirrorEventConnectFail(triggerType = 0))
            unhookForeground()
            onStopSelf()
        }

        is MMsgContentResize -> {
            Timber.tag("host-mirror").d("content resize: ${msg.size}, $phase")
            when (phase) {
                ProjectionPhase.Init -> {
                    cacheSize = msg.size
                    setPhase(ProjectionPhase.Ready)
                    if (virtualDisplayStatus == VirtualDisplayStatus.Resumed) {
                        buildPipeline(sessionConfig, encoderGuard, onCodecConfig, onEndOfStream, onCodecError)
                    }
                }

                ProjectionPhase.Ready -> {
                    cacheSize = msg.size
                    onContentResize(channel, cacheLayout, msg.size)
                    reportStatus(key, MirrorEventDisplayResize())
                }
            }
        }

        is MMsgDisplayStatus -> {
            Timber.tag("host-mirror").d("display: ${msg.status}, $phase")
            // A repeated status is dropped, so a second Resumed cannot build a second pipeline.
            if (virtualDisplayStatus == msg.status) return
            setVirtualDisplayStatus(msg.status)
            reportDisplayStatus(msg.status)
            when (msg.status) {
                VirtualDisplayStatus.Resumed -> {
                    // Before the first content size the pipeline has no size; it is built then.
                    if (phase == ProjectionPhase.Ready && encoderHost == null) {
                        buildPipeline(sessionConfig, encoderGuard, onCodecConfig, onEndOfStream, onCodecError)
                    }
                }

                VirtualDisplayStatus.Paused, VirtualDisplayStatus.Stop -> releasePipeline()
            }
        }

        is MMsgLayoutChange -> {
            Timber.tag("host-mirror").d("layout: ${msg.previousLayout} -> ${msg.layout}")
            cacheLayout = msg.layout
            ioProxy?.reportDisplayOrientation(msg.layout, msg.cutout)
            // The reader is built for one layout, so a new one replaces it.
            releaseImageReader("layout change")
            buildImageReader(cacheSize, msg.layout)
            attachWriter()
            attachReader()
        }

        is MMsgContentVisibility -> {
            Timber.tag("host-mirror").d("content visibility: ${msg.visibility}")
        }

        is MMsgClose -> {
            Timber.tag("host-mirror").d("close: ${msg.source}")
            reportStatus(key, MirrorEventManualStop())
            internalStop()
            unhookForeground()
            onStopSelf()
        }

        is MMsgSetResolution -> {
            // An unknown spec leaves the session config unchanged.
            val next = validConfigList?.get(msg.resolutionSpec) ?: run {
                Timber.tag("host-mirror").w("failed to set ${msg.resolutionSpec}")
                return
            }
            sessionConfig = next
            if (encoderHost != null) {
                rebuildPipeline(channel, next, encoderGuard, onCodecConfig, onEndOfStream, onCodecError)
            }
        }

        is MMsgEncoderConfig -> {
            encoderGuard.resetEncoderGuardJob(msg.signature)
            // HintIM is reported once per session.
            if (!hintIm) {
                hintIm = true
                reportStatus(key, MirrorEventHintIM())
            }
        }

        is MMsgEncoderEos -> {
            Timber.tag("host-mirror").d("end of stream, ${msg.signature}, ${msg.cond}")
        }

        is MMsgEncoderGuardRestart -> {
            // Only the guard of the current encoder restarts it.
            if (msg.signature != HostMirror.eSignature.get()) return
            rebuildPipeline(channel, sessionConfig, encoderGuard, onCodecConfig, onEndOfStream, onCodecError)
        }

        is MMsgEncoderError -> {
            Timber.tag("host-mirror").d("error: ${msg.e.errorCode}, recover: ${msg.e.isRecoverable}, ${msg.e.isTransient}")
            stopPipeline()
            startErrorRecoverJob(channel, msg.signature, HostMirror.eKey.incrementAndGet())
        }

        is MMsgErrorHandler -> {
            rebuildPipeline(channel, sessionConfig, encoderGuard, onCodecConfig, onEndOfStream, onCodecError)
        }

        is MMsgNetError -> {
            encoderGuard.cancelEncoderGuardJob("net error")
            reportStatus(key, MirrorEventConnectFail(triggerType = 1))
            internalStop()
            unhookForeground()
            onStopSelf()
        }

        is MMsgConnectivityReport -> {
            Timber.tag("host-mirror").d("probe report, ${msg.report}")
        }

        is MMsgNetworkModeChange -> onNetworkModeChange(network, msg.networkInformation, key)

        else -> Timber.tag("host-mirror").w("unhandled message $msg")
    }
}
