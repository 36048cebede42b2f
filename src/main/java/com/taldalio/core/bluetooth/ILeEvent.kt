/*
 * Suspending LE connect and disconnect notifications; disconnect also carries a restart flag next
 * to its DisconnectInfo.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.ConnectKey

interface ILeEvent {
    suspend fun onLeConnect(connectionProperty: ConnectionProperty, connectKey: ConnectKey)
    suspend fun onLeDisconnect(connectKey: ConnectKey, connectionProperty: ConnectionProperty, info: DisconnectInfo, restart: Boolean)
}
