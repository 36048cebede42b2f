/*
 * Declares suspending LE connect and disconnect events; the disconnect form adds a boolean flag
 * alongside DisconnectInfo, and both take a Continuation last.
 */
package com.taldalio.core.bluetooth;

import com.taldalio.common.ConnectKey;

import kotlin.coroutines.Continuation;

public interface ILeEvent {

    Object onLeConnect(ConnectionProperty connectionProperty, ConnectKey connectKey, Continuation continuation);

    Object onLeDisconnect(ConnectKey connectKey, ConnectionProperty connectionProperty, DisconnectInfo disconnectInfo, boolean userInitiated, Continuation continuation);
}
