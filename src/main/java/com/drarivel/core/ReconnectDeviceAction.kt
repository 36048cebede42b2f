/*
 * Reconnects to a device whose id arrives as a numeric string, passing "action" as the reason.
 */
package com.drarivel.core

private fun reconnectDeviceAction(host: CentralHost, reconnectDevice: String?) {
    O7.e_2.a.d("MSG_RECONNECT_WITH_DEVICE")
    // A null or non-numeric id yields null and skips the reconnect.
    reconnectDevice?.run {
        runCatching { toInt() }.getOrNull()
    }?.let {
        host.reconnectWithDevice(it, "action")
    }
}
