/*
 * Same refresh as the "1:" variants but logged with prefix "2:": the paired list is dumped,
 * re-read and passed with the main connection flag into updateDeviceList and
 * updateConnectDeviceList.
 */
package com.drarivel.core

import registry.e_2
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.log_utils.LogFilter

private suspend fun CentralHost.reconnectWithDevice11() {
    d(Tags.HostManager, "2: ${deviceDb.readDeviceInfoListSync().joinToString {
        "[${it.orderIndex}] [${LogFilter.hideMac(it.mac)}] [${it.serverName}]"
    }}")

    val pairedRecord = deviceDb.readDeviceInfoListSync()
    val deviceConnected = getMainConnectFlag()
    val uiStateModel = uiStateModel
    e_2.a.c("UISteps@!")
    e_2.a.d("PairedRecord")
    updateDeviceList(uiStateModel, pairedRecord)
    updateConnectDeviceList(uiStateModel, pairedRecord, _connectDeviceList, deviceConnected)
}
