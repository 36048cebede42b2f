package com.taldalio.core

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.net.Uri
import com.taldalio.common.AclState
import com.taldalio.common.BondState
import com.taldalio.common.ConnectKey
import com.taldalio.fshelper.TaskSummary
import org.json.JSONObject

interface IHost {
    fun init(application: Application)

    fun release()
    /**
     * Devices are addressed by index here. source is a free-form string carried along with the
     * request.
     */
    fun reconnectWithDevice(deviceIndex: Int, source: String)
    fun disconnectThisDevice(disconnectDevice: String)
    fun forgetFromPhone(unpairDevice: String)
    fun askStopPcExtend()

    fun checkRestart()
    fun askPausePcExtend()
    suspend fun reportMouseCalibrationResult(x: Float, y: Float): Result<Unit>
    suspend fun updateScreenSize(): Result<Unit>
    suspend fun calibrationViewCreated(): Result<Unit>
    suspend fun manualCloseProjectionWindow(): Result<Unit>
    suspend fun insufficientCacheSpace(): Result<Unit>
    suspend fun kmSwitchBackToServer(): Result<Unit>
    /**
     * A null return is a normal outcome and must be handled by callers.
     */
    suspend fun startTaskGetPcClipboard(connectKey: ConnectKey): Uri?
    suspend fun startTaskShareClipboardToPc(clipboardString: String): String?
    suspend fun startTaskShareLink(linkUri: Uri): String?
    suspend fun onServerNotAlive(connectKey: ConnectKey): String?
    suspend fun runTransferTask(connectKey: ConnectKey, fileToken: String, taskJsonUri: Uri, taskSummary: TaskSummary): String?
    suspend fun requestServerFileToken(connectKey: ConnectKey): String?
    suspend fun askPcExtendMonitor(): Result<Unit>?
    suspend fun askResumePcExtend(): Result<Unit>?
    suspend fun responseFeatureSessionBegin(
        sessionUuid: ByteArray?,
        status: Int,
        width: Int,
        height: Int
    ): Result<Unit>

    suspend fun responseFeatureSessionEnd(sessionUuid: ByteArray?): Result<Unit>
    suspend fun responseAiAssistantState(json: JSONObject): Result<Unit>
    suspend fun getApModeInfo(currentSsid: String, apOrDirect: NetworkModeKey): Result<Unit>
    fun notifyBondState(
        device: BluetoothDevice,
        @BondState bondState: Int,
        @BondState previousBondState: Int
    )

    fun notifyBatteryChange(level: Int)
    /**
     * device may be null, so handlers cannot rely on knowing which device changed.
     */
    fun notifyAclChanged(aclState: AclState, device: BluetoothDevice?)
    fun onLeAdapterOn()
    fun onLeAdapterTurningOff()
    fun onLeAdapterOff()
}
