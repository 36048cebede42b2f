/*
 * Forgets a paired device chosen by its list position, then updates the device list in the UI.
 */
package com.drarivel.core

import registry.e_2
import com.taldalio.common.Tags
import com.taldalio.common.e
import com.taldalio.devicedb.UUID

suspend fun CentralHost.forgetFromPhoneCoroutine(unpairDevice: String) {
    // A non-numeric string throws NumberFormatException here.
    val index = unpairDevice.toInt()
    val device = deviceDb.findDeviceWithOrderIndexSync(index)
    val macToDelete = if (device != null) {
        // If the pool forgets the device, the method returns early and skips the database delete.
        if(hostDevicePool.forget(UUID(device))) {
            return
        }
        device.mac
    } else {
        // No record at that index, so the UI list is refreshed from the database.
        e(Tags.Trace, "DB error.")
        val devices = deviceDb.readDeviceInfoListSync()
        updateDeviceList(uiStateModel, devices)
        return
    }

    // The database delete runs before the bond release, and both use the same MAC.
    deviceDb.setDeviceDeleteSync(macToDelete)
    removeBondHelper.releaseBond(macToDelete)
    val devices = deviceDb.readDeviceInfoListSync()
    val logger = e_2.a
    logger.c("UISteps@!")
    logger.d("PairedRecord")
    updateDeviceList(uiStateModel, devices)
}
