package com.taldalio.core

import com.taldalio.common.ConnectKey
import kotlinx.coroutines.channels.SendChannel
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.DisconnectInfo
import com.taldalio.core.bluetooth.ILeEvent

/**
 * Turns LE connection events into HdMsgLeEvent messages on the host device's channel.
 */
class AdapterLeEvent(private val scope: SendChannel<HdMsg>) : ILeEvent {
    override suspend fun onLeConnect(connectionProperty: ConnectionProperty, connectKey: ConnectKey) {
        scope.send(HdMsgLeEvent(LeEventOnConnect(connectionProperty, connectKey)))
    }

    override suspend fun onLeDisconnect(connectKey: ConnectKey, connectionProperty: ConnectionProperty, info: DisconnectInfo, restart: Boolean) {
        scope.send(HdMsgLeEvent(LeEventOnDisconnect(connectKey, connectionProperty, info, restart)))
    }
}
