package com.taldalio.core

import F7.v_2
import F7.w_2
import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Forwards every BLE task callback as a message into the channel behind the scope.
class AdapterLeTaskCallbackMessage(private val scope: w_2) : ILeTaskCallbackMessage {
    /**
     * Every override follows one pattern: wrap the arguments in their Msg type, wrap that in
     * HdMsgLeTaskCallbackMessage, then hand it to b together with the current continuation.
     */
    override suspend fun onApModeOperationFail(connectKey: ConnectKey, failCode: Int) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnApModeOperationFail(connectKey=connectKey, failCode=failCode))
        // The cast throws ClassCastException if the constructor was given a scope that is not a
        // v_2. If b returns COROUTINE_SUSPENDED, this call suspends until the continuation is
        // resumed; any other result returns at once.
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onForgetFromPc(connectKey: ConnectKey) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnForgetFromPc(connectKey=connectKey))
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onNotifyProjectionShouldStop(connectKey: ConnectKey, jobStatus: Int, projectionStatus: Int) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnNotifyProjectionShouldStop(connectKey=connectKey, jobStatus=jobStatus, projectionStatus=projectionStatus))
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onReceiveActivateFromPc(connectKey: ConnectKey, dongleName: String, serverName: String, source: String) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveActivateFromPc(connectKey=connectKey, dongleName=dongleName, serverVersion=serverName))
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onReceiveAiAssistantRequestState() {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveAiAssistantRequestState())
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onReceiveExtendErrorNotification(connectKey: ConnectKey, errorCode: Int) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveExtendErrorNotification(connectKey=connectKey, errorCode=errorCode))
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onReceiveFeatureSessionBegin(connectKey: ConnectKey, sessionUuid: ByteArray, width: Int, height: Int) {
        // asList wraps sessionUuid without copying it, so later writes to the array show through
        // in the sent message.
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveFeatureSessionBegin(connectKey=connectKey, sessionUuid=sessionUuid.asList(), width=width, height=height))
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onReceiveFeatureSessionEnd(connectKey: ConnectKey, sessionUuid: ByteArray) {
        // This is the same non-copying wrap as session begin, so the caller must leave the array
        // unchanged after the call.
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveFeatureSessionEnd(connectKey=connectKey, sessionUuid=sessionUuid.asList()))
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onReceiveFirmwareType(firmwareType: Int) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveFirmwareType(firmwareType=firmwareType))
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onReceiveKeyboardMouseSwitch() {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveKeyboardMouseSwitch())
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onReceiveKeyboardMouseSwitchBack() {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveKeyboardMouseSwitchBack())
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onReceiveManualControlBrightnessLevel(upOrDown: Int) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceiveManualControlBrightnessLevel(upOrDown=upOrDown))
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onReceivePcType(pcType: Int, serverVersion: String) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnReceivePcType(pcType=pcType, serverVersion=serverVersion))
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onRequestSendLogFile() {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnRequestSendLogFile())
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onResponseFwVersion(connectKey: ConnectKey, version: String) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnResponseFwVersion(connectKey=connectKey, version=version))
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onStartTaskGetPcClipboard(connectKey: ConnectKey) {
        // This is a positional argument, unlike the named ones elsewhere, so it relies on
        // connectKey being the first constructor parameter.
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnStartTaskGetPcClipboard(connectKey))
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onStartTaskReceivePcFile(connectKey: ConnectKey, fileToken: String) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnStartTaskReceivePcFile(connectKey=connectKey, fileToken=fileToken))
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onUpdateApModeInfoNew(connectKey: ConnectKey, open: Boolean, ssid: String, password: String) {
        // The password argument lands in the field named pass.
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnUpdateApModeInfoNew(connectKey=connectKey, open=open, ssid=ssid, pass=password))
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }

    override suspend fun onWifiDirectConnectionStatusFromPc(connectKey: ConnectKey, connectionStatus: Int) {
        val message = HdMsgLeTaskCallbackMessage(MsgMessageOnWifiDirectConnectionStatusFromPc(connectKey=connectKey, connectionStatus=connectionStatus))
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> (scope as v_2).V.b(continuation, message) }
    }
}
