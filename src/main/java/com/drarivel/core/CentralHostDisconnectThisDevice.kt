/*
 * Looks up a device by its order index and tells its pooled connection to disconnect.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.e
import com.taldalio.devicedb.UUID

suspend fun CentralHost.disconnectThisDevice(disconnectDevice: String) {
    // Non-numeric text such as "abc" makes this throw before any lookup.
    val orderIndex = Integer.parseInt(disconnectDevice)
    val device = deviceDb.findDeviceWithOrderIndexSync(orderIndex)
    if (null == device) {
        e(tag = Tags.HostManager, message = "DB Error")
        return
    }

    val uuid = UUID(device)
    // If the device is not in the pool, nothing happens.
    hostDevicePool.getDevice(uuid, "disconnectThisDevice")?.run {
        notifyPcToDisconnect()
    }
}
