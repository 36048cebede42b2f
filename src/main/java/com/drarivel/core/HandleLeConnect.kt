/*
 * Sets up a newly connected LE device: it loads the net mode, looks the device up in the database
 * and then creates its net helper.
 */
package com.drarivel.core

import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.toTagWithName
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.devicedb.BondDeviceFlags
import com.taldalio.devicedb.isBondFlagSet

suspend fun handleLeConnect(connectionProperty: ConnectionProperty, connectKey: ConnectKey, host: CentralHost) {
    d(
        Tags.HostManager,
        "onLeConnect, $connectionProperty, [${connectKey.toTagWithName(host.infoPool)}]",
    )
    host.loadNetMode(connectKey)

    val macAddress = connectKey.macAddress
    // An unknown device returns here, so no net helper is created for it.
    val deviceInfo = host.deviceDb.loadDeviceSync(macAddress).firstOrNull() ?: return
    val isPrimary = host.isPrimaryDevice(macAddress)
    // A device that is neither primary nor flagged Proprietary only gets a log entry and still
    // goes on to net helper setup.
    if (!isPrimary && !deviceInfo.isBondFlagSet(BondDeviceFlags.Proprietary)) {
        d(Tags.HostManager, "non default device  reconnection")
    }

    host.netHelperPool.initNetHelper(connectKey, host.netCallback)
}
