/*
 * Keeps a map from device MAC address to TaskDispatcher and routes device requests through one
 * coroutine that owns that map. Public suspend methods wrap their arguments in a PoolMsg subtype
 * and send it into a callbackFlow's producer scope. The loop started by init matches each message,
 * looks up the dispatcher by the MAC address in its ConnectKey and forwards the call. When no
 * dispatcher is registered, the loop logs or answers with a default value. Requests that need an
 * answer carry a CompletableDeferred that the loop or the dispatcher's callback completes while
 * the caller awaits it. Until init's loop has handled its first PoolMsgScope, and after release,
 * recordChannel is null, so messages are dropped or answered with fallback values.
 */
package com.taldalio.core

import androidx.annotation.VisibleForTesting
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.toTag
import com.taldalio.common.w
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.FetchIpFail
import com.taldalio.core.bluetooth.FetchIpStatus
import com.taldalio.core.bluetooth.TaskDispatcher
import com.taldalio.core.bluetooth.TransferOperationCancel
import com.taldalio.core.bluetooth.TransferOperationResponse
import com.taldalio.core.bluetooth.message.ActivateState
import com.taldalio.log_utils.LogFilter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import android.bluetooth.BluetoothDevice
import org.json.JSONObject
import java.util.UUID

/**
 * Serves as both IDevicePool and IDeviceManager. The message loop runs inside lifecycleScope, so
 * cancelling that scope ends the loop just as release does.
 */
class DevicePool(private val lifecycleScope: CoroutineScope): IDevicePool , IDeviceManager {

    /**
     * Producer side of the message flow. Only the loop sets it, when it handles PoolMsgScope, and
     * release clears it. The annotation widens its visibility for tests; other code should treat
     * it as private.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var recordChannel: ProducerScope<PoolMsg>? = null
    /**
     * The collecting coroutine launched by init. release joins it so that the map is cleared only
     * after the loop has finished.
     */
    private var channelJob: Job? = null

    /**
     * Keyed by the exact address string from BluetoothDevice.address or ConnectKey.macAddress.
     * This is a plain mutable map with no locking; keeping reads and writes on the single message
     * loop is what orders them.
     */
    val devicePool = mutableMapOf<String, TaskDispatcher>()

    /**
     * Adds a dispatcher only when none is registered for that address; a second insert logs an
     * error and keeps the first dispatcher. The loop calls it after its own duplicate check, and
     * it is test-visible so it can also be called directly.
     */
    @VisibleForTesting
    fun insertController(macAddress: String, dispatcher: TaskDispatcher) {
        if (null != devicePool[macAddress]) {
            e(Tags.DevicePool, "incorrect state")
        } else {
            devicePool[macAddress] = dispatcher
        }
    }

    /**
     * Fire-and-forget path for messages that need no reply. send suspends while the callbackFlow
     * buffer is full. If recordChannel is null, the message is only logged and dropped, and the
     * caller gets no error.
     */
    private suspend fun internalSend(message: PoolMsg) {
        // apply returns its non-null receiver, so the elvis branch runs only when recordChannel
        // itself is null.
        recordChannel?.apply {
            this.send(message)
        } ?: e(Tags.DevicePool, "channel null, $message")
    }

    /**
     * Forwarded to the dispatcher's calibrationViewCreated; if no dispatcher is registered, the
     * loop only logs a warning.
     */
    override suspend fun calibrationViewCreated(connectKey: ConnectKey) {
        this.internalSend(CalibrationViewCreated(connectKey))
    }

    /**
     * The loop calls deviceCreateBond on the matching dispatcher, or logs a skip when the address
     * is not registered.
     */
    override suspend fun createBond(connectKey: ConnectKey) {
        this.internalSend(CreateBond(connectKey))
    }

