/*
 * Routes GATT device events to three collaborators. Raw reads go to channelHandler, and disconnect
 * and ready events go to actionManager, where ready becomes onConnect with the arguments swapped.
 * MTU changes go to leTaskControl.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d

class CallbackHandler(
    private val actionManager: IActionManager,
    private val channelHandler: suspend (RawResponse) -> Unit,
    private val leTaskControl: ILeTaskCommon
) : IBluetoothDeviceCallback {

    override suspend fun onMessageRead(rawResponse: RawResponse) =
        channelHandler(rawResponse)

    override suspend fun onDisconnect(
        connectKey: ConnectKey,
        connectionProperty: ConnectionProperty,
        info: DisconnectInfo
    ) {
        d(Tags.BluetoothController, "onDisconnect")
        actionManager.onDisconnect(connectKey, connectionProperty, info)
    }

    override suspend fun onReady(
        connectKey: ConnectKey,
        connectionProperty: ConnectionProperty
    ) {
        d(Tags.BluetoothController, "LE_MSG_READY: all characteristic notifications are enabled")
        actionManager.onConnect(connectionProperty, connectKey)
    }

    override suspend fun onMtuChanged(
        key: ConnectKey,
        mtu: Int,
        status: Int
    ) {
        // Only the new mtu is forwarded; key and status are not consulted.
        d(Tags.BluetoothController, "onMtuChanged, $mtu")
        leTaskControl.configMtu(mtu)
    }
}
