package com.taldalio.core

import messaging.MessageScope
import messaging.MessageScopeImpl
import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.DisconnectInfo
import com.taldalio.core.bluetooth.ILeEvent

/**
 * Turns LE connection events into HdMsgLeEvent messages on the scope. The scope must be a
 * MessageScopeImpl, or the cast throws ClassCastException.
 */
class AdapterLeEvent(private val scope: MessageScope) : ILeEvent {
    override suspend fun onLeConnect(connectionProperty: ConnectionProperty, connectKey: ConnectKey) {
        (scope as MessageScopeImpl).channel.send(HdMsgLeEvent(LeEventOnConnect(connectionProperty, connectKey)))
    }

    /**
     * Delivers through post, while onLeConnect awaits channel.send directly.
     */
    override suspend fun onLeDisconnect(connectKey: ConnectKey, connectionProperty: ConnectionProperty, info: DisconnectInfo, restart: Boolean) {
        (scope as MessageScopeImpl).post(HdMsgLeEvent(LeEventOnDisconnect(connectKey, connectionProperty, info, restart)))
    }
}