    /**
     * Registers the dispatcher under device.address through the loop and suspends until the loop
     * answers. It returns true when the dispatcher was added, and false when the address is
     * already present or the channel is not ready. Example: two calls with address A return true
     * and then false, and the first dispatcher stays registered.
     */
    override suspend fun createDeviceWrapper(device: BluetoothDevice, taskDispatcher: TaskDispatcher): Boolean {
        recordChannel?.apply {
            val deferred = CompletableDeferred<Boolean>()
            this.send(CreateDeviceWrapper(device, deferred, taskDispatcher))
            // The return inside apply is a non-local return from the function, so the final return
            // false is reached only when recordChannel is null.
            return deferred.await()
        } ?: e(Tags.DevicePool, "channel null, create")
        return false
    }

    /**
     * onCommandSend is handed to the dispatcher. If the address has no dispatcher, the loop logs a
     * skip and never invokes it.
     */
    override suspend fun disconnectCurrentConnection(connectKey: ConnectKey, onCommandSend: suspend () -> Unit) {
        this.internalSend(DisconnectCurrentConnection(connectKey, onCommandSend))
    }

    /**
     * The callback receives whatever getApModeInfo produced, which may be null. It receives an
     * empty array when no dispatcher is registered, and also when the channel is not ready, so an
     * empty result does not tell these two cases apart.
     */
    override suspend fun fetchApModeInfo(connectKey: ConnectKey, hotSpotCallback: (ByteArray?) -> Unit) {
        recordChannel?.apply {
            val deferred = CompletableDeferred<ByteArray?>()
            this.send(FetchApModeInfo(connectKey, deferred))
            hotSpotCallback.invoke(deferred.await())
        } ?: hotSpotCallback.invoke(byteArrayOf())
    }

    /**
     * Always yields a FetchIpStatus. A null result from the dispatcher, a missing dispatcher and a
     * missing channel all become FetchIpFail stamped with the current epoch milliseconds.
     */
    override suspend fun fetchServerIpEx(connectKey: ConnectKey): FetchIpStatus {
        recordChannel?.apply {
            val deferred = CompletableDeferred<FetchIpStatus?>()
            this.send(FetchServerIpEx(connectKey, deferred))
            return deferred.await() ?: FetchIpFail(System.currentTimeMillis())
        }
        return FetchIpFail(System.currentTimeMillis())
    }

    /**
     * Always returns null without consulting devicePool.
     */
    override suspend fun findConnectKey(macAddress: String): ConnectKey? {
        return null
    }

    /**
     * Once the message reaches the loop, the callback is either handed to the dispatcher or
     * invoked with false. If the channel is null, the message is dropped and the callback is never
     * called.
     */
    override suspend fun forgetFromPhone(connectKey: ConnectKey, callback: (Boolean) -> Unit) {
        this.internalSend(ForgetFromPhone(connectKey, callback))
    }

