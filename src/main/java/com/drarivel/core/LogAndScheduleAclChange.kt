/*
 * Logs the ACL event, then hands handleAclChange to deviceScheduler under the name
 * notifyAclChanged, so the handling runs through the scheduler rather than inline.
 */
package com.drarivel.core

import android.bluetooth.BluetoothDevice
import com.taldalio.common.AclState
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.log_utils.LogFilter

internal suspend inline fun CentralHost.logAndScheduleAclChange(
    device: BluetoothDevice,
    action: AclState
) {
    d(Tags.HostManager, "[${LogFilter.hideMac(device.address)}] ${action.name}")
    deviceScheduler.runActionAsync("notifyAclChanged") {
        handleAclChange(device, action)
    }
}
