/*
 * Suspending callbacks a device link reports: readiness and disconnect per ConnectKey, MTU changes
 * with a status, and raw responses read from the device.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.ConnectKey

interface IBluetoothDeviceCallback {

    suspend fun onReady(connectKey: ConnectKey, connectionProperty: ConnectionProperty)

    suspend fun onDisconnect(connectKey: ConnectKey, connectionProperty: ConnectionProperty, info: DisconnectInfo)

    suspend fun onMtuChanged(key: ConnectKey, mtu: Int, status: Int)

    suspend fun onMessageRead(rawResponse: RawResponse)
}
