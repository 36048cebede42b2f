/*
 * Dispatcher message bundling a connection key, property and disconnect info.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.ConnectKey

data class OnDisconnectCommand(
    val connectKey: ConnectKey,
    val property: ConnectionProperty,
    val info: DisconnectInfo,
) : DispatcherMessage
