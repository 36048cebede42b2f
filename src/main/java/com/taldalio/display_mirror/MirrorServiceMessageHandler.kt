/*
 * Dispatches each MMsg sent to the mirror service and drives one mirroring session, from taking
 * the message scope through the handshake to encoder start, stop and restart. State kept on
 * MirrorService, such as encoderState, virtualDisplayStatus, phase, cChannel, netIo, imageReader
 * and sessionConfig, is read and changed across messages, so the order in which messages arrive
 * decides what each branch does. On API 34 and above, the scope message starts projection and the
 * connection is made later, when MMsgCheckContentComplete runs. Below API 34, the scope message
 * connects first and projection starts only after an accepted handshake. The EOF and restart
 * branches stop the encoder job, mark it Uninit and release the codec while holding rwSemaphore,
 * then build a new image reader and start the encoder again.
 */
package com.taldalio.display_mirror

import android.content.Intent
import android.os.Build
import android.os.Message
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.NetworkProfile
import com.taldalio.devstub.sameNetwork
import com.taldalio.log_utils.LogFilter
import com.taldalio.nsdtool.remoteAddress
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The deferred is completed with the first producer scope, and MMsgContentVisibility later awaits
 * it. The network profile is what MMsgNetworkModeChange compares against, and key is the value
 * passed to reportStatus in most branches.
 */
