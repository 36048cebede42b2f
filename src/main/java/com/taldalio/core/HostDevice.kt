/*
 * Models one paired PC as an actor. A channelFlow collected in controlJob hands back its own send
 * channel through a deferred. Every public suspend call posts an HdMsg into that channel, and
 * calls that return something await a CompletableDeferred carried in the message. The hdMsg*
 * handlers keep the connection state: LE link, handshake, connect key, access token, socket state,
 * AP data and projection task. Most commands bound for the PC go to DevicePool only after the
 * handshake. LE events and dispatcher callbacks arrive as HdMsgLeEvent and HdMsgLeTaskCallback*
 * messages: hdMsgEmit applies their effect on this state, and dispatchHdMsgEmit passes them on to
 * the LE listeners and IHostSupport. create must finish before any other call, because channel()
 * throws until cChannel is set and again after destroy.
 */
package com.taldalio.core

import android.app.PendingIntent
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.taldalio.common.CameraEvent
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.bluetooth.TaskDispatcher
import com.taldalio.core.bluetooth.message.ActivateState
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devstub.RecordTag
import com.taldalio.display_mirror.MirrorEvent
import com.taldalio.display_mirror.MirrorEventConnectFail
import com.taldalio.display_mirror.MirrorEventManualStop
import com.taldalio.display_mirror.MirrorEventSessionInit
import com.taldalio.display_mirror.MirrorEventStart
import com.taldalio.display_mirror.MirrorEventStop
import com.taldalio.display_mirror.UpdateContentType
import com.taldalio.network.NetworkChangeResult
import com.taldalio.network.NetworkInformation
import com.taldalio.network.NetworkReport
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * One paired PC: an actor over [HdMsg]. The public calls send a message into the actor's own
 * channel and, where they answer, await its deferred; the handlers in HostDeviceMsgHandler.kt run
 * one message at a time, so the state below is only touched by the actor.
 */
