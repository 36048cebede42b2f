/*
 * Suspending operations a caller uses to send handshakes, registration, keep-alives, session
 * replies and reports, and to learn about connects and disconnects. Results come back through
 * callbacks of several shapes instead of return values.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.message.ActivateState

import java.util.UUID

import org.json.JSONObject

/**
 * Mirrors ILeTaskMessage and ILeTaskMain without the ActionExtend argument.
 */
interface ITaskDispatcher {
    suspend fun release()

    /**
     * send handshake using the given `connectionProperty`
     */
    suspend fun deviceRequestHandshake(connectionProperty: ConnectionProperty)
    /**
     * These calls take a ConnectionProperty, whereas the rest rely on whatever connection the
     * dispatcher already has.
     */
    suspend fun sendLeRegisterCommand(connectionProperty: ConnectionProperty)
    /**
     * onCommandSend is a suspending callback with no arguments, unlike the plain (ByteArray),
     * (Boolean) and (TransferOperationResponse) callbacks elsewhere here; implementations have to
     * respect each shape.
     */
    suspend fun disconnectCurrentConnection(macAddress: String, onCommandSend: suspend () -> Unit)
    suspend fun getApModeInfo(hotSpotCallback: (ByteArray) -> Unit)
    /**
     * printSendResult is nullable, so callers may pass null when they need no success flag or
     * message.
     */
    suspend fun sendKeepAlive(timestamp: Long, printSendResult: ((success: Boolean, msg: String) -> Unit)?)
    suspend fun writeTempTest()
    suspend fun readTempTest()
    /**
     * deviceCreateBond has no counterpart among the ILeTaskMain and ILeTaskMessage methods.
     */
    suspend fun deviceCreateBond()
    suspend fun responseFeatureSessionBegin(sessionUuid: ByteArray, status: Int, width: Int, height: Int)
    suspend fun responseFeatureSessionEnd(sessionUuid: ByteArray)
    suspend fun manualCloseProjectionWindow()
    suspend fun askPcExtendMonitor(sessionUuid: UUID)

    suspend fun askStopPcExtend(sessionUuid: UUID)
    suspend fun sendBatteryLevel(level: Int)
    /**
     * Unlike ILeTaskMessage.updateScreenSize, this takes no width or height, so the implementation
     * has to find the size itself.
     */
    suspend fun updateScreenSize()

    suspend fun checkWifiDirectConnectedDevice(callback: (ByteArray) -> Unit)
    suspend fun forgetFromPhone(macAddress: String, callback: (Boolean) -> Unit)
    suspend fun notifyPcToDisconnectCurrentConnection(macAddress: String)
    suspend fun requestFileTransferFromPhone(callback: (TransferOperationResponse) -> Unit)
    /**
     * The fetch result comes back through a suspending callback as a FetchIpStatus; the caller
     * passes no IpType.
     */
    suspend fun fetchServerIpNew(callback: suspend (FetchIpStatus) -> Unit)
    suspend fun socketStateReport(state: Int, onCommandSend: suspend () -> Unit)
    suspend fun networkErrorReport()
    suspend fun sendKmSwitchBackToServer()
    suspend fun sendActivateDevice(active: ActivateState, onCommandSend: suspend () -> Unit)
    suspend fun insufficientCacheSpace()
    suspend fun reportPhoneWifiDirectName(wifiDirectName: String)
    suspend fun sendWifiDirectDisconnectRequestToPc()
    suspend fun reportMouseCalibrationResult(x: Float, y: Float)

    /**
     * Connect and disconnect arrive here too, keyed by ConnectKey, with the same arguments as the
     * IActionManager notifications.
     */
    suspend fun onDisconnect(
        connectKey: ConnectKey,
        connectionProperty: ConnectionProperty,
        info: DisconnectInfo,
    )

    suspend fun onConnect(
        connectionProperty: ConnectionProperty,
        connectKey: ConnectKey,
    )
    suspend fun responseAiAssistantState(json: JSONObject)
    suspend fun calibrationViewCreated()
}
