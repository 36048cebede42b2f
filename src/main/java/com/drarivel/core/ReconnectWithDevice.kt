/*
 * Reactivates a stored device in the host device pool by its order index, where index 0 means the
 * primary device. A negative index or a missing database record is logged as an error, and then
 * nothing is activated. For a valid target, it logs the paired list and calls activate with three
 * callbacks. The first reports a primary disconnect only when the device it receives is the
 * primary. The second always reports it. The third rereads the device list and refreshes the UI
 * state model and the connected list.
 */
package com.drarivel.core

import helpers.ComposeDialogHelper
import com.taldalio.common.Tags.HostManager
import com.taldalio.common.e
import com.taldalio.common.i
import com.taldalio.devicedb.UUID
import com.taldalio.log_utils.LogFilter
import logging.StepLogger

internal suspend fun CentralHost.reconnectWithDevice(nextDeviceIndex: Int) {
    // A negative index is rejected with an error log and no activation.
    if (nextDeviceIndex < 0) {
        e(HostManager, "DB Error 0")
    } else if (nextDeviceIndex == 0) {
        i(HostManager, "reactivate master device")
        // Index 0 takes the primary device directly instead of looking it up by order index.
        val primaryDevice = deviceDb.readPrimaryDeviceSync()
        if (primaryDevice == null) {
            e(HostManager, "DB Error 3")
        } else {
            deviceDb.readDeviceInfoListSync().let {
                // Logs a snapshot of the paired list before activation, with MAC addresses masked
                // by hideMac.
                ComposeDialogHelper.logWithPrefix(
                    "0: ",
                    it.joinToString { "[${it.orderIndex}] [${LogFilter.hideMac(it.mac)}] [${it.serverName}]" },
                    HostManager
                )
            }
            hostDevicePool.activate(
                UUID(primaryDevice),
                { device ->
                    if (device == UUID(primaryDevice)) {
                        reportConnectStatusPrimaryDisconnect()
                    } else Unit
                },
                { reportConnectStatusPrimaryDisconnect() },
                // refreshes the paired device list shown in the UI
                {
                    deviceDb.readDeviceInfoListSync().let {
                        ComposeDialogHelper.logWithPrefix(
                            "1: ",
                            it.joinToString { "[${it.orderIndex}] [${LogFilter.hideMac(it.mac)}] [${it.serverName}]" },
                            HostManager
                        )
                    }
                    // The list is read again after the logging read, so the UI gets the data
                    // current when the callback runs.
                    val deviceList = deviceDb.readDeviceInfoListSync()
                    val mainConnectFlag = getMainConnectFlag()
                    val model = uiStateModel
                    StepLogger.instance.tag("UISteps@!")
                    StepLogger.instance.d("PairedRecord")
                    updateDeviceList(model, deviceList)
                    updateConnectDeviceList(model, deviceList, _connectDeviceList, mainConnectFlag)
                },
            )
        }
    } else {
        // A positive index is looked up by order index, but the primary is still read so the first
        // callback can recognise it.
        val nextDevice = deviceDb.findDeviceWithOrderIndexSync(nextDeviceIndex)
        if (nextDevice == null) {
            e(HostManager, "DB Error 1")
        } else {
            val primaryDevice = deviceDb.readPrimaryDeviceSync()
            if (primaryDevice == null) {
                e(HostManager, "DB Error 2")
            } else {
                deviceDb.readDeviceInfoListSync().let {
                    ComposeDialogHelper.logWithPrefix(
                        "0: ",
                        it.joinToString { "[${it.orderIndex}] [${LogFilter.hideMac(it.mac)}] [${it.serverName}]" },
                        HostManager
                    )
                }
                hostDevicePool.activate(
                    UUID(nextDevice),
                    { device ->
                        if (device == UUID(primaryDevice)) {
                            reportConnectStatusPrimaryDisconnect()
                        } else Unit
                    },
                    { reportConnectStatusPrimaryDisconnect() },
                    {
                        // Same refresh as in the primary branch, without the extra logging.
                        val deviceList = deviceDb.readDeviceInfoListSync()
                        updateDeviceList(uiStateModel, deviceList)
                        updateConnectDeviceList(uiStateModel, deviceList, _connectDeviceList, getMainConnectFlag())
                    },
                )
            }
        }
    }
}
