package com.taldalio.core.bluetooth

import com.taldalio.common.ConnectKey

/**
 * Connect command message to start connect.
 *
 * @property property Connect properties of connect.
 * @property connectKey Connect key that could be connect and reconnect.
 */
data class OnConnectCommand(val property: ConnectionProperty, val connectKey: ConnectKey) : DispatcherMessage
