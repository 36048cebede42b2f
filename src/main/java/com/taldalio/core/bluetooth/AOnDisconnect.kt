/*
 * Loop message that forwards a disconnect, then drops queued actions, alarms and routing entries.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.ConnectKey

internal data class AOnDisconnect(
    val connectKey: ConnectKey,
    val property: ConnectionProperty,
    val info: DisconnectInfo
): ActionMessage
