package com.taldalio.core

import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.message.ActivateState
import java.util.UUID
import org.json.JSONObject

/**
 * Every call reports failure through Result rather than throwing, so callers must inspect each
 * returned value.
 */
interface IDevicePool {
  fun init()
  suspend fun createBond(connectKey: ConnectKey): Result<Unit>
  suspend fun requestHandshake(connectKey: ConnectKey, connectionProperty: ConnectionProperty): Result<Unit>
  suspend fun reportPhoneWifiDirectName(connectKey: ConnectKey, wifiDirectName: String): Result<Unit>
  suspend fun manualCloseProjectionWindow(connectKey: ConnectKey): Result<Unit>
  suspend fun insufficientCacheSpace(connectKey: ConnectKey): Result<Unit>
  suspend fun calibrationViewCreated(connectKey: ConnectKey): Result<Unit>
  /**
   * Success can carry null, so check both the Result and the key.
   */
  suspend fun findConnectKey(macAddress: String): Result<ConnectKey?>
  suspend fun reportMouseCalibrationResult(connectKey: ConnectKey, x: Float, y: Float): Result<Unit>
  suspend fun updateScreenSize(connectKey: ConnectKey): Result<Unit>
  suspend fun networkErrorReport(connectKey: ConnectKey): Result<Unit>
  suspend fun sendBatteryLevel(connectKey: ConnectKey, level: Int): Result<Unit>
  /**
   * Looked up by MAC address, since no ConnectKey exists yet at this point.
   */
  suspend fun notifyBonded(macAddress: String, connectionProperty: ConnectionProperty): Result<Boolean>
  suspend fun readWifiDirectConnectedDevice(connectKey: ConnectKey, callback: (Any?) -> Unit): Result<Unit>
  /**
   * onCommandSend may be null, and state is a raw Int with no annotation limiting its values.
   */
  suspend fun socketStateReport(
    connectKey: ConnectKey,
    state: Int,
    onCommandSend: (suspend () -> Unit)?
  ): Result<Unit>

  suspend fun notifyPcToDisconnectCurrentConnection(connectKey: ConnectKey): Result<Unit>
  suspend fun disconnectCurrentConnection(
    connectKey: ConnectKey,
    onCommandSend: (suspend () -> Unit)?
  ): Result<Unit>

  /**
   * The session UUID is optional here but required when stopping.
   */
  suspend fun sendAskPcExtendMonitor(connectKey: ConnectKey, extendSessionUuid: UUID?): Result<Unit>
  suspend fun sendAskStopPcExtend(connectKey: ConnectKey, sessionUuid: UUID): Result<Unit>
  /**
   * Success can carry true, false or null, so three outcomes must be handled.
   */
  suspend fun sendActivateDevice(
    connectKey: ConnectKey,
    active: ActivateState?,
    onCommandSend: (suspend () -> Unit)?
  ): Result<Boolean?>

  suspend fun sendWifiDirectDisconnectRequestToPc(connectKey: ConnectKey): Result<Unit>
  suspend fun fetchApModeInfo(connectKey: ConnectKey, hotSpotCallback: (Any?) -> Unit): Result<Unit>
  suspend fun fetchServerIpEx(connectKey: ConnectKey): Result<Unit>
  suspend fun sendKmSwitchBackToServer(connectKey: ConnectKey): Result<Unit>
  suspend fun requestFileTransferFromPhone(connectKey: ConnectKey): Result<Unit>
  suspend fun forgetFromPhone(
    connectKey: ConnectKey,
    callback: ((Any?) -> Unit)?
  ): Result<Unit>

  suspend fun release(): Result<Unit>
  /**
   * sessionUuid is raw bytes and may be null. width and height are plain Ints with no range checks
   * at this level.
   */
  suspend fun responseFeatureSessionBegin(
    connectKey: ConnectKey,
    sessionUuid: ByteArray?,
    status: Int,
    width: Int,
    height: Int
  ): Result<Unit>

  suspend fun responseFeatureSessionEnd(connectKey: ConnectKey, sessionUuid: ByteArray?): Result<Unit>
  suspend fun responseAiAssistantState(connectKey: ConnectKey, json: JSONObject): Result<Unit>
}
