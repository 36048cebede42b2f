/*
 * Asks the host to disconnect the given device; a null id throws NullPointerException.
 */
package com.drarivel.core

private fun disconnectDeviceAction(host: CentralHost, disconnectDevice: String?) {
    O7.e_2.a.d("MSG_DISCONNECT_THIS_DEVICE")
    host.disconnectThisDevice(disconnectDevice!!)
}
