/*
 * Declares the suspending entry points that drive a connection: device creation, bonding, GATT
 * creation and teardown, handshake and registration, incoming data dispatch, and many message and
 * main-channel requests whose names match ILeTaskMessage and ILeTaskMain. Each returns Object and
 * takes a Continuation last, and several also take a Function1 callback.
 */
package com.taldalio.core.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.taldalio.common.ConnectKey;
import com.taldalio.core.bluetooth.message.ActivateState;

import java.util.UUID;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public interface ITaskDispatcher {
    Object askPcExtendMonitor(UUID uuid, Continuation continuation);

    Object askStopPcExtend(UUID uuid, Continuation continuation);

    /**
     * Function1 parameters take one argument; in this package DispatchingCallback and
     * SwitchingCallback implement Function1 and cast that argument to byte[], FetchIpStatus,
     * TransferOperationResponse, Boolean or Throwable depending on their mode.
     */
    Object checkWifiDirectConnectedDevice(Function1 callback, Continuation continuation);

    Object deviceCreate(BluetoothDevice bluetoothDevice, Continuation continuation);

    Object deviceCreateBond(Continuation continuation);

    Object deviceCreateGatt(ConnectionProperty connectionProperty, Continuation continuation);

    Object deviceDestroyGatt(Function1 callback, Continuation continuation);

    Object deviceRequestHandshake(ConnectionProperty connectionProperty, Continuation continuation);

    Object disconnectCurrentConnection(String deviceName, Function1 callback, Continuation continuation);

    Object fetchServerIpNew(Function1 callback, Continuation continuation);

    Object forgetFromPhone(String deviceName, Function1 callback, Continuation continuation);

    Object getApModeInfo(Function1 callback, Continuation continuation);

    /**
     * Unlike the other init methods in this package, this one takes a UUID.
     */
    Object init(UUID uuid, Continuation continuation);

    Object insufficientCacheSpace(Continuation continuation);

    Object manualCloseProjectionWindow(Continuation continuation);

    Object networkErrorReport(Continuation continuation);

    Object notifyPcToDisconnectCurrentConnection(String deviceName, Continuation continuation);

    /**
     * onConnect, onDisconnect and onDispatch share their parameter lists with
     * ILeCommandDispatcher's methods of the same names.
     */
    Object onConnect(ConnectionProperty connectionProperty, ConnectKey connectKey, Continuation continuation);

    Object onDisconnect(ConnectKey connectKey, ConnectionProperty connectionProperty, DisconnectInfo disconnectInfo, Continuation continuation);

    Object onDispatch(ConnectKey connectKey, UUID uuid, byte[] value, Continuation continuation);

    Object readTempTest(Continuation continuation);

    Object release(Continuation continuation);

    Object reportPhoneWifiDirectName(String name, Continuation continuation);

    Object requestFileTransferFromPhone(Function1 callback, Continuation continuation);

    Object responseAiAssistantState(JSONObject state, Continuation continuation);

    Object responseFeatureSessionBegin(byte[] sessionId, int feature, int param, int result, Continuation continuation);

    Object responseFeatureSessionEnd(byte[] sessionId, Continuation continuation);

    Object sendActivateDevice(ActivateState activateState, Function1 callback, Continuation continuation);

    Object sendBatteryLevel(int level, Continuation continuation);

    Object sendKeepAlive(long interval, Function1 callback, Continuation continuation);

    Object sendKmSwitchBackToServer(Continuation continuation);

    /**
     * Takes an h6.e_2 callback rather than a Function1, and a ConnectionProperty where
     * ILeTaskMain's version takes a RegisterOsCode.
     */
    Object sendLeRegisterCommand(ConnectionProperty connectionProperty, h6.e_2 callback, Continuation continuation);

    Object sendWifiDirectDisconnectRequestToPc(Continuation continuation);

    Object socketStateReport(int state, Function1 callback, Continuation continuation);

    /**
     * Takes no width or height, unlike ILeTaskMessage.updateScreenSize.
     */
    Object updateScreenSize(Continuation continuation);

    Object writeTempTest(Continuation continuation);
}
