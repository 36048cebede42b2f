/*
 * Declares what the device pool offers for each device: setup and release, bond and handshake
 * requests, reports about screen, battery, network and calibration, AP and Wi-Fi Direct queries,
 * extend-monitor and feature-session replies, and activation and forget. Several calls report back
 * through callbacks rather than return values, either as suspend onCommandSend blocks run after a
 * command is sent or as raw ByteArray callbacks that may receive null. Only findConnectKey,
 * fetchServerIpEx and requestFileTransferFromPhone return a result directly.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.FetchIpStatus
import com.taldalio.core.bluetooth.TransferOperationResponse
import com.taldalio.core.bluetooth.message.ActivateState
import java.util.UUID
import org.json.JSONObject

/**
 * Requests to the device pool, keyed by connect key; the pool forwards each to that device's
 * dispatcher.
 */
interface IDevicePool {
  fun init()
  suspend fun createBond(connectKey: ConnectKey)
  /**
   * HostDevice calls this on every LE connect, before its LE listener is told of the connect.
   */
  suspend fun requestHandshake(connectKey: ConnectKey, connectionProperty: ConnectionProperty)
  suspend fun reportPhoneWifiDirectName(connectKey: ConnectKey, wifiDirectName: String)
  suspend fun manualCloseProjectionWindow(connectKey: ConnectKey)
  suspend fun insufficientCacheSpace(connectKey: ConnectKey)
  suspend fun calibrationViewCreated(connectKey: ConnectKey)
  suspend fun findConnectKey(macAddress: String): ConnectKey?
  suspend fun reportMouseCalibrationResult(connectKey: ConnectKey, x: Float, y: Float)
  suspend fun updateScreenSize(connectKey: ConnectKey)
  suspend fun networkErrorReport(connectKey: ConnectKey)
  suspend fun sendBatteryLevel(connectKey: ConnectKey, level: Int)
  suspend fun notifyBonded(macAddress: String, connectionProperty: ConnectionProperty)
  /**
   * The callback gets raw bytes or null; decoding them is left to the caller.
   */
  suspend fun readWifiDirectConnectedDevice(connectKey: ConnectKey, callback: (ByteArray?) -> Unit)
  suspend fun socketStateReport(
    connectKey: ConnectKey,
    state: Int,
    onCommandSend: suspend () -> Unit
  )

  /**
   * HostDevice calls this with only a connect key, without requiring a finished handshake.
   */
  suspend fun notifyPcToDisconnectCurrentConnection(connectKey: ConnectKey)
  suspend fun disconnectCurrentConnection(
    connectKey: ConnectKey,
    onCommandSend: suspend () -> Unit
  )

  suspend fun sendAskPcExtendMonitor(connectKey: ConnectKey, extendSessionUuid: UUID)
  suspend fun sendAskStopPcExtend(connectKey: ConnectKey, sessionUuid: UUID)
  /**
   * HostDevice passes Active, InActive or Busy, and uses onCommandSend to continue its activation
   * step once the command is out.
   */
  suspend fun sendActivateDevice(
    connectKey: ConnectKey,
    active: ActivateState,
    onCommandSend: suspend () -> Unit
  )

  suspend fun sendWifiDirectDisconnectRequestToPc(connectKey: ConnectKey)
  suspend fun fetchApModeInfo(connectKey: ConnectKey, hotSpotCallback: (ByteArray?) -> Unit)
  suspend fun fetchServerIpEx(connectKey: ConnectKey): FetchIpStatus
  suspend fun sendKmSwitchBackToServer(connectKey: ConnectKey)
  suspend fun requestFileTransferFromPhone(connectKey: ConnectKey): TransferOperationResponse
  /**
   * The callback receives whether the forget was sent; HostDevice only logs it.
   */
  suspend fun forgetFromPhone(
    connectKey: ConnectKey,
    callback: (Boolean) -> Unit
  )

  suspend fun release()
  suspend fun responseFeatureSessionBegin(
    connectKey: ConnectKey,
    sessionUuid: ByteArray,
    status: Int,
    width: Int,
    height: Int
  )

  suspend fun responseFeatureSessionEnd(connectKey: ConnectKey, sessionUuid: ByteArray)
  suspend fun responseAiAssistantState(connectKey: ConnectKey, json: JSONObject)
}
