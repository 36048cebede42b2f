/*
 * Adapts ILeTaskCallbackMessage callbacks into messages on the SendChannel<HdMsg> held as scope.
 * Each override packs its arguments into a matching payload type, wraps it in
 * HdMsgLeTaskCallbackMessage and passes it to sendUnlessClosed. The class keeps no state apart
 * from that channel reference, so the overrides do not depend on one another or on call order. The
 * consumer receives every callback as the same HdMsg type and must tell them apart by the wrapped
 * payload.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import kotlinx.coroutines.channels.SendChannel

// Forwards every BLE task callback as a message into the channel behind the scope.
class AdapterLeTaskCallbackMessage(private val scope: SendChannel<HdMsg>) : ILeTaskCallbackMessage {
    /**
     * Every override follows one pattern: wrap the arguments in their Msg type, wrap that in
     * HdMsgLeTaskCallbackMessage, then send it into the channel.
     */
    override suspend fun onApModeOperationFail(connectKey: ConnectKey, failCode: Int) {
        // failCode is forwarded raw, with no check or mapping here, so any meaning of the code is
        // left to the channel's consumer.
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnApModeOperationFail(connectKey=connectKey, failCode=failCode))
        scope.sendUnlessClosed(message)
    }

    override suspend fun onForgetFromPc(connectKey: ConnectKey) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnForgetFromPc(connectKey=connectKey))
        scope.sendUnlessClosed(message)
    }

    /**
     * Both status ints go into a single payload, so the consumer sees jobStatus and
     * projectionStatus from the same callback together.
     */
    override suspend fun onNotifyProjectionShouldStop(connectKey: ConnectKey, jobStatus: Int, projectionStatus: Int) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnNotifyProjectionShouldStop(connectKey=connectKey, jobStatus=jobStatus, projectionStatus=projectionStatus))
        scope.sendUnlessClosed(message)
    }

    override suspend fun onReceiveActivateFromPc(connectKey: ConnectKey, dongleName: String, serverName: String, source: String?) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveActivateFromPc(connectKey=connectKey, dongleName=dongleName, serverName=serverName))
        scope.sendUnlessClosed(message)
    }

    /**
     * Even with no arguments, each call builds a new payload instance, so every invocation becomes
     * its own message.
     */
    override suspend fun onReceiveAiAssistantRequestState() {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveAiAssistantRequestState())
        scope.sendUnlessClosed(message)
    }

    override suspend fun onReceiveExtendErrorNotification(connectKey: ConnectKey, errorCode: Int) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveExtendErrorNotification(connectKey=connectKey, errorCode=errorCode))
        scope.sendUnlessClosed(message)
    }

    override suspend fun onReceiveFeatureSessionBegin(connectKey: ConnectKey, sessionUuid: ByteArray, width: Int, height: Int) {
        // ByteArray.asList returns a List view backed by the same array rather than a copy, so
        // writes to sessionUuid after this call show up in the sent payload; width and height pass
        // through unchecked.
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveFeatureSessionBegin(connectKey=connectKey, sessionUuid=sessionUuid.asList(), width=width, height=height))
        scope.sendUnlessClosed(message)
    }

    override suspend fun onReceiveFeatureSessionEnd(connectKey: ConnectKey, sessionUuid: ByteArray) {
        // Uses the same asList view as the session-begin case, so begin and end payloads carry the
        // session id in the same List<Byte> form.
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveFeatureSessionEnd(connectKey=connectKey, sessionUuid=sessionUuid.asList()))
        scope.sendUnlessClosed(message)
    }

    override suspend fun onReceiveFirmwareType(firmwareType: Int) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveFirmwareType(firmwareType=firmwareType))
        scope.sendUnlessClosed(message)
    }

    override suspend fun onReceiveKeyboardMouseSwitch() {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveKeyboardMouseSwitch())
        scope.sendUnlessClosed(message)
    }

    override suspend fun onReceiveKeyboardMouseSwitchBack() {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveKeyboardMouseSwitchBack())
        scope.sendUnlessClosed(message)
    }

    /**
     * upOrDown is forwarded as an int with no range check here.
     */
    override suspend fun onReceiveManualControlBrightnessLevel(upOrDown: Int) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveManualControlBrightnessLevel(upOrDown=upOrDown))
        scope.sendUnlessClosed(message)
    }

    override suspend fun onReceivePcType(pcType: Int, serverVersion: String) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceivePcType(pcType=pcType, serverVersion=serverVersion))
        scope.sendUnlessClosed(message)
    }

    override suspend fun onRequestSendLogFile() {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnRequestSendLogFile())
        scope.sendUnlessClosed(message)
    }

    override suspend fun onResponseFwVersion(connectKey: ConnectKey, version: String) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnResponseFwVersion(connectKey=connectKey, version=version))
        scope.sendUnlessClosed(message)
    }

    override suspend fun onStartTaskGetPcClipboard(connectKey: ConnectKey) {
        // The payload is built with a positional argument, so reordering its constructor
        // parameters would change what this line binds.
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnStartTaskGetPcClipboard(connectKey))
        scope.sendUnlessClosed(message)
    }

    override suspend fun onStartTaskReceivePcFile(connectKey: ConnectKey, fileToken: String) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnStartTaskReceivePcFile(connectKey=connectKey, fileToken=fileToken))
        scope.sendUnlessClosed(message)
    }

    override suspend fun onUpdateApModeInfoNew(connectKey: ConnectKey, open: Boolean, ssid: String?, password: String) {
        // ssid may be null and is forwarded as is; open is only copied into the payload and
        // chooses no branch here.
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnUpdateApModeInfoNew(connectKey=connectKey, open=open, ssid=ssid, password=password))
        scope.sendUnlessClosed(message)
    }

    /**
     * connectionStatus stays the raw int from the callback, with no mapping to a status type here.
     */
    override suspend fun onWifiDirectConnectionStatusFromPc(connectKey: ConnectKey, connectionStatus: Int) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnWifiDirectConnectionStatusFromPc(connectKey=connectKey, connectionStatus=connectionStatus))
        scope.sendUnlessClosed(message)
    }
}
