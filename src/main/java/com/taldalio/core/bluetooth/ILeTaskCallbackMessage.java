/*
 * Declares suspending callbacks for received message events such as activation, projection stop
 * requests, feature session begin and end, file and clipboard tasks, firmware and PC details, AP
 * mode and WiFi Direct status. Each returns Object and takes a Continuation last, following the
 * Kotlin suspend convention.
 */
package com.taldalio.core.bluetooth;

import com.taldalio.common.ConnectKey;

import kotlin.coroutines.Continuation;

public interface ILeTaskCallbackMessage {
    Object onApModeOperationFail(ConnectKey connectKey, int errorCode, Continuation continuation);

    Object onForgetFromPc(ConnectKey connectKey, Continuation continuation);

    Object onNotifyProjectionShouldStop(ConnectKey connectKey, int reason, int detail, Continuation continuation);

    Object onReceiveActivateFromPc(ConnectKey connectKey, String code, String name, String id, Continuation continuation);

    /**
     * This and several later methods (firmware type, keyboard and mouse switching, brightness
     * level, PC type, log file request) take no ConnectKey, so implementations cannot tell which
     * connection the event came from.
     */
    Object onReceiveAiAssistantRequestState(Continuation continuation);

    Object onReceiveExtendErrorNotification(ConnectKey connectKey, int errorCode, Continuation continuation);

    Object onReceiveFeatureSessionBegin(ConnectKey connectKey, byte[] sessionId, int feature, int param, Continuation continuation);

    /**
     * To match this to an earlier onReceiveFeatureSessionBegin, compare the byte array contents,
     * since Java arrays use identity equality.
     */
    Object onReceiveFeatureSessionEnd(ConnectKey connectKey, byte[] sessionId, Continuation continuation);

    Object onReceiveFirmwareType(int firmwareType, Continuation continuation);

    Object onReceiveKeyboardMouseSwitch(Continuation continuation);

    Object onReceiveKeyboardMouseSwitchBack(Continuation continuation);

    Object onReceiveManualControlBrightnessLevel(int level, Continuation continuation);

    Object onReceivePcType(int pcType, Continuation continuation);

    Object onRequestSendLogFile(Continuation continuation);

    Object onResponseFwVersion(ConnectKey connectKey, String version, Continuation continuation);

    Object onStartTaskGetPcClipboard(ConnectKey connectKey, Continuation continuation);

    Object onStartTaskReceivePcFile(ConnectKey connectKey, String fileName, Continuation continuation);

    Object onUpdateApModeInfoNew(ConnectKey connectKey, boolean enabled, String ssid, String password, Continuation continuation);

    Object onWifiDirectConnectionStatusFromPc(ConnectKey connectKey, int status, Continuation continuation);
}
