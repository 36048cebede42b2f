/*
 * Declares a suspending LE command dispatcher: lifecycle through init and release, connect and
 * disconnect events, raw incoming values through onDispatch, and outgoing commands through submit.
 */
package com.taldalio.core.bluetooth;

import com.taldalio.common.ConnectKey;
import com.taldalio.pxidevice.CommonLeCommand;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;

import kotlin.coroutines.Continuation;

public interface ILeCommandDispatcher {

    Object init(Continuation continuation);

    Object onConnect(ConnectionProperty connectionProperty, ConnectKey connectKey, Continuation continuation);

    Object onDisconnect(ConnectKey connectKey, ConnectionProperty connectionProperty, DisconnectInfo disconnectInfo, Continuation continuation);

    Object onDispatch(ConnectKey connectKey, UUID uuid, byte[] value, Continuation continuation);

    Object release(Continuation continuation);

    /**
     * The wildcard list accepts a List of ByteBuffer or of any ByteBuffer subclass;
     * implementations read its elements as ByteBuffer.
     */
    Object submit(CommonLeCommand commonLeCommand, List<? extends ByteBuffer> list, h6.e_2 callback, Continuation continuation);
}
