/*
 * Declares a suspending action manager seen from Java: each method takes a Kotlin Continuation
 * last and returns Object, following the Kotlin suspend-function calling convention. It covers
 * lifecycle, connect and disconnect events, emitting and completing actions, and handling incoming
 * main-channel and message-channel codes together with their raw bytes.
 */
package com.taldalio.core.bluetooth;

import com.taldalio.commanddef.MainResponseCode;
import com.taldalio.commanddef.MessageCode;
import com.taldalio.common.ConnectKey;

import kotlin.coroutines.Continuation;

public interface IActionManager {

    Object close(Continuation continuation);

    Object completeBluetoothAction(ActionExtend actionExtend, Continuation continuation);

    Object emitBluetoothAction(ActionExtend actionExtend, Continuation continuation);

    Object init(Continuation continuation);

    Object onConnect(ConnectionProperty connectionProperty, ConnectKey connectKey, Continuation continuation);

    Object onDisconnect(ConnectKey connectKey, ConnectionProperty connectionProperty, DisconnectInfo disconnectInfo, Continuation continuation);

    /**
     * LeTaskCommandDispatcherBaseKt calls a method of this name on ActionManager with the whole
     * packet, its code byte still at index 0.
     */
    Object onMainResponseCode(ConnectKey connectKey, MainResponseCode mainResponseCode, byte[] bytes, Continuation continuation);

    Object onMessageCode(ConnectKey connectKey, MessageCode messageCode, byte[] bytes, Continuation continuation);

    Object release(Continuation continuation);

    Object reset(Continuation continuation);
}
