/*
 * Handles an LE connection: logs, loads the net mode, then finds the stored device by MAC address
 * and sets up its net helper with netCallback.
 */
package com.drarivel.core

import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.toTagWithName
import com.taldalio.devicedb.BondDeviceFlags
import com.taldalio.devicedb.isBondFlagSet

/**
 * [CentralHost.onLeConnect]
 */
internal suspend fun CentralHost.onLeConnect(
    connectionProperty: ConnectionProperty,
    connectKey: ConnectKey
) {
    d(
        Tags.HostManager,
        "onLeConnect, $connectionProperty, [${connectKey.toTagWithName(infoPool)}]",
    )
    loadNetMode(connectKey)
    // With no stored record, it returns without initializing a helper.
    val deviceInfo = deviceDb.loadDeviceSync(connectKey.macAddress).firstOrNull() ?: return
    // Only non-primary, non-Proprietary devices log extra; every branch then initializes the
    // helper the same way.
    if (isPrimaryDevice(connectKey.macAddress).not()) {
        if (deviceInfo.isBondFlagSet(BondDeviceFlags.Proprietary).not()) {
            d(Tags.HostManager, "non default device  reconnection")
            netHelperPool.initNetHelper(connectKey, netCallback)
        } else {
            netHelperPool.initNetHelper(connectKey, netCallback)
        }
    } else {
        netHelperPool.initNetHelper(connectKey, netCallback)
    }

}
