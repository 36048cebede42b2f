/*
 * Sets out the suspending lifecycle steps, the connect and disconnect notifications keyed by
 * ConnectKey, and a matching emit and complete pair for ActionExtend bluetooth actions.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.ConnectKey

interface IActionManager {
    suspend fun init()
    suspend fun reset()
    suspend fun release()
    suspend fun close()
    suspend fun onConnect(property: ConnectionProperty, connectKey: ConnectKey)
    suspend fun onDisconnect(connectKey: ConnectKey, property: ConnectionProperty, info: DisconnectInfo)

    /**
     * Emits a bluetooth-action.
     */
    suspend fun emitBluetoothAction(action: ActionExtend)

    /**
     * Complete an emitted bluetooth-action
     */
    suspend fun completeBluetoothAction(action: ActionExtend)
}
