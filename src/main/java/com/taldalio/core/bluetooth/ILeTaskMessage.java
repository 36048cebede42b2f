/*
 * Declares suspending message-task operations: requests and responses exchanged for names,
 * versions, UUIDs, server IP, feature sessions, AI assistant state, screen size and MTU, plus
 * lifecycle methods and a generic sendMessage for a MessageTaskLeCommand. As in the other
 * suspending interfaces here, each returns Object and takes a Continuation last.
 */
package com.taldalio.core.bluetooth;

import com.taldalio.commanddef.IpType;
import com.taldalio.core.bluetooth.message.ActivateState;
import com.taldalio.pxidevice.MsgResponseCode;

import java.util.List;
import java.util.UUID;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public interface ILeTaskMessage {

    Object askPcExtendMonitor(UUID uuid, Continuation continuation);

    Object askStopPcExtend(UUID uuid, Continuation continuation);

    Object configMtu(int mtu, Continuation continuation);

    Object fileServerMessageFromPhone(Continuation continuation);

    /**
     * Takes an h6.e_2 callback here, whereas ITaskDispatcher's forgetFromPhone takes a Function1.
     */
    Object forgetFromPhone(String deviceName, h6.e_2 callback, Continuation continuation);

    Object init(Continuation continuation);

    Object insufficientCacheSpace(Continuation continuation);

    Object kmTracking(Continuation continuation);

    Object manualCloseProjectionWindow(Continuation continuation);

    Object networkErrorReport(Continuation continuation);

    Object notifyPcToDisconnectCurrentConnection(String deviceName, Continuation continuation);

    /**
     * value is a boxed Integer, so implementations must handle null as well as any int.
     */
    Object onReceiveMessageResponse(MsgResponseCode msgResponseCode, Integer value, Continuation continuation);

    Object release(Continuation continuation);

    Object reportPhoneWifiDirectName(String name, Continuation continuation);

    Object requestFileTransferFromPhone(Continuation continuation);

    Object requestFwVersion(Continuation continuation);

    Object requestPcName(Continuation continuation);

    Object requestServerIpInfo(IpType ipType, Continuation continuation);

    Object reset(Continuation continuation);

    Object responseAiAssistantState(JSONObject state, Continuation continuation);

    /**
     * Takes the same sessionId, feature and param as
     * ILeTaskCallbackMessage.onReceiveFeatureSessionBegin, plus a result value.
     */
    Object responseFeatureSessionBegin(byte[] sessionId, int feature, int param, int result, Continuation continuation);

    Object responseFeatureSessionEnd(byte[] sessionId, Continuation continuation);

    Object responseKeyboardMouseSwitch(Continuation continuation);

    Object responsePhoneName(String name, Continuation continuation);

    Object responsePhoneType(int phoneType, int osVersion, boolean supported, Continuation continuation);

    Object responsePhoneUuid(UUID uuid, Continuation continuation);

    /**
     * The payload arrives as a List of boxed Byte values rather than a byte array.
     */
    Object responseTestMessage(List<Byte> payload, Continuation continuation);

    Object sendActivateDevice(ActivateState activateState, Continuation continuation);

    Object sendBatteryLevel(int level, Continuation continuation);

    Object sendKmSwitchBackToServer(Continuation continuation);

    Object sendMessage(MessageTaskLeCommand messageTaskLeCommand, Continuation continuation);

    Object sendWifiDirectDisconnectRequestToPc(Continuation continuation);

    Object socketStateReport(int state, Continuation continuation);

    /**
     * Unlike ITaskDispatcher.updateScreenSize, this form receives width and height explicitly.
     */
    Object updateScreenSize(int width, int height, Continuation continuation);

    Object updateSoftwareMtu(int mtu, Continuation continuation);
}
