/*
 * Outgoing message requests, each taking the ActionExtend it runs under plus its payload;
 * ITaskDispatcher offers the same operations without that argument, and the ActionExtend has to be
 * supplied where the two are joined.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.IpType
import com.taldalio.core.bluetooth.message.ActivateState
import com.taldalio.pxidevice.LeCmdResult

import java.util.UUID

import org.json.JSONObject

interface ILeTaskMessage {
    suspend fun fileServerMessageFromPhone(action: ActionExtend)
    suspend fun calibrationViewCreated(action: ActionExtend)
    /**
     * The feature-session replies take the session id as raw bytes, whereas askPcExtendMonitor and
     * askStopPcExtend take a java.util.UUID, so a caller may need to convert between the two
     * forms.
     */
    suspend fun responseFeatureSessionBegin(action: ActionExtend, sessionUuid: ByteArray, status: Int, width: Int, height: Int)
    suspend fun responseFeatureSessionEnd(action: ActionExtend, sessionUuid: ByteArray)
    suspend fun askPcExtendMonitor(action: ActionExtend, sessionUuid: UUID)
    suspend fun askStopPcExtend(action: ActionExtend, sessionUuid: UUID)
    suspend fun requestServerIpInfo(action: ActionExtend, ipType: IpType)
    suspend fun sendBatteryLevel(action: ActionExtend, level: Int)
    suspend fun responsePhoneUuid(action: ActionExtend, phoneUuid: UUID)
    suspend fun responsePhoneName(action: ActionExtend, phoneName: String)
    suspend fun reportPhoneWifiDirectName(action: ActionExtend, wifiDirectName: String)
    suspend fun updateScreenSize(action: ActionExtend, width: Int, height: Int)
    /**
     * The phone type is sent as width, height and a tablet flag together.
     */
    suspend fun responsePhoneType(action: ActionExtend, width: Int, height: Int, isTablet: Boolean)
    suspend fun sendWifiDirectDisconnectRequestToPc(action: ActionExtend)
    suspend fun requestPcName(action: ActionExtend)
    /**
     * Only this method and disconnectCurrentConnection in ILeTaskMain report back through a
     * suspending LeCmdResult callback; the other requests here return nothing about the outcome.
     */
    suspend fun forgetFromPhone(action: ActionExtend, macAddress: String, onComplete: suspend (LeCmdResult) -> Unit)
    suspend fun manualCloseProjectionWindow(action: ActionExtend)
    suspend fun notifyPcToDisconnectCurrentConnection(action: ActionExtend, macAddress: String)

    suspend fun requestFileTransferFromPhone(action: ActionExtend)
    suspend fun requestFwVersion(action: ActionExtend)
    suspend fun socketStateReport(action: ActionExtend, state: Int)
    suspend fun networkErrorReport(action: ActionExtend)
    suspend fun sendKmSwitchBackToServer(action: ActionExtend)
    suspend fun responseKeyboardMouseSwitch(action: ActionExtend)
    suspend fun sendActivateDevice(action: ActionExtend, active: ActivateState)
    /**
     * The test payload is a List<Byte> rather than a ByteArray, the same form the
     * characteristic-changed events use.
     */
    suspend fun responseTestMessage(action: ActionExtend, testData: List<Byte>)

    suspend fun insufficientCacheSpace(action: ActionExtend)

    /**
     * Calibration results are passed as float x and y coordinates.
     */
    suspend fun reportMouseCalibrationResult(action: ActionExtend, x: Float, y: Float)

    /**
     * The assistant state is passed as an org.json JSONObject, so building it and reading it back
     * follow that library's rules.
     */
    suspend fun responseAiAssistantState(action: ActionExtend, json: JSONObject)

    suspend fun kmTracking(action: ActionExtend)
}
