/*
 * Logs the ACL state change with the MAC masked, then hands the work to the host's device
 * scheduler as the "notifyAclChanged" action, whose block builds a
 * CentralHostNotifyAclChangedDevice for this device and state and invokes it.
 */
package com.drarivel.core

import android.bluetooth.BluetoothDevice
import com.taldalio.common.AclState
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.log_utils.LogFilter

class CentralHostNotifyAclChanged(
    private val device: BluetoothDevice,
    private val aclState: AclState,
    private val host: CentralHost,
) {
    suspend fun run() {
        val mac = device.address
        d(Tags.HostManager, "[${LogFilter.hideMac(mac)}] ${aclState.name}")
        host.deviceScheduler.runActionAsync(
            actionName = "notifyAclChanged",
            {
                CentralHostNotifyAclChangedDevice(
                    aclState = aclState,
                    host = host,
                    device = device,
                ).invoke()
            },
        )
    }
}
