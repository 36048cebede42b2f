/*
 * Sends the phone's Wi-Fi Direct name to the primary paired device through devicePool, using a
 * connect key looked up by its MAC; otherwise logs and stops.
 */
package com.drarivel.core

import registry.e_2
import com.taldalio.common.Tags
import com.taldalio.common.e

suspend fun CentralHost.reportPhoneWifiDirectName(wifiDirectName: String) {
    val deviceInfo = deviceDb.readPrimaryDeviceSync()
    if (deviceInfo == null) {
        e_2.a.d("not paired")
        return
    }
    // A null key falls to the elvis branch, which only logs.
    findConnectKey(deviceInfo.mac, 30)?.let { connectKey ->
        devicePool.reportPhoneWifiDirectName(
            connectKey = connectKey,
            wifiDirectName = wifiDirectName
        )
    } ?: e(Tags.HostManager, "missing connect key")
}
