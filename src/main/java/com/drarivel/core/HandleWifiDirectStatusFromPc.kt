/*
 * Passes a Wi-Fi Direct connection status reported by the PC to the network-mode helper.
 */
package com.drarivel.core

import com.taldalio.common.ConnectKey

internal suspend fun CentralHost.handleWifiDirectStatusFromPc(
	connectionStatus: Int,
	connectKey: ConnectKey,
) {
	netModeHelper.onStatusFromPc(connectionStatus, connectKey)
}
