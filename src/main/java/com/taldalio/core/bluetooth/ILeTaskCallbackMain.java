/*
 * Declares two suspending callbacks, one for handshake completion with device name, id and extra
 * text, one for network type and state changes.
 */
package com.taldalio.core.bluetooth;

import com.taldalio.common.ConnectKey;

import kotlin.coroutines.Continuation;

public interface ILeTaskCallbackMain {
    Object onHandshakeComplete(ConnectKey connectKey, String deviceName, String deviceId, String extraInfo, ConnectionProperty connectionProperty, Continuation continuation);

    Object onNetworkChange(ConnectKey connectKey, int networkType, int networkState, Continuation continuation);
}
