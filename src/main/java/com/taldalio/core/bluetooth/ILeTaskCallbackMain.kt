/*
 * Suspending callbacks for a port change and for a completed handshake, which delivers an access
 * token, device name and server name with the connection.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.ConnectKey

interface ILeTaskCallbackMain {
    suspend fun onNetworkChange(connectKey: ConnectKey, port: Int, extendPort: Int)

    suspend fun onHandshakeComplete(
        connectKey: ConnectKey,
        accessToken: String,
        deviceName: String,
        serverName: String,
        connectionProperty: ConnectionProperty,
    )
}