class HostDevice internal constructor(
    private val lifecycleScope: CoroutineScope,
    private val context: Context,
    private val leEvent: ILeEvent,
    private val leTaskCallbackMain: ILeTaskCallbackMain,
    private val leTaskCallbackMessage: ILeTaskCallbackMessage,
    private val hostSupport: IHostSupport,
    private val devicePool: DevicePool,
    private val deviceDb: IDeviceDb,
    private val infoPool: DeviceInfoPool,
    private val extInfo: ExtInfo,
    val uuid: UUID,
    val deviceMacAddress: String,
    private val device: BluetoothDevice,
    val createType: CreateType,
) {
    /** Set when the PC asked to forget this phone; the pool then deletes the record on disconnect. */
    var remoteForgetFlag: Boolean = false

    /** Set when this phone sent the forget; the pool then deletes the record on disconnect. */
    var localForgetFlag: Boolean = false

    /**
     * True after a local activate or an activate request from the PC; only a local deactivate
     * clears it, and an LE disconnect leaves it as it is.
     */
    internal var deviceActive: Boolean = false
    /**
     * Taken from the handshake-complete callback and reset to null on LE disconnect.
     */
    internal var accessToken: String? = null
    /**
     * Starts at Fail and is overwritten by every socket-state report, even before a handshake; an
     * LE disconnect puts it back to Fail.
     */
    internal var socketState: NetworkChangeResult = NetworkChangeResult.Fail
    /**
     * Gate for nearly all commands to the PC. Only the handshake-complete callback sets it and LE
     * disconnect clears it, so an LE connect alone leaves it false.
     */
    internal var handshakeDone: Boolean = false
    /**
     * Set on LE connect and replaced when the handshake completes. An LE disconnect does not clear
     * it, so handlers that check only the key (disconnect notice, camera report) still see the old
     * key.
     */
    internal var connectKey: ConnectKey? = null
    /**
     * Null until the first AP-mode update arrives; after that it is enabled only when the PC
     * reports the AP open with a non-null SSID, and disabled otherwise.
     */
    internal var apData: ApDataPack? = null
    internal var lastRecordTag: RecordTag = RecordTag.INVALID_TAG
    internal val eventQueue: MutableList<HdMsg> = mutableListOf()
    internal var cChannel: SendChannel<HdMsg>? = null
    /**
     * Follows LE connect and disconnect events only.
     */
    internal var leConnected: Boolean = false
    /**
     * Holds idle, mirror or camera. Mirror events and shareCameraStream set it; stop events and an
     * Idle projection status put it back to idle.
     */
    private var projectionTask: ProjectionTask = ProjectionTaskIdle()
    /**
     * Built by the first successful start-connection and reused by later ones; destroy clears it
     * and tears down its GATT.
     */
    private var taskDispatcher: TaskDispatcher? = null
    /**
     * The coroutine that collects the actor flow; destroy cancels it.
     */
    private var controlJob: Job? = null

    suspend fun create() {
        val flow = channelFlow<HdMsg> {
            // The flow hands its own producer scope to the collector first, so the public calls
            // get a channel into this loop.
            send(HdMsgScope(this))
            // awaitClose keeps the producer open, so the flow and its collector live until the
            // channel is closed or the collecting job is cancelled.
            awaitClose {
                Timber.tag("hd").d("await close, hd msg")
            }
        }
        // Receives the send channel that becomes cChannel. It is handed to both the collect and
        // completion handlers, and create suspends on it below.
        val deferred = CompletableDeferred<SendChannel<HdMsg>?>()
        // Messages are collected one at a time on Dispatchers.Default, so a handler that suspends
        // holds up every later message.
        controlJob = lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            val loopScope = this
            flow.cancellable()
                .onStart { controlFlowStart() }
                .onCompletion { controlFlowCompletion(deferred, it) }
                .collect { msg -> hostDeviceMsg(msg, deferred, loopScope) }
        }
        // Suspends until the deferred is completed. A null result leaves cChannel null, so every
        // later public call throws from channel().
        cChannel = deferred.await()
        d(Tags.HostManager, "host device created, $deviceMacAddress, $createType")
    }

    suspend fun destroy() {
        d(Tags.HostManager, "host device destroy, $deviceMacAddress")
        // The channel is closed before the collector is cancelled. Each field is nulled before its
        // teardown, so a second destroy does nothing.
        cChannel?.also {
            cChannel = null
            it.close()
        }
        controlJob?.also {
            controlJob = null
            it.cancel()
        }
        taskDispatcher?.also {
            taskDispatcher = null
            // The pool wrapper for this address is released from the GATT teardown callback, while
            // release() runs as soon as deviceDestroyGatt returns.
            it.deviceDestroyGatt {
                devicePool.releaseDeviceWrapper(deviceMacAddress)
            }
            it.release()
        }
    }

    /**
     * Every public call goes through here. It throws before create has set the channel and after
     * destroy has cleared it.
     */
    private fun channel(): SendChannel<HdMsg> = cChannel ?: throw RuntimeException("channel null")

    /**
     * Each query posts a message with its own deferred and suspends until the actor completes it;
     * if nothing completes it, the caller stays suspended.
     */
    suspend fun isActive(): Boolean {
        val deferred = CompletableDeferred<Boolean>()
        channel().send(HdMsgQueryActive(deferred))
        return deferred.await()
    }

    suspend fun activateAndWait() {
        val c = channel()
        val deferred = CompletableDeferred<Unit>()
        // The channel travels with the message so the handlers can pass it on. The block completes
        // the deferred only when the activation step calls it, which is what ends the wait.
        c.send(HdMsgActivate(c) {
            Timber.tag("hd").d("activeDevice sent: ${ActivateState.Active}")
            deferred.complete(Unit)
        })
        deferred.await()
    }

    suspend fun deactivateAndWait() {
        val c = channel()
        val deferred = CompletableDeferred<Unit>()
        c.send(HdMsgDeactivate(c) {
            Timber.tag("hd").d("activeDevice sent: ${ActivateState.InActive}")
            deferred.complete(Unit)
        })
        deferred.await()
    }

    suspend fun rejectActivate() {
        val c = channel()
        // Sends Busy to the PC without touching deviceActive or the database, and does not wait.
        c.send(HdMsgRejectActivate(c))
    }

    /** Returns true when the forget was sent to the PC. */
    suspend fun forget(): Boolean {
        val deferred = CompletableDeferred<Boolean>()
        // The handler answers false without a finished handshake or connect key, and true once it
        // has called the pool; the pool's own send result is only logged.
        channel().send(HdMsgForget(deferred))
        return deferred.await()
    }

    suspend fun queryAccessToken(): String? {
        val deferred = CompletableDeferred<String?>()
        channel().send(HdMsgQueryAccessToken(deferred))
        return deferred.await()
    }

    /** Null until the handshake is done. */
    suspend fun queryConnectKey(source: String): ConnectKey? {
        val deferred = CompletableDeferred<ConnectKey?>()
        channel().send(HdMsgQueryConnectKey(source, deferred))
        // Only a RuntimeException thrown while awaiting the answer becomes null; a failure from
        // channel() or send still propagates.
        return try {
            deferred.await()
        } catch (t: RuntimeException) {
            Timber.tag("hd").w(t.message)
            null
        }
    }

    suspend fun queryApModeInfo(): ApDataPack? {
        val deferred = CompletableDeferred<ApDataPack?>()
        channel().send(HdMsgQueryApModeInfo(deferred))
        return deferred.await()
    }

    suspend fun querySocketState(): NetworkChangeResult {
        val deferred = CompletableDeferred<NetworkChangeResult>()
        channel().send(HdMsgQuerySocketState(deferred))
        return deferred.await()
    }

    suspend fun queryTaskMirror(): Boolean {
        val deferred = CompletableDeferred<Boolean>()
        channel().send(HdMsgQueryTaskMirror(deferred))
        return deferred.await()
    }

    suspend fun queryInitCheckWiFiDirectFlag(): Boolean {
        val deferred = CompletableDeferred<Boolean>()
        channel().send(HdMsgQueryInitCheckWiFiDirectFlag(deferred))
        return deferred.await()
    }

    suspend fun beginProbe(recordTag: RecordTag) {
        // Probe messages carry only the record tag (and the reachability result) and do not wait
        // for the actor.
        channel().send(HdMsgBeginProbe(recordTag))
    }

    suspend fun endProbe(recordTag: RecordTag, reachable: Boolean) {
        channel().send(HdMsgEndProbe(recordTag, reachable))
    }

    suspend fun chStartConnection(deviceUuid: UUID, phoneUuid: UUID, property: ConnectionProperty) {
        val c = channel()
        // The channel goes along so the dispatcher adapters built in the handler are given this
        // actor's channel.
        c.send(HdMsgChStartConnection(c, deviceUuid, phoneUuid, property))
    }

    suspend fun notifyPcToDisconnect() {
        channel().send(HdMsgNotifyPcToDisconnect())
    }

    suspend fun onMirrorEvent(
        connectKey: ConnectKey,
        event: MirrorEvent,
        block: suspend (ConnectKey, MirrorEvent) -> Unit,
    ) {
        // In the handler, block runs after projectionTask has been updated for the event.
        channel().send(HdMsgMirrorEvent(connectKey, event, block))
    }

    suspend fun notifyMirrorServiceNetworkUpdate(report: NetworkReport) {
        channel().send(HdMsgNotifyMirrorServiceNetworkUpdate(report))
    }

    suspend fun notifyMirrorServiceNetworkModeUpdate(networkInformation: NetworkInformation) {
        channel().send(HdMsgNotifyMirrorServiceNetworkModeUpdate(networkInformation))
    }

    suspend fun notifyProjectionShouldStop(
        projectionStatus: ProjectionStatus,
        block: suspend (ProjectionTask, ProjectionStatus) -> Unit,
    ) {
        channel().send(HdMsgNotifyProjectionShouldStop(projectionStatus, block))
    }

    /**
     * [blockStop] gets the task running before this one; [blockStart] runs once the new camera
     * task is set, with the connect key of the finished handshake.
     */
    suspend fun shareCameraStream(
        task: ProjectionTaskCamera,
        blockStart: suspend (ConnectKey) -> Unit,
        blockStop: suspend (ConnectKey, ProjectionTask) -> Unit,
    ) {
        // The wrapper sets projectionTask inside the actor just before the caller's start block,
        // so blockStop still sees the previous task. Without a handshake neither block runs and
        // the task is not set.
        channel().send(HdMsgShareCamera({ key ->
            projectionTask = task
            blockStart(key)
        }, blockStop))
    }

    suspend fun cameraReport(code: CameraEvent, block: suspend (ConnectKey, ProjectionTaskCamera) -> Unit) {
        // The block runs only when there is a connect key and the current task is a camera task.
        channel().send(HdMsgCameraReport(code, block))
    }

    suspend fun updateScreenSize(block: suspend () -> Unit = {}) {
        // The block runs in the actor whether or not the PC was asked to update.
        channel().send(HdMsgUpdateScreenSize(block))
    }

    suspend fun socketStateReport(state: NetworkChangeResult) {
        val deferred = CompletableDeferred<Unit>()
        // Suspends until the deferred carried in the message is completed; hdMsgSocketStateReport
        // itself does not receive it.
        channel().send(HdMsgSocketStateReport(state, deferred))
        deferred.await()
    }

    //<editor-fold desc="handlers, run by the actor only">
    internal fun hdMsgQueryInitCheckWiFiDirectFlag(): Boolean = extInfo.readStartScanCheckFlag()

    internal fun hdMsgQueryTaskMirror(): Boolean = projectionTask is ProjectionTaskMirror

    internal suspend fun hdMsgChStartConnection(
        scope: SendChannel<HdMsg>,
        deviceUuid: UUID,
        phoneUuid: UUID,
        property: ConnectionProperty,
    ) {
        d(Tags.HostManager, "start connection, $deviceMacAddress, $deviceUuid, $property")
        // An existing dispatcher is reused, so a repeated start-connection only calls
        // deviceCreateGatt again with the new property. phoneUuid matters only on first creation,
        // and deviceUuid only appears in the log.
        val dispatcher = taskDispatcher ?: TaskDispatcher(
            context,
            infoPool,
            context as LifecycleOwner,
            AdapterLeEvent(scope),
            AdapterLeTaskCallbackMain(scope),
            AdapterLeTaskCallbackMessage(scope),
            deviceMacAddress,
        ).also {
            it.init(phoneUuid)
            it.deviceCreate(device)
            // If the pool refuses the wrapper, the new dispatcher is released and no GATT is
            // created. taskDispatcher stays null, so the next call builds a fresh one.
            if (devicePool.createDeviceWrapper(device, it)) {
                taskDispatcher = it
            } else {
                it.release()
                return
            }
        }
        dispatcher.deviceCreateGatt(property)
    }

    internal suspend fun hdMsgActivate(scope: SendChannel<HdMsg>, trailing: suspend () -> Unit) {
        // The local flag, primary device and stored state (1 here, 0 on deactivate) change even
        // without a handshake; only the notice to the PC is skipped then.
        deviceActive = true
        deviceDb.setPrimaryDeviceSync(deviceMacAddress)
        deviceDb.updateActivateState(deviceMacAddress, 1)
        sendActivateState(ActivateState.Active, scope, trailing)
    }

    /**
     * Unlike activate, the primary device in the database is left unchanged.
     */
    internal suspend fun hdMsgDeactivate(scope: SendChannel<HdMsg>, trailing: suspend () -> Unit) {
        deviceActive = false
        deviceDb.updateActivateState(deviceMacAddress, 0)
        sendActivateState(ActivateState.InActive, scope, trailing)
    }

    internal suspend fun hdMsgRejectActivate(scope: SendChannel<HdMsg>) {
        // Busy goes only to the PC; there is no local flag or database write.
        sendActivateState(ActivateState.Busy, scope) {}
    }

    /**
     * Without a finished handshake nothing reaches the PC and the trailing block runs at once;
     * otherwise it runs in the actor after the pool has sent the command.
     */
    private suspend fun sendActivateState(
        active: ActivateState,
        scope: SendChannel<HdMsg>,
        trailing: suspend () -> Unit,
    ) {
        val key = connectKey
        // Example: after an LE connect but before the handshake, connectKey is set yet
        // handshakeDone is false, so trailing runs at once and the PC hears nothing.
        if (!handshakeDone || key == null) {
            trailing()
            return
        }
        // The pool runs this block once the command is sent; trailing is handed on together with
        // the channel rather than run here.
        devicePool.sendActivateDevice(key, active) {
            hdMsgSendActivateBlock(active, scope, trailing)
        }
    }

    internal suspend fun hdMsgTrailingBlock(scope: SendChannel<HdMsg>, trailing: suspend () -> Unit) {
        trailing()
    }

    internal suspend fun hdMsgForget(): Boolean {
        val key = connectKey
        if (!handshakeDone || key == null) {
            return false
        }
        // The flag stays set whether or not the send succeeds; the callback only logs the result.
        localForgetFlag = true
        devicePool.forgetFromPhone(key) { sent ->
            Timber.tag("hd").d("forget sent: $sent")
        }
        return true
    }

    internal suspend fun hdMsgNotifyPcToDisconnect() {
        // Only the key is checked, not the handshake, so this still calls the pool after an LE
        // disconnect that left the key set.
        val key = connectKey ?: return
        devicePool.notifyPcToDisconnectCurrentConnection(key)
    }

    internal suspend fun hdMsgSocketStateReport(state: NetworkChangeResult) {
        // The state is stored even when nothing goes to the PC; the PC receives only state.code,
        // with an empty completion block.
        socketState = state
        val key = connectKey
        if (!handshakeDone || key == null) {
            return
        }
        devicePool.socketStateReport(key, state.code) {}
    }

    internal suspend fun hdMsgUpdateScreenSize(block: suspend () -> Unit) {
        val key = connectKey
        if (handshakeDone && key != null) {
            devicePool.updateScreenSize(key)
        }
        // Runs even when the PC was not asked to update the screen size.
        block()
    }

    internal suspend fun hdMsgMirrorEvent(
        connectKey: ConnectKey,
        event: MirrorEvent,
        block: suspend (ConnectKey, MirrorEvent) -> Unit,
    ) {
        // SessionInit and Start both install a new mirror task that reports events; they differ
        // only in the mirroring flag. The stop-type events fall back to idle only when a mirror
        // task is current, so a camera task survives them, and other events leave the task as it
        // is.
        when (event) {
            is MirrorEventSessionInit -> projectionTask = ProjectionTaskMirror(
                pendingIntentOf(event.contentUpdatePendingIntent), mirroring = false, serverNotify = false, reportEvent = true
            )
            is MirrorEventStart -> projectionTask = ProjectionTaskMirror(
                pendingIntentOf(event.contentUpdatePendingIntent), mirroring = true, serverNotify = false, reportEvent = true
            )
            is MirrorEventStop, is MirrorEventManualStop, is MirrorEventConnectFail -> {
                if (projectionTask is ProjectionTaskMirror) {
                    projectionTask = ProjectionTaskIdle()
                }
            }
            else -> {}
        }
        // The connectKey parameter shadows the property, so block receives the caller's key, not
        // the stored one.
        block(connectKey, event)
    }

    internal suspend fun hdMsgNotifyProjectionShouldStop(
        projectionStatus: ProjectionStatus,
        block: suspend (ProjectionTask, ProjectionStatus) -> Unit,
    ) {
        val task = projectionTask
        // Only an Idle status stops a running camera task. Mirror tasks and other statuses are
        // left alone, and block gets the task as it was before any reset.
        if (projectionStatus == ProjectionStatus.Idle && task is ProjectionTaskCamera) {
            task.sendStopCameraIntent(context)
            projectionTask = ProjectionTaskIdle()
        }
        block(task, projectionStatus)
    }

    internal fun hdMsgNotifyMirrorServiceNetworkUpdate(report: NetworkReport) {
        sendMirrorContentUpdate(UpdateContentType.ConnectivityReport) {
            putParcelable("com.taldalio.network.BUNDLE_KEY_NETWORK_REPORT", report)
        }
    }

    internal fun hdMsgNotifyMirrorServiceNetworkModeUpdate(networkInformation: NetworkInformation) {
        sendMirrorContentUpdate(UpdateContentType.ModeChange) {
            putParcelable("com.taldalio.network.BUNDLE_KEY_NETWORK_INFORMATION", networkInformation)
        }
    }

    /** The mirror events carry the service's content-update PendingIntent wrapped in a Bundle; anything else is none. */
    private fun pendingIntentOf(value: Any?): PendingIntent? =
        (value as? Bundle)?.getParcelable("com.taldalio.display_mirror.KEY_CONTENT_UPDATE_PENDING_INTENT", PendingIntent::class.java)

    /** Reaches the mirror service only while a mirror task holds its update PendingIntent. */
    private fun sendMirrorContentUpdate(type: UpdateContentType, fill: Bundle.() -> Unit) {
        val task = projectionTask as? ProjectionTaskMirror ?: return
        val pendingIntent: PendingIntent = task.updateMirrorEventPendingIntent ?: return
        // The Bundle holds the update type under its own key plus whatever the caller's fill adds,
        // and it travels inside the intent under the bundle extra.
        val bundle = Bundle().apply {
            putParcelable("com.taldalio.display_mirror.KEY_CONTENT_UPDATE_TYPE", type)
            fill()
        }
        val intent = Intent().putExtra("com.taldalio.display_mirror.EXTRA_KEY_BUNDLE", bundle)
        // The intent's extras are filled into the PendingIntent's intent when it is sent, with
        // result code 0.
        pendingIntent.send(context, 0, intent)
    }

    internal suspend fun hdMsgShareCamera(
        blockStart: suspend (ConnectKey) -> Unit,
        blockStop: suspend (ConnectKey, ProjectionTask) -> Unit,
    ) {
        val key = connectKey
        if (!handshakeDone || key == null) {
            d(Tags.HostManager, "share camera, not connected")
            return
        }
        // blockStop always receives the task that was current before blockStart runs.
        blockStop(key, projectionTask)
        blockStart(key)
    }

    internal suspend fun hdMsgCameraReport(
        code: CameraEvent,
        block: suspend (ConnectKey, ProjectionTaskCamera) -> Unit,
    ) {
        d(Tags.HostManager, "camera report, $code")
        // Returns silently without a connect key or when the current task is not a camera task, so
        // a camera report during mirroring is dropped.
        val key = connectKey ?: return
        val task = projectionTask as? ProjectionTaskCamera ?: return
        block(key, task)
    }

    /** Applies what a dequeued LE message changes in this device before it is passed on. */
    internal fun hdMsgEmit(scope: SendChannel<HdMsg>, msg: HdMsg) {
        // Only the cases listed below change state. An activate request from the PC sets
        // deviceActive without the database write that hdMsgActivate makes.
        when (msg) {
            is HdMsgLeEvent -> when (val event = msg.event) {
                is LeEventOnConnect -> {
                    // An LE connect sets the key but leaves handshakeDone false.
                    leConnected = true
                    connectKey = event.connectKey
                }
                is LeEventOnDisconnect -> {
                    // Handshake, token and socket state are reset, so commands to the PC stop
                    // until a new handshake; connectKey and deviceActive are kept. If a mirror
                    // task is current, the mirror service is told of the Bluetooth loss.
                    leConnected = false
                    handshakeDone = false
                    accessToken = null
                    socketState = NetworkChangeResult.Fail
                    sendMirrorContentUpdate(UpdateContentType.BtDisconnect) {}
                }
            }
            is HdMsgLeTaskCallbackMain -> when (val event = msg.event) {
                is MsgMainOnHandshakeComplete -> {
                    handshakeDone = true
                    connectKey = event.connectKey
                    accessToken = event.accessToken
                }
            }
            is HdMsgLeTaskCallbackMessage -> when (val event = msg.event) {
                is MsgMessageOnUpdateApModeInfoNew -> {
                    // Example: open = true with ssid null gives ApDataPackDisabled, and so does
                    // open = false with any ssid.
                    apData = if (event.open && event.ssid != null) {
                        ApDataPackEnabled(event.ssid, event.password)
                    } else {
                        ApDataPackDisabled()
                    }
                }
                is MsgMessageOnForgetFromPc -> remoteForgetFlag = true
                is MsgMessageOnReceiveActivateFromPc -> deviceActive = true
            }
        }
    }

    /** Passes a dequeued LE message on to the host; runs outside the actor. */
    internal suspend fun dispatchHdMsgEmit(
        scope: SendChannel<HdMsg>,
        msg: HdMsg,
        isActive: Boolean,
        isHostDeviceConnected: Boolean,
    ) {
        // isActive and isHostDeviceConnected are only logged here.
        Timber.tag("hd").d("emit ${msg.javaClass.simpleName}, active: $isActive, le: $isHostDeviceConnected")
        when (msg) {
            is HdMsgLeEvent -> when (val e = msg.event) {
                is LeEventOnConnect -> {
                    // The handshake is requested from the pool before the LE listener hears of the
                    // connect.
                    devicePool.requestHandshake(e.connectKey, e.property)
                    leEvent.onLeConnect(e.property, e.connectKey)
                }
                is LeEventOnDisconnect -> {
                    leEvent.onLeDisconnect(e.connectKey, e.connectionProperty, e.info, e.restart)
                    // Without a flag the host reads its main connect flag for the device lists.
                    hostSupport.onConnectStateChange(e.connectKey)
                }
            }
            is HdMsgLeTaskCallbackMain -> when (val e = msg.event) {
                is MsgMainOnHandshakeComplete -> {
                    leTaskCallbackMain.onHandshakeComplete(
                        e.connectKey, e.accessToken, e.deviceName, e.serverName, e.connectionProperty
                    )
                    hostSupport.onConnectStateChange(e.connectKey)
                }
                is MsgMainOnNetworkChange -> leTaskCallbackMain.onNetworkChange(e.connectKey, e.port, e.extendPort)
            }
            is HdMsgLeTaskCallbackMessage -> {
                val m = leTaskCallbackMessage
                // Each event maps to one listener call with its own fields. Session UUIDs go
                // through toByteArray, and the activate callback always gets null as its last
                // argument on this path.
                when (val e = msg.event) {
                    is MsgMessageOnApModeOperationFail -> m.onApModeOperationFail(e.connectKey, e.failCode)
                    is MsgMessageOnForgetFromPc -> m.onForgetFromPc(e.connectKey)
                    is MsgMessageOnNotifyProjectionShouldStop -> m.onNotifyProjectionShouldStop(e.connectKey, e.jobStatus, e.projectionStatus)
                    is MsgMessageOnReceiveActivateFromPc -> m.onReceiveActivateFromPc(e.connectKey, e.dongleName, e.serverName, null)
                    is MsgMessageOnReceiveAiAssistantRequestState -> m.onReceiveAiAssistantRequestState()
                    is MsgMessageOnReceiveExtendErrorNotification -> m.onReceiveExtendErrorNotification(e.connectKey, e.errorCode)
                    is MsgMessageOnReceiveFeatureSessionBegin -> m.onReceiveFeatureSessionBegin(e.connectKey, e.sessionUuid.toByteArray(), e.width, e.height)
                    is MsgMessageOnReceiveFeatureSessionEnd -> m.onReceiveFeatureSessionEnd(e.connectKey, e.sessionUuid.toByteArray())
                    is MsgMessageOnReceiveFirmwareType -> m.onReceiveFirmwareType(e.firmwareType)
                    is MsgMessageOnReceiveKeyboardMouseSwitch -> m.onReceiveKeyboardMouseSwitch()
                    is MsgMessageOnReceiveKeyboardMouseSwitchBack -> m.onReceiveKeyboardMouseSwitchBack()
                    is MsgMessageOnReceiveManualControlBrightnessLevel -> m.onReceiveManualControlBrightnessLevel(e.upOrDown)
                    is MsgMessageOnReceivePcType -> m.onReceivePcType(e.pcType, e.serverVersion)
                    is MsgMessageOnRequestSendLogFile -> m.onRequestSendLogFile()
                    is MsgMessageOnResponseFwVersion -> m.onResponseFwVersion(e.connectKey, e.version)
                    is MsgMessageOnStartTaskGetPcClipboard -> m.onStartTaskGetPcClipboard(e.connectKey)
                    is MsgMessageOnStartTaskReceivePcFile -> m.onStartTaskReceivePcFile(e.connectKey, e.fileToken)
                    is MsgMessageOnUpdateApModeInfoNew -> m.onUpdateApModeInfoNew(e.connectKey, e.open, e.ssid, e.password)
                    is MsgMessageOnWifiDirectConnectionStatusFromPc -> m.onWifiDirectConnectionStatusFromPc(e.connectKey, e.connectionStatus)
                }
            }
        }
    }
    //</editor-fold>
}
