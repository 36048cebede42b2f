/*
 * Declares the operations on a pool of device connections: creating and releasing per-device
 * wrappers and GATT links, bonding, and sending requests, reports and responses to a peer. Apart
 * from init, every method takes a kotlin Continuation and returns Object, following the coroutine
 * calling convention. Under that convention the return is either the result or the suspension
 * marker, and in the latter case the result arrives later through the Continuation. Most
 * operations address a device by ConnectKey. createDeviceGatt, destroyDeviceGatt, findConnectKey,
 * notifyBonded and releaseDeviceWrapper take an address string instead, and release acts on the
 * whole pool.
 */
package com.taldalio.core;

import android.bluetooth.BluetoothDevice;

import com.taldalio.common.ConnectKey;
import com.taldalio.core.bluetooth.ConnectionProperty;
import com.taldalio.core.bluetooth.message.ActivateState;

import java.util.UUID;

import handler.ApInfoHandler;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

import projection.ProjectionScope;

public interface IDevicePool {
    /**
     * Needs the device, two UUIDs and a ProjectionScope; it is the only creation call that takes a
     * BluetoothDevice object rather than an address string.
     */
    Object createDeviceWrapper(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, ProjectionScope projectionScope, Continuation continuation);

    void init();

    Object createDeviceGatt(String address, ConnectionProperty property, Continuation continuation);

    Object destroyDeviceGatt(String address, ApInfoHandler handler, Continuation continuation);

    Object findConnectKey(String address, Continuation continuation);

    Object createBond(ConnectKey connectKey, Continuation continuation);

    Object sendBatteryLevel(ConnectKey connectKey, int level, Continuation continuation);

    Object requestHandshake(ConnectKey connectKey, ConnectionProperty property, Continuation continuation);

    Object requestFileTransferFromPhone(ConnectKey connectKey, ApInfoHandler handler, Continuation continuation);

    /**
     * Begin carries the identifier together with type, flag and length, while
     * responseFeatureSessionEnd takes only the identifier. That byte array is therefore the one
     * value both calls share.
     */
    Object responseFeatureSessionBegin(ConnectKey connectKey, byte[] identifier, int type, int flag, int length, Continuation continuation);

    Object responseFeatureSessionEnd(ConnectKey connectKey, byte[] identifier, Continuation continuation);

    Object updateScreenSize(ConnectKey connectKey, Continuation continuation);

    Object manualCloseProjectionWindow(ConnectKey connectKey, Continuation continuation);

    Object notifyBonded(String address, ConnectionProperty property, Continuation continuation);

    Object sendAskPcExtendMonitor(ConnectKey connectKey, UUID uuid, Continuation continuation);

    Object sendAskStopPcExtend(ConnectKey connectKey, UUID uuid, Continuation continuation);

    Object notifyPcToDisconnectCurrentConnection(ConnectKey connectKey, Continuation continuation);

    Object reportPhoneWifiDirectName(ConnectKey connectKey, String name, Continuation continuation);

    Object sendWifiDirectDisconnectRequestToPc(ConnectKey connectKey, Continuation continuation);

    Object forgetFromPhone(ConnectKey connectKey, ApInfoHandler handler, Continuation continuation);

    Object sendKmSwitchBackToServer(ConnectKey connectKey, Continuation continuation);

    Object insufficientCacheSpace(ConnectKey connectKey, Continuation continuation);

    Object fetchApModeInfo(ConnectKey connectKey, ApInfoHandler handler, Continuation continuation);

    Object fetchServerIpEx(ConnectKey connectKey, Continuation continuation);

    Object socketStateReport(ConnectKey connectKey, int state, ApInfoHandler handler, Continuation continuation);

    Object sendActivateDevice(ConnectKey connectKey, ActivateState state, ApInfoHandler handler, Continuation continuation);

    Object responseAiAssistantState(ConnectKey connectKey, JSONObject state, Continuation continuation);

    Object readWifiDirectConnectedDevice(ConnectKey connectKey, ApInfoHandler handler, Continuation continuation);

    Object releaseDeviceWrapper(String address, Continuation continuation);

    Object disconnectCurrentConnection(ConnectKey connectKey, ApInfoHandler handler, Continuation continuation);

    Object networkErrorReport(ConnectKey connectKey, Continuation continuation);

    Object release(Continuation continuation);
}
