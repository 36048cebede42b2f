/*
 * Suspending callbacks raised when particular messages are received; the values already arrive
 * decoded as codes, names, tokens, flags and session identifiers.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.ConnectKey

interface ILeTaskCallbackMessage {
    suspend fun onForgetFromPc(connectKey: ConnectKey)
    suspend fun onRequestSendLogFile()
    suspend fun onNotifyProjectionShouldStop(connectKey: ConnectKey, jobStatus: Int, projectionStatus: Int)
    /**
     * ssid may be null while password never is, so an implementation has to handle an open hotspot
     * state without an ssid.
     */
    suspend fun onUpdateApModeInfoNew(connectKey: ConnectKey, open: Boolean, ssid: String?, password: String)
    suspend fun onReceiveAiAssistantRequestState()
    suspend fun onResponseFwVersion(connectKey: ConnectKey, version: String)
    suspend fun onStartTaskGetPcClipboard(connectKey: ConnectKey)
    suspend fun onStartTaskReceivePcFile(connectKey: ConnectKey, fileToken: String)
    /**
     * Session ids arrive as ByteArray, which compares by identity in Kotlin, so matching a begin
     * to its end needs contentEquals rather than ==.
     */
    suspend fun onReceiveFeatureSessionBegin(connectKey: ConnectKey, sessionUuid: ByteArray, width: Int, height: Int)
    suspend fun onReceiveFeatureSessionEnd(connectKey: ConnectKey, sessionUuid: ByteArray)
    suspend fun onWifiDirectConnectionStatusFromPc(connectKey: ConnectKey, connectionStatus: Int)
    /**
     * These two and the pc-type, brightness and firmware-type callbacks take no ConnectKey, so
     * their arguments do not say which connection raised them.
     */
    suspend fun onReceiveKeyboardMouseSwitch()
    suspend fun onReceiveKeyboardMouseSwitchBack()

    suspend fun onReceivePcType(pcType: Int, serverVersion: String)
    suspend fun onReceiveManualControlBrightnessLevel(upOrDown: Int)
    suspend fun onReceiveExtendErrorNotification(connectKey: ConnectKey, errorCode: Int)

    suspend fun onApModeOperationFail(connectKey: ConnectKey, failCode: Int)
    suspend fun onReceiveActivateFromPc(connectKey: ConnectKey, dongleName: String, serverName: String, source: String?)
    suspend fun onReceiveFirmwareType(firmwareType: Int)
}
