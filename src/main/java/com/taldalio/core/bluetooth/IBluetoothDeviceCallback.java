/*
 * Declares suspending callbacks for readiness, disconnect, values read under a UUID and MTU
 * changes, each identified by a ConnectKey and taking a Continuation last.
 */
package com.taldalio.core.bluetooth;

import com.taldalio.common.ConnectKey;

import java.util.UUID;

import kotlin.coroutines.Continuation;

public interface IBluetoothDeviceCallback {
    Object onDisconnect(ConnectKey connectKey, ConnectionProperty connectionProperty, DisconnectInfo disconnectInfo, Continuation continuation);

    Object onMessageRead(ConnectKey connectKey, UUID uuid, byte[] value, Continuation continuation);

    Object onMtuChanged(ConnectKey connectKey, int mtu, int status, Continuation continuation);

    Object onReady(ConnectKey connectKey, ConnectionProperty connectionProperty, Continuation continuation);
}
