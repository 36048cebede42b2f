/*
 * Reacts to Bluetooth bond events; only a released bond does anything: it removes the matching
 * stored device from the host pool, while bonding, bonded and cancel-or-fail events are ignored.
 */
package com.drarivel.core

import android.bluetooth.BluetoothDevice
import com.taldalio.common.Tags
import com.taldalio.common.i
import com.taldalio.devicedb.UUID
import com.taldalio.pxidevice.BondEvent

suspend fun CentralHost.notifyBondStateAction(event: BondEvent, bleDevice: BluetoothDevice) {
    when (event) {
        BondEvent.Bonding,
        BondEvent.Bonded,
        BondEvent.CancelOrFail -> Unit

        /// When the bond is released, remove the device from HostDevicePool
        BondEvent.Release -> {
            val mac = bleDevice.address
            // Searches the full stored device list, not just the primary, and matches on the
            // Bluetooth address; an unknown address is logged and ignored.
            val device = deviceDb.readDeviceInfoListSync().find { it.mac == mac } ?: run {
                i(Tags.HostManager, "device $mac not in valid device list")
                return
            }

            // The pool entry is addressed by a UUID built from the stored device record.
            hostDevicePool.systemRemove(UUID(device))
        }
    }
}
