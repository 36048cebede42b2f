/*
 * Entry points of the host side: setup and teardown with an Application, and user commands that
 * address a device by index, address string or connect key. It also has callbacks for Bluetooth
 * bond, ACL, adapter and battery changes. Some calls are plain functions and others suspend, so
 * callers of the suspend ones need a coroutine.
 */
package com.taldalio.core

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.net.Uri
import com.taldalio.common.AclState
import com.taldalio.common.BondState
import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.TransferOperationResponse
import com.taldalio.fshelper.TaskSummary
import org.json.JSONObject

interface IHost {
    fun init(application: Application)

    fun release()
    fun reconnectWithDevice(deviceIndex: Int, source: String)
    fun disconnectThisDevice(disconnectDevice: String)
    fun forgetFromPhone(unpairDevice: String)
    fun askStopPcExtend()

    fun checkRestart()
    fun askPausePcExtend()
    suspend fun reportMouseCalibrationResult(x: Float, y: Float)
    suspend fun updateScreenSize()
    suspend fun calibrationViewCreated()
    suspend fun manualCloseProjectionWindow()
    suspend fun insufficientCacheSpace()
    suspend fun kmSwitchBackToServer()
    suspend fun startTaskGetPcClipboard(connectKey: ConnectKey)
    suspend fun startTaskShareClipboardToPc(clipboardString: String)
    suspend fun startTaskShareLink(linkUri: Uri)
    suspend fun onServerNotAlive(connectKey: ConnectKey)
    suspend fun runTransferTask(connectKey: ConnectKey, fileToken: String, taskJsonUri: Uri, taskSummary: TaskSummary)
    suspend fun requestServerFileToken(connectKey: ConnectKey): TransferOperationResponse
    suspend fun askPcExtendMonitor()
    suspend fun askResumePcExtend()
    suspend fun responseFeatureSessionBegin(
        sessionUuid: ByteArray,
        status: Int,
        width: Int,
        height: Int
    )

    suspend fun responseFeatureSessionEnd(sessionUuid: ByteArray)
    suspend fun responseAiAssistantState(json: JSONObject)
    suspend fun getApModeInfo(currentSsid: String, apOrDirect: NetworkModeKey)
    fun notifyBondState(
        device: BluetoothDevice,
        @BondState bondState: Int,
        @BondState previousBondState: Int
    )

    fun notifyBatteryChange(level: Int)
    fun notifyAclChanged(aclState: AclState, device: BluetoothDevice)
    fun onLeAdapterOn()
    fun onLeAdapterTurningOff()
    fun onLeAdapterOff()
}
