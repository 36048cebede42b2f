/*
 * Reacts to Bluetooth bond events, and only Release does any work. On release it looks up the
 * device's MAC in the stored device list. If the MAC is found, it removes that device from the
 * host device pool by its UUID. An unknown MAC is only logged.
 */
package com.drarivel.core

import android.bluetooth.BluetoothDevice
import com.taldalio.common.Tags
import com.taldalio.common.i
import com.taldalio.devicedb.UUID
import com.taldalio.pxidevice.BondEvent

suspend fun CentralHost.notifyBondState(bondEvent: BondEvent, device: BluetoothDevice) {
    when (bondEvent) {
        BondEvent.Bonded -> {}

        BondEvent.Bonding -> {}

        BondEvent.CancelOrFail -> {}

        BondEvent.Release -> {
            val deviceMacAddress = device.address

            val deviceList = deviceDb.readDeviceInfoListSync()

            val currentDevice = deviceList.firstOrNull { it.mac == deviceMacAddress }
            if (currentDevice == null) {
                i(
                    Tags.HostManager,
                    "device $deviceMacAddress not in valid device list"
                )
                return
            }

            val currentDeviceUUID = UUID(currentDevice)

            hostDevicePool.systemRemove(
                currentDeviceUUID
            )
        }
    }
}
