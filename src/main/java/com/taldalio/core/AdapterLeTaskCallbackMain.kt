/*
 * Forwards main-task callbacks onto a host-device channel: each method wraps its arguments
 * unchanged in a message and sends it with sendUnlessClosed, so a call after the channel closes is
 * dropped instead of throwing.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey
import kotlinx.coroutines.channels.SendChannel
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.ILeTaskCallbackMain

/**
 * Wraps main-task callbacks in HdMsgLeTaskCallbackMain and sends them on the host device's
 * channel.
 */
class AdapterLeTaskCallbackMain(private val scope: SendChannel<HdMsg>) : ILeTaskCallbackMain {
    override suspend fun onHandshakeComplete(
        connectKey: ConnectKey,
        accessToken: String, deviceName: String, serverName: String,
        connectionProperty: ConnectionProperty
    ) {
        scope.sendUnlessClosed(
            HdMsgLeTaskCallbackMain(
                MsgMainOnHandshakeComplete(
                    connectKey,
                    accessToken,
                    deviceName,
                    serverName,
                    connectionProperty
                )
            )
        )
    }

    /**
     * Suspends until the channel accepts the message, so a full channel delays the caller rather
     * than losing the port change.
     */
    override suspend fun onNetworkChange(connectKey: ConnectKey, port: Int, extendPort: Int) {
        scope.sendUnlessClosed(
            HdMsgLeTaskCallbackMain(
                MsgMainOnNetworkChange(
                    connectKey,
                    port,
                    extendPort,
                )
            )
        )
    }
}
