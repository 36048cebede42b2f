package com.taldalio.core

import com.taldalio.common.ConnectKey
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.SendChannel
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.DisconnectInfo
import com.taldalio.core.bluetooth.ILeEvent

/**
 * Turns LE connection events into HdMsgLeEvent messages on the host device's channel.
 */
class AdapterLeEvent(private val scope: SendChannel<HdMsg>) : ILeEvent {
    override suspend fun onLeConnect(connectionProperty: ConnectionProperty, connectKey: ConnectKey) {
        scope.sendUnlessClosed(HdMsgLeEvent(LeEventOnConnect(connectionProperty, connectKey)))
    }

    override suspend fun onLeDisconnect(connectKey: ConnectKey, connectionProperty: ConnectionProperty, info: DisconnectInfo, restart: Boolean) {
        scope.sendUnlessClosed(HdMsgLeEvent(LeEventOnDisconnect(connectKey, connectionProperty, info, restart)))
    }
}

/**
 * HostDevice.destroy closes the channel while its dispatcher may still be delivering; a callback
 * that arrives after that is dropped, so it cannot end the dispatcher's action loop that the
 * teardown waits on.
 */
internal suspend fun SendChannel<HdMsg>.sendUnlessClosed(msg: HdMsg) {
    try {
        send(msg)
    } catch (e: ClosedSendChannelException) {
    }
}