    /**
     * Builds a cold callbackFlow and starts collecting it on Dispatchers.Default inside
     * lifecycleScope. Collecting runs the producer block, which publishes its own scope to the
     * loop. Until the loop has processed that first message, public methods still see a null
     * recordChannel.
     */
    override fun init() {
        d(Tags.DevicePool, "+init")
        // The producer scope is handed to the loop as its first message, which publishes it as recordChannel.
        val channel = callbackFlow<PoolMsg> {
            // This message goes through the same buffer as every later send, so the loop receives
            // it before anything sent through recordChannel.
            send(PoolMsgScope(this))
            // Suspends the producer until release closes the channel or the collector is
            // cancelled. callbackFlow throws IllegalStateException if its block returns without
            // awaitClose.
            awaitClose {
                d(Tags.DevicePool, "await close, device pool")
            }
        }
        // Messages are handled one at a time in send order, and each handler body finishes before
        // the next message is taken.
        channelJob = lifecycleScope.launch(Dispatchers.Default) {
            channel
                .onStart { }
                .onCompletion { d(Tags.DevicePool, "quit loop") }
                .onEach { msg ->
                    when (msg) {
                        is PoolMsgScope -> {
                            // From this point, public methods can reach the loop through
                            // recordChannel.
                            recordChannel = msg.scope
                        }
                        is CreateDeviceWrapper -> {
                            d(Tags.DevicePool, "+createDevice, " + LogFilter.hideMac(msg.device.address))
                            // The raw address string becomes the key; later lookups through
                            // ConnectKey.macAddress must match it character for character.
                            val macAddress = msg.device.address
                            if (devicePool.containsKey(macAddress)) {
                                e(Tags.DevicePool, "dup device")
                                msg.deferred.complete(false)
                                // Leaves this message's handler only. The deferred is completed
                                // first, so the awaiting caller gets false.
                                return@onEach
                            }
                            insertController(macAddress, msg.taskDispatcher)
                            msg.deferred.complete(true)
                        }
                        is RequestHandshake -> {
                            d(Tags.DevicePool, "+requestHandshake, " + LogFilter.hideMac(msg.connectKey.toTag()))
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.deviceRequestHandshake(msg.connectionProperty)
                            } else {
                                d(Tags.DevicePool, "missing controller? " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is ReleaseDeviceWrapper -> {
                            d(Tags.DevicePool, "+releaseDeviceWrapper, " + LogFilter.hideMac(msg.macAddress))
                            if (devicePool.remove(msg.macAddress) == null) {
                                d(Tags.DevicePool, "missing controller? " + LogFilter.hideMac(msg.macAddress))
                            }
                        }
                        is ForgetFromPhone -> {
                            d(Tags.DevicePool, "+forgetFromPhone, " + LogFilter.hideMac(msg.connectKey.toTag()))
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.forgetFromPhone(msg.connectKey.macAddress, msg.callback)
                            } else {
                                d(Tags.DevicePool, "missing controller? " + LogFilter.hideMac(msg.connectKey.toTag()))
                                msg.callback.invoke(false)
                            }
                        }
                        is CreateBond -> {
                            d(Tags.DevicePool, "+createBond, " + LogFilter.hideMac(msg.connectKey.toTag()))
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.deviceCreateBond()
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is NotifyBonded -> {
                            d(Tags.DevicePool, "+notifyBonded")
                            val dispatcher = devicePool[msg.macAddress]
                            if (dispatcher != null) {
                                dispatcher.deviceRequestHandshake(msg.connectionProperty)
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.macAddress))
                            }
                        }
                        is NetworkErrorReport -> {
                            d(Tags.DevicePool, "+networkErrorReport, " + LogFilter.hideMac(msg.connectKey.toTag()))
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.networkErrorReport()
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is SocketStateReport -> {
                            d(Tags.DevicePool, "+socketStateReport, " + LogFilter.hideMac(msg.connectKey.toTag()))
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.socketStateReport(msg.state, msg.onCommandSend)
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is DisconnectCurrentConnection -> {
                            d(Tags.DevicePool, "+disconnectCurrentConnection, " + LogFilter.hideMac(msg.connectKey.toTag()))
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.disconnectCurrentConnection(msg.connectKey.macAddress, msg.onCommandSend)
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is ActivateDevice -> {
                            d(Tags.DevicePool, "+activateDevice, " + LogFilter.hideMac(msg.connectKey.toTag()) + ", " + msg.active)
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.sendActivateDevice(msg.active, msg.onCommandSend)
                            } else {
                                for (entry in devicePool.entries) {
                                    d(Tags.DevicePool, "item = $entry")
                                }
                                w(Tags.DevicePool, "-skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                                msg.onCommandSend.invoke()
                            }
                        }
                        is NotifyPcToDisconnectCurrentConnection -> {
                            d(Tags.DevicePool, "+notifyPcToDisconnectCurrentConnection, " + LogFilter.hideMac(msg.connectKey.toTag()))
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.notifyPcToDisconnectCurrentConnection(msg.connectKey.macAddress)
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is RequestFileTransferFromPhone -> {
                            d(Tags.DevicePool, "+requestFileTransferFromPhone, " + LogFilter.hideMac(msg.connectKey.toTag()))
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.requestFileTransferFromPhone { response ->
                                    msg.deferred.complete(response)
                                }
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                                msg.deferred.complete(TransferOperationCancel("device-not-found"))
                            }
                        }
                        is FetchApModeInfo -> {
                            d(Tags.DevicePool, "+getApModeInfo")
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.getApModeInfo { bytes ->
                                    msg.deferred.complete(bytes)
                                }
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                                msg.deferred.complete(ByteArray(0))
                            }
                        }
                        is ReadWiFiDirectConnectedDevice -> {
                            d(Tags.DevicePool, "+checkWifiDirectConnectedDevice")
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.checkWifiDirectConnectedDevice { bytes ->
                                    msg.deferred.complete(bytes)
                                }
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                                msg.deferred.complete(ByteArray(0))
                            }
                        }
                        is FetchServerIpEx -> {
                            d(Tags.DevicePool, "+fetchServerIp")
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.fetchServerIpNew { status ->
                                    msg.deferred.complete(status)
                                }
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                                msg.deferred.complete(FetchIpFail(System.currentTimeMillis()))
                            }
                        }
                        is ReportPhoneWiFiDirectName -> {
                            d(Tags.DevicePool, "+reportPhoneWifiDirectName")
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.reportPhoneWifiDirectName(msg.wifiDirectName)
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is InsufficientCacheSpace -> {
                            d(Tags.DevicePool, "+insufficientCacheSpace")
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.insufficientCacheSpace()
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is ManualCloseProjectionWindow -> {
                            d(Tags.DevicePool, "+manualCloseProjectionWindow")
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.manualCloseProjectionWindow()
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is SendWifiDirectDisconnectRequestToPc -> {
                            d(Tags.DevicePool, "+sendWifiDirectDisconnectRequestToPc")
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.sendWifiDirectDisconnectRequestToPc()
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is UpdateScreenSize -> {
                            d(Tags.DevicePool, "+updateScreenSize")
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.updateScreenSize()
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is SendKmSwitchBackToServer -> {
                            d(Tags.DevicePool, "+sendKmSwitchBackToServer")
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.sendKmSwitchBackToServer()
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is SendBatteryLevel -> {
                            d(Tags.DevicePool, "+SendBatteryLevel, " + LogFilter.hideMac(msg.connectKey.toTag()) + ", " + msg.level)
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.sendBatteryLevel(msg.level)
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is ResponseFeatureSessionBegin -> {
                            d(
                                Tags.DevicePool,
                                "+ResponseFeatureSessionBegin, " + LogFilter.hideMac(msg.connectKey.toTag()) +
                                    ", status: " + msg.status + " w: " + msg.width + ", h: " + msg.height
                            )
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.responseFeatureSessionBegin(msg.sessionUuid, msg.status, msg.width, msg.height)
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is AskPcExtendMonitor -> {
                            d(Tags.DevicePool, "+AskPcExtendMonitor, " + LogFilter.hideMac(msg.connectKey.toTag()))
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.askPcExtendMonitor(msg.sessionUuid)
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is ResponseFeatureSessionEnd -> {
                            d(Tags.DevicePool, "+ResponseFeatureSessionEnd, " + LogFilter.hideMac(msg.connectKey.toTag()))
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.responseFeatureSessionEnd(msg.sessionUuid)
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is AskStopPcExtend -> {
                            d(Tags.DevicePool, "+AskStopPcExtend, " + LogFilter.hideMac(msg.connectKey.toTag()))
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.askStopPcExtend(msg.sessionUuid)
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is ResponseAiAssistantState -> {
                            d(Tags.DevicePool, "+ResponseAiAssistantState, " + LogFilter.hideMac(msg.connectKey.toTag()))
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.responseAiAssistantState(msg.json)
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is CalibrationViewCreated -> {
                            d(Tags.DevicePool, "+CalibrationViewCreated, " + LogFilter.hideMac(msg.connectKey.toTag()))
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.calibrationViewCreated()
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                        is ReportMouseCalibrationResult -> {
                            d(Tags.DevicePool, "+ReportMouseCalibrationResult, " + LogFilter.hideMac(msg.connectKey.toTag()))
                            val dispatcher = devicePool[msg.connectKey.macAddress]
                            if (dispatcher != null) {
                                dispatcher.reportMouseCalibrationResult(msg.x, msg.y)
                            } else {
                                w(Tags.DevicePool, "skip device " + LogFilter.hideMac(msg.connectKey.toTag()))
                            }
                        }
                    }
                }
                .collect()
        }
    }

    /**
     * Fire-and-forget; forwarded to insufficientCacheSpace on the registered dispatcher.
     */
    override suspend fun insufficientCacheSpace(connectKey: ConnectKey) {
        this.internalSend(InsufficientCacheSpace(connectKey))
    }

    override suspend fun manualCloseProjectionWindow(connectKey: ConnectKey) {
        this.internalSend(ManualCloseProjectionWindow(connectKey))
    }

    override suspend fun networkErrorReport(connectKey: ConnectKey) {
        this.internalSend(NetworkErrorReport(connectKey))
    }

    /**
     * Only the address is needed for the lookup, so this message carries a bare MAC address
     * instead of a ConnectKey.
     */
    override suspend fun notifyBonded(macAddress: String, connectionProperty: ConnectionProperty) {
        this.internalSend(NotifyBonded(macAddress,connectionProperty))
    }

    override suspend fun notifyPcToDisconnectCurrentConnection(connectKey: ConnectKey) {
        this.internalSend(NotifyPcToDisconnectCurrentConnection(connectKey))
    }

    /**
     * Same shape as fetchApModeInfo: the callback gets the dispatcher's bytes, or an empty array
     * when the dispatcher or the channel is missing.
     */
    override suspend fun readWifiDirectConnectedDevice(connectKey: ConnectKey, callback: (ByteArray?) -> Unit) {
        recordChannel?.apply {
            val deferred = CompletableDeferred<ByteArray?>()
            this.send(ReadWiFiDirectConnectedDevice(connectKey, deferred)
            )
            callback.invoke(deferred.await())
        } ?: callback.invoke(byteArrayOf())
    }

    /**
     * The order matters. Clearing recordChannel first sends new calls down their null paths.
     * Closing the producer lets awaitClose return, so the flow completes after delivering the
     * messages already buffered. Joining the loop ensures that clear does not race a handler. The
     * finally block logs the exit even if join is cancelled.
     */
    override suspend fun release() {
        d(Tags.DevicePool,"+release")
        try {
            recordChannel?.apply {
                // Cleared before close, so concurrent callers stop sending into a channel that is
                // about to close.
                recordChannel = null
                this.close()
            }
            channelJob?.apply {
                channelJob = null
                this.join()
            }
            // The map is emptied without calling anything on the dispatchers it held.
            devicePool.clear()
        } finally {
            d(Tags.DevicePool,"-release")
        }
    }

    /**
     * Routed through the loop, so the removal happens after any earlier messages for the same
     * device.
     */
    override suspend fun releaseDeviceWrapper(macAddress: String) {
        this.internalSend(ReleaseDeviceWrapper(macAddress))
    }

    /**
     * Fire-and-forget; the coordinates travel in the message to reportMouseCalibrationResult.
     */
    override suspend fun reportMouseCalibrationResult(connectKey: ConnectKey, x: Float, y: Float) {
        this.internalSend(ReportMouseCalibrationResult(connectKey, x, y))
    }

    /**
     * Fire-and-forget; the Wi-Fi Direct name is passed unchanged to the dispatcher.
     */
    override suspend fun reportPhoneWifiDirectName(connectKey: ConnectKey, wifiDirectName: String) {
        this.internalSend(message = ReportPhoneWiFiDirectName(connectKey, wifiDirectName))
    }

    /**
     * Returns the dispatcher's response. A null response, or a channel that is not ready, becomes
     * TransferOperationCancel with the reason shutdown.
     */
    override suspend fun requestFileTransferFromPhone(connectKey: ConnectKey): TransferOperationResponse {
        recordChannel?.apply {
            val deferred = CompletableDeferred<TransferOperationResponse?>()
            this.send(RequestFileTransferFromPhone(connectKey, deferred))
            // Non-local return from inside apply, so the later return runs only when recordChannel
            // is null.
            return deferred.await() ?: TransferOperationCancel("shutdown")
        }
        return TransferOperationCancel("shutdown")
    }

    /**
     * The connection property is passed unchanged to deviceRequestHandshake; a missing dispatcher
     * is only logged.
     */
    override suspend fun requestHandshake(connectKey: ConnectKey, connectionProperty: ConnectionProperty) {
        this.internalSend(RequestHandshake(connectKey, connectionProperty))
    }

    /**
     * Fire-and-forget; the JSON object reaches the dispatcher as the same instance.
     */
    override suspend fun responseAiAssistantState(connectKey: ConnectKey, json: JSONObject) {
        this.internalSend(ResponseAiAssistantState(connectKey, json))
    }

    /**
     * Packs the session identifier, status and dimensions into one message and does not wait for a
     * reply.
     */
    override suspend fun responseFeatureSessionBegin(
        connectKey: ConnectKey,
        sessionUuid: ByteArray,
        status: Int,
        width: Int,
        height: Int
    ) {
        this.internalSend(ResponseFeatureSessionBegin(connectKey, sessionUuid,status ,width,height))
    }

    /**
     * Fire-and-forget; the byte-array session identifier is forwarded to
     * responseFeatureSessionEnd.
     */
    override suspend fun responseFeatureSessionEnd(connectKey: ConnectKey, sessionUuid: ByteArray) {
        this.internalSend(ResponseFeatureSessionEnd(connectKey, sessionUuid))
    }

    /**
     * Once the message reaches the loop, onCommandSend runs whether or not a dispatcher is
     * registered; it is lost only when the channel is null.
     */
    override suspend fun sendActivateDevice(connectKey: ConnectKey, active: ActivateState, onCommandSend: suspend () -> Unit) {
        this.internalSend(ActivateDevice(connectKey, active, onCommandSend))
    }

    /**
     * The extendSessionUuid parameter travels in the message as sessionUuid and reaches
     * askPcExtendMonitor.
     */
    override suspend fun sendAskPcExtendMonitor(connectKey: ConnectKey, extendSessionUuid: UUID) {
        this.internalSend(AskPcExtendMonitor(connectKey, extendSessionUuid))
    }

    /**
     * Fire-and-forget; the UUID is passed unchanged to askStopPcExtend.
     */
    override suspend fun sendAskStopPcExtend(connectKey: ConnectKey, sessionUuid: UUID) {
        this.internalSend(AskStopPcExtend(connectKey, sessionUuid))
    }

    /**
     * The level is passed unchanged and also written to the debug log.
     */
    override suspend fun sendBatteryLevel(connectKey: ConnectKey, level: Int) {
        this.internalSend(SendBatteryLevel(connectKey, level))
    }

    /**
     * Fire-and-forget; the loop calls sendKmSwitchBackToServer or logs a skip.
     */
    override suspend fun sendKmSwitchBackToServer(connectKey: ConnectKey) {
        this.internalSend(SendKmSwitchBackToServer(connectKey))
    }

    /**
     * Fire-and-forget; the loop calls sendWifiDirectDisconnectRequestToPc or logs a skip.
     */
    override suspend fun sendWifiDirectDisconnectRequestToPc(connectKey: ConnectKey) {
        this.internalSend(SendWifiDirectDisconnectRequestToPc(connectKey))
    }

    /**
     * The state integer and onCommandSend reach socketStateReport unchanged; without a dispatcher,
     * neither is used.
     */
    override suspend fun socketStateReport(connectKey: ConnectKey, state: Int, onCommandSend: suspend () -> Unit) {
        this.internalSend(SocketStateReport(connectKey, state, onCommandSend))
    }

    /**
     * Carries only the key; the dispatcher's updateScreenSize takes no arguments.
     */
    override suspend fun updateScreenSize(connectKey: ConnectKey) {
        this.internalSend(UpdateScreenSize(connectKey))
    }
}
