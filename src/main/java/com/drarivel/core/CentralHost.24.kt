package com.drarivel.core

import android.bluetooth.BluetoothManager
import com.drarivel.fusion.UiStateModel
import com.taldalio.common.Tags
import com.taldalio.common.e
import com.taldalio.core.bluetooth.BondStatus
import com.taldalio.core.bluetooth.BondStatusInfo
import com.taldalio.core.bluetooth.BondStatusNone
import com.taldalio.core.bluetooth.findDeviceBondInfo
import com.taldalio.devicedb.DeviceInfo
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devicedb.UUID
import com.taldalio.devicedb.marshal
import java.util.UUID

/**
 * Drops stored records whose system bond is definitely gone; bonded records and those with unknown
 * status are kept.
 */
private suspend fun syncSystemDeviceList(
    bluetoothManager: BluetoothManager,
    deviceDb: IDeviceDb
) {
    for (info in deviceDb.readDeviceInfoListSync()) {
        val bondInfo = findDeviceBondInfo(bluetoothManager, info.mac)
        when (bondInfo) {
            is BondStatusInfo -> {
                // still bonded, keep the record
            }

            is BondStatusNone -> {
                // Unknown is not treated as unbonded, so only a definite None deletes the record.
                when (bondInfo.status) {
                    BondStatus.None -> {
                        deviceDb.setDeviceDeleteSync(info.mac)
                        // Checked after each delete, so the log fires when a deletion leaves no
                        // devices.
                        if (deviceDb.loadDeviceCount() == 0) {
                            Tags.HostManager.e("device removed, and device list is empty now")
                        }
                    }

                    BondStatus.Unknown -> {
                        // do nothing
                    }
                }
            }
        }
    }
}

@Suppress("unused")
private suspend fun UiStateModel.updateConnectDeviceList(
    deviceInfoList: List<DeviceInfo>,
    connectDeviceList: Collection<UUID>, connectFlag: Boolean
) {
    updateConnectDeviceList(
        ArrayList(deviceInfoList.filter {
            // Only devices whose UUID appears in connectDeviceList are passed on.
            connectDeviceList.contains(UUID(it))
        }.map { it.marshal() }),
        connectFlag
    )
}

@Suppress("unused")
private fun UiStateModel.updateDeviceList(deviceInfoList: List<DeviceInfo>) {
    // Sent in ascending orderIndex order.
    updateDeviceList(ArrayList(deviceInfoList.sortedBy { it.orderIndex }.map { it.marshal() }))
}
