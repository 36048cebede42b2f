package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.e
import com.taldalio.devicedb.UUID

internal suspend fun forgetFromPhoneFlow(unpairDevice: String, host: CentralHost) {
    // Non-numeric input throws NumberFormatException; the string carries an order index.
    val orderIndex = unpairDevice.toInt()
    val deviceInfo = host.deviceDb.findDeviceWithOrderIndexSync(orderIndex)

    // With no matching record, the UI list is still refreshed from the database before returning.
    if(deviceInfo == null) {
        Tags.Trace.e("DB error.")
        val pairedList = host.deviceDb.readDeviceInfoListSync()
        updateDeviceList(host.uiStateModel, pairedList)
        return
    }

    val isResetSystemNeed = host.hostDevicePool.forget(UUID(deviceInfo))

    // Remove the stored record and the system bond when the pool did not handle it
    if(!isResetSystemNeed) {
        host.deviceDb.setDeviceDeleteSync(deviceInfo.mac)
        host.removeBondHelper.releaseBond(deviceInfo.mac)

        // Update the device list manually.
        val pairedList = host.deviceDb.readDeviceInfoListSync()
        O7.e_2.a.c("UISteps@!")
        O7.e_2.a.d("PairedRecord")
        updateDeviceList(host.uiStateModel, pairedList)
    }
}
