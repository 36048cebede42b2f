/*
 * Refreshes the host's UI state model with the stored device list, after first logging each
 * device's order index, server name and MAC as passed through LogFilter.hideMac.
 */
package com.drarivel.core

import O7.e_2
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.devicedb.DeviceInfo
import com.taldalio.log_utils.LogFilter

class CentralHostReconnectWithDeviceFirst(private val host: CentralHost) {
    suspend fun reconnect() {
        host.deviceDb.readDeviceInfoListSync().also { list ->
            d(Tags.HostManager, "1: " + list.joinToString { describeDevice(it) })
        }

        host.deviceDb.readDeviceInfoListSync().also { deviceInfoList ->
            val primaryConnected = host.getMainConnectFlag()
            with(host.uiStateModel) {
                e_2.a.c("UISteps@!")
                e_2.a.d("PairedRecord")
                updateDeviceList(deviceInfoList)
                updateConnectDeviceList(
                    deviceInfoList,
                    host._connectDeviceList,
                    primaryConnected
                )
            }
        }
    }

    private fun describeDevice(deviceInfo: DeviceInfo): CharSequence {
        return "[${deviceInfo.orderIndex}] [${LogFilter.hideMac(deviceInfo.mac)}] [${deviceInfo.serverName}]"
    }
}