internal suspend fun MirrorService.handleMirrorMessage(
    msg: MMsg,
    deferred: CompletableDeferred<ProducerScope<MMsg>?>,
    data: Intent,
    streamingType: StreamingType,
    network: NetworkProfile,
    port: Int,
    key: ConnectKey,
    serviceScope: CoroutineScope,
    accessToken: String,
) {
    // Nothing follows this when, so a branch without an explicit return still ends the call.
    when (msg) {
        is MMsgDebug -> return
        is MMsgScope -> {
            // only the first scope is taken, later ones are closed
            if (!deferred.complete(msg.scope)) {
                // complete returns false once the deferred already holds a scope, so a second
                // scope is closed and none of the session setup below runs again.
                msg.scope.close()
                return
            }
            // The message is sent back only after the scope has been accepted.
            val maskMsg = Message.obtain().apply {
                what = 1
            }
            sendMessageBack(maskMsg)

            // This local key shadows the key parameter, so the session-init report uses the
            // service's connectKey and is skipped when that is null.
            val key = this.connectKey
            if (key != null) {
                this.reportStatus(key = key, mirrorEvent = MirrorEventSessionInit(pendingIntent = updateContentPendingIntent))
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                displayBox = startProjection(msg.scope, data, streamingType)
                msg.scope.send(MMsgDisplayStatus(VirtualDisplayStatus.Resumed))
            } else {
                // Below API 34 there is no resolution-detection step, so the phase is set to Ready
                // directly before connecting.
                phase = ProjectionPhase.Ready
                connect(msg.scope, network, port)
            }
        }

        is MMsgLoadMessenger -> {
            // The contains check keeps each messenger in the pool only once, even if it is loaded
            // twice.
            if (!messengerPool.contains(msg.messenger))
                messengerPool.add(msg.messenger)
            return
        }

        is MMsgOnConnect -> {
            Timber.tag("mirror-service").d("connect, ${LogFilter.hideIp(msg.io.remoteAddress())}")
            waitConnectJob()
            // runCatching turns any handshake exception into a null response, which fails the
            // Accept check below, so a thrown error and a rejection take the same shutdown path.
            val response = runCatching {
                this.beginHandshake(msg.io, streamingType, accessToken)
            }.getOrNull()
            Timber.tag("mirror-service").d("handshake $response")
            val mirrorEvent = this.mirrorEvent(response)
            reportStatus(key = key, mirrorEvent = mirrorEvent)

            if (response != StreamingResponse.Accept) {
                // The socket is closed on Dispatchers.IO, then the foreground service is unhooked
                // and the service stops itself.
                withContext(Dispatchers.IO) {
                    msg.io.close()
                }
                unhookForegroundService()
                stopSelf()
                return
            }

            // The current display status is reported on the accepted connection before the encoder
            // is started or stopped to match it.
            reportDisplayStatus(channel = msg.scope, io = msg.io, status = virtualDisplayStatus)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // if display is off at this point, we wait until we get valid display
                if (virtualDisplayStatus == VirtualDisplayStatus.Resumed) {
                    when (encoderState) {
                        EncoderState.Running -> { /* ignore */
                        }
                        // An existing image reader is reused, and a new one is made only when the
                        // field is null.
                        EncoderState.Uninit -> {
                            if (imageReader == null)
                                imageReader = createImageReader()
                            startEncoderJob(msg.scope, msg.io, streamingType, "source0")
                        }

                        EncoderState.ErrorRecovering -> TODO()
                    }
                } else if (virtualDisplayStatus == VirtualDisplayStatus.Paused) {
                    when (encoderState) {
                        // Stopping the job, marking it Uninit and releasing the codec means a
                        // later Resumed status takes the Uninit path and starts a new encoder.
                        EncoderState.Running -> {
                            stopEncoderJob()
                            setEncoderState(EncoderState.Uninit)
                            releaseCodec()
                        }

                        EncoderState.Uninit -> { /* ignore */
                        }

                        EncoderState.ErrorRecovering -> TODO()
                    }
                }
            } else {
                // Below API 34 projection starts here, so only after the handshake returned
                // Accept.
                displayBox = startProjection(msg.scope, data, streamingType)
            }
        }

        is MMsgOnConnectFail -> {
            Timber.tag("mirror-service").d("connect fail")

            waitConnectJob()
            // A failed connect reports MirrorEventConnectFail and unhooks the foreground service,
            // but it does not call stopSelf as the rejected-handshake path does.
            reportStatus(key = key, mirrorEvent = MirrorEventConnectFail())
            unhookForegroundService()
            return
        }

        is MMsgConnectivityReport -> {
            Timber.tag("mirror-service").d("probe report, ${msg.report}")
            return
        }

        is MMsgNetworkModeChange -> {
            Timber.tag("mirror-service").d("net mode, ${msg.networkInformation}")
            val newMode = msg.networkInformation.networkProfile
            Timber.tag("mirror-service").i("Net changed: [${network.netType}] -> [${newMode.netType}]")
            // The check compares only netType, so a change within the same type of network leaves
            // the session running.
            val sameMode = network.netType.sameNetwork(newMode.netType)
            if (!sameMode) {
                Timber.tag("mirror-service").d("encoder state: $encoderState")
                when (encoderState) {
                    EncoderState.Running -> {
                        stopEncoderJob()
                        setEncoderState(EncoderState.Uninit)
                    }

                    EncoderState.Uninit -> { }
                    EncoderState.ErrorRecovering -> { }
                }

                // On a real network change, the encoder is stopped if it was running and the
                // session is reported as a connect failure.
                reportStatus(key = key, mirrorEvent = MirrorEventConnectFail())
                unhookForegroundService()
            }
        }

        is MMsgClose -> {
            Timber.tag("mirror-service").d("close: ${msg.source}")
            // A close reports MirrorEventManualStop, stops the encoder job and unhooks the
            // foreground service without stopping the service itself.
            reportStatus(key = key, mirrorEvent = MirrorEventManualStop())
            stopEncoderJob()
            unhookForegroundService()

            return
        }

        is MMsgSetResolution -> {
            Timber.tag("mirror-service").d("resolution: ${msg.resolutionSpec}")
            // A spec that has no entry in validConfigList is only logged, and both resolutionSpec
            // and sessionConfig keep their old values.
            val nextConfig = validConfigList[msg.resolutionSpec]
            if (nextConfig == null) {
                Timber.tag("mirror-service").w("failed to set ${msg.resolutionSpec}")
                return
            }
            resolutionSpec = msg.resolutionSpec
            sessionConfig = nextConfig
            when (encoderState) {
                EncoderState.Uninit -> {}
                // Both fields are already updated when stopEncoder runs, and only a running
                // encoder is touched.
                EncoderState.Running -> stopEncoder()
                EncoderState.ErrorRecovering -> { }
            }
            return
        }

        is MMsgDisplayStatus -> {
            Timber.tag("mirror-service").d("display: ${msg.status}, $phase")
            val channel = cChannel
            if (channel == null) {
                Timber.tag("mirror-service").e("channel null 2")
                return
            }
            // A repeated status is dropped, so a second Resumed does not try to start the encoder
            // again.
            if (virtualDisplayStatus == msg.status) {
                Timber.tag("mirror-service").w("display status dup, ${msg.status}")
                return
            }
            // The status is stored before the phase check, so it is recorded even when detection
            // returns early or no connection exists yet.
            virtualDisplayStatus = msg.status

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                when (phase) {
                    // During resolution detection a test reader is bound to the display surface,
                    // and neither a status report nor an encoder change happens.
                    ProjectionPhase.DetectResolution -> {
                        val reader = createImageReaderForTest(channel)
                        imageReader = reader
                        displayBox?.setSurface(reader.surface)
                        return
                    }
                    ProjectionPhase.Ready -> {}
                }
            }

            // Without netIo the stored status is left for MMsgOnConnect, which reads
            // virtualDisplayStatus once the connection is made.
            val io = netIo ?: return
            reportDisplayStatus(channel = channel, io = io, status = msg.status)
            displayBox?.dump()
            // Only Resumed and Paused change the encoder, and a Stop status leaves it as it is.
            if (msg.status == VirtualDisplayStatus.Resumed) {
                when (encoderState) {
                    EncoderState.Uninit -> {
                        if (imageReader == null)
                            imageReader = createImageReader()
                        startEncoderJob(channel, io, streamingType, "source1")
                    }

                    EncoderState.Running -> { /* ignore */
                    }

                    EncoderState.ErrorRecovering -> TODO()
                }
            } else if (msg.status == VirtualDisplayStatus.Paused) {
                when (encoderState) {
                    EncoderState.Uninit -> { /* ignore */
                    }

                    EncoderState.Running -> {
                        stopEncoderJob()
                        setEncoderState(EncoderState.Uninit)
                        releaseCodec()
                    }

                    EncoderState.ErrorRecovering -> TODO()
                }
            }
            return
        }

        is MMsgEncoderEof -> {
            Timber.tag("mirror-service").d("MMsgEncoderEof, $encoderState")
            val channel = cChannel
            if (channel == null) {
                Timber.tag("mirror-service").e("channel null 3")
                return
            }

            when (encoderState) {
                EncoderState.Running -> {
                    stopEncoderJob()
                    setEncoderState(EncoderState.Uninit)
                }

                EncoderState.Uninit -> { }
                EncoderState.ErrorRecovering -> { }
            }

            // The permit is acquired on Dispatchers.IO and released right after releaseCodec, so
            // releaseCodec runs only while rwSemaphore is held.
            withContext(Dispatchers.IO) {
                rwSemaphore.acquire()
            }
            releaseCodec()
            rwSemaphore.release()

            // A new image reader is always created here, unlike the Resumed path, which reuses an
            // existing one.
            imageReader = createImageReader()
            Timber.tag("mirror-service").d("metrics: $virtualMetrics")
            Timber.tag("mirror-service").d("change config: $sessionConfig")
            startEncoderJob(channel, msg.io, streamingType, "source2")
            return
        }

        is MMsgCheckContentComplete -> {
            Timber.tag("mirror-service").d("MMsgCheckContentComplete, $encoderState")
            val channel = cChannel
            if (channel == null) {
                Timber.tag("mirror-service").e("channel null 4")
                return
            }
            // The torn-down surface is released, and imageReader is cleared before close so the
            // field never points at a closed reader.
            displayBox?.teardownSurface()?.apply { release() }

            imageReader?.apply {
                imageReader = null
                close()
            }

            val metrics = virtualMetrics
            val dim = getDegreeZeroContentDimension()
            // The dimension is used for both width pairs of the metrics, while the previous
            // density is kept.
            virtualMetrics = VirtualMetrics(dim.width, dim.height, metrics.density, dim.width, dim.height)
            mirrorParam = createMirrorParam(virtualMetrics, streamingType)
            validConfigList = mirrorParam.validConfigs()
            // fall back to the first other resolution when the current one is not valid anymore
            sessionConfig = validConfigList[resolutionSpec] ?: run {
                // This takes the first other entry in declaration order that has a valid config.
                // It throws if no such entry exists.
                val specs = ResolutionSpecs.entries.firstOrNull { it != resolutionSpec && validConfigList[it] != null }
                    ?: throw IllegalArgumentException("config invalid")
                // For example, if the current spec and the first other entry have no config but
                // the third entry does, the third becomes resolutionSpec, and the !! cannot fail
                // because the filter checked it.
                resolutionSpec = specs
                validConfigList[specs]!!
            }
            // On API 34 and above this is where detection ends, since phase becomes Ready and the
            // connection is opened on the saved channel.
            phase = ProjectionPhase.Ready

            connect(channel, network, port)
            return
        }

        is MMsgEncoderRestart -> {
            // The steps are the same as in the EOF branch, but the state is checked first and a
            // new reader is built before the encoder is started with the message's io.
            Timber.tag("mirror-service").d("MMsgEncoderRestart, $encoderState")
            val channel = cChannel
            if (channel == null) {
                Timber.tag("mirror-service").e("channel null 5")
                return
            }
            when (encoderState) {
                EncoderState.Running -> {
                    stopEncoderJob()
                    setEncoderState(EncoderState.Uninit)
                }

                EncoderState.Uninit -> { /* do nothing */
                }

                EncoderState.ErrorRecovering -> TODO()
            }

            withContext(Dispatchers.IO) {
                rwSemaphore.acquire()
            }
            releaseCodec()
            rwSemaphore.release()

            imageReader = createImageReader()
            Timber.tag("mirror-service").d("metrics: $virtualMetrics")
            Timber.tag("mirror-service").d("change config: $sessionConfig")
            startEncoderJob(channel, msg.io, streamingType, "source3")
            return
        }

        is MMsgEncoderConfig -> {
            Timber.tag("mirror-service").d("MMsgEncoderConfig")
            // The hintIm flag makes MirrorEventHintIM go out once while the flag stays true,
            // however many config messages arrive.
            if (!hintIm) {
                hintIm = true
                reportStatus(key = key, mirrorEvent = MirrorEventHintIM())
            }

            return
        }

        is MMsgNetError -> {
            val state = encoderState
            when (state) {
                EncoderState.Uninit -> {}
                EncoderState.ErrorRecovering -> {}
                EncoderState.Running -> {
                    stopEncoderJob()
                    setEncoderState(EncoderState.Uninit)
                }
            }

            // netIo is cleared before close, so later display-status and encoder-event messages
            // find it null and return early.
            netIo?.apply {
                netIo = null
                close()
            }

            unhookForegroundService()
            stopSelf()
            return
        }

        is MMsgContentResize -> {
            Timber.tag("mirror-service").d("content resize: (${msg.width}, ${msg.height})")
            if (cChannel == null) {
                Timber.tag("mirror-service").e("channel null 6")
                return
            }

            when (phase) {
                ProjectionPhase.DetectResolution -> {
                    // In the detection phase the reported size is stored and stopEncoder is
                    // called, and the phase stays as it is.
                    contentDimension = DimensionInfo(width = msg.width, height = msg.height)
                    stopEncoder()
                }

                ProjectionPhase.Ready -> {
                    val mediaWidth = mirrorParam.metrics.realWidth
                    val mediaHeight = mirrorParam.metrics.realHeight

                    // same size or only rotated: nothing to do
                    val fitRot = (mediaWidth == msg.width && mediaHeight == msg.height) ||
                            (mediaWidth == msg.height && mediaHeight == msg.width)
                    // For example, with media 1080×2400 a message of 2400×1080 is only a rotation
                    // and is ignored, while 1080×2000 stops a running encoder and reports
                    // MirrorEventDisplayResize.
                    if (fitRot) {
                        Timber.tag("mirror-service").d("resize: (${msg.width}, ${msg.height}) rotation")
                        return
                    }

                    Timber.tag("mirror-service").d("resize: (${msg.width}, ${msg.height})")
                    val state = encoderState
                    when (state) {
                        EncoderState.Uninit -> {}
                        EncoderState.ErrorRecovering -> {}

                        EncoderState.Running -> {
                            stopEncoderJob()
                            setEncoderState(EncoderState.Uninit)
                        }
                    }
                    // This branch does not restart the encoder after the resize, and only the
                    // report goes out.
                    reportStatus(key = key, mirrorEvent = MirrorEventDisplayResize())
                    return
                }
            }
            return
        }

        is MMsgContentVisibility -> {
            Timber.tag("mirror-service").d("content visibility: ${msg.visibility}")

            // Only content becoming visible on API 34 and above is acted on, and the other cases
            // return at once.
            if (!msg.visibility) return
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return

            when (virtualDisplayStatus) {
                VirtualDisplayStatus.Stop -> {
                    // await suspends until the first scope has completed the deferred, then a
                    // Resumed status is sent into that scope, and the send is skipped if the scope
                    // is null.
                    deferred.await()?.send(MMsgDisplayStatus(VirtualDisplayStatus.Resumed))
                    return
                }
                VirtualDisplayStatus.Paused -> { return }
                VirtualDisplayStatus.Resumed -> { return }
            }
        }

        is MMsgErrorHandler -> {
            val channel = cChannel
            if (channel == null) {
                Timber.tag("mirror-service").e("channel null 8")
                return
            }

            // A failed restart resets the encoder state and ends the session with a report.
            runCatching {
                if (imageReader == null) {
                    imageReader = createImageReader()
                }
                // This retry is the message scheduled by the MMsgEncoderError branch, and it
                // reuses the io carried by that error.
                startEncoderJob(channel, msg.io, streamingType, "source5")
            }.onFailure { e ->
                Timber.tag("mirror-service").e(e, "encoder restart failed")
                setEncoderState(EncoderState.Uninit)
                reportStatus(key = key, mirrorEvent = MirrorEventConnectFail())
                unhookForegroundService()
            }
            return
        }

        is MMsgEncoderError -> {
            Timber.tag("mirror-service").d("error: ${msg.e.errorCode}, recover: ${msg.e.isRecoverable}, ${msg.e.isTransient}")
            val channel = cChannel
            if (channel == null) {
                Timber.tag("mirror-service").e("channel null 7")
                return
            }

            // The encoder job is stopped and the state is set to ErrorRecovering before the retry
            // is scheduled.
            stopEncoderJob()
            setEncoderState(EncoderState.ErrorRecovering)

            // stopErrorRecoverJob is called before errorRecoverJob is replaced by the new launch.
            stopErrorRecoverJob()
            // After 1000 ms the launched job sends MMsgErrorHandler into cChannel, which tries to
            // start the encoder again with the same io.
            errorRecoverJob = serviceScope.launch {
                delay(1000)
                channel.send(MMsgErrorHandler(msg.io))
            }
            return
        }

        is MMsgEMsg -> {
            val channel = cChannel
            if (channel == null) {
                Timber.tag("mirror-service").e("channel null 9")
                return
            }

            // An encoder event is handled only when the channel, the codec and netIo are all
            // non-null, and otherwise it is dropped without a log.
            val codec = mediaCodec ?: return
            val io = netIo ?: return
            dispatchEncoderEvent(
                channel = channel,
                io = io,
                eMsg = msg.eMsg,
                codec = codec,
                dLayout = dLayout,
                scope = serviceScope
            )
        }
    }
}
