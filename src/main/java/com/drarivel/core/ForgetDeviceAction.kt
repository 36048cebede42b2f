/*
 * Asks the host to forget the given device; a null id throws NullPointerException.
 */
package com.drarivel.core

private fun forgetDeviceAction(host: CentralHost, unpairDevice: String?) {
    O7.e_2.a.d("MSG_FORGET_FROM_PHONE")
    host.forgetFromPhone(unpairDevice!!)
}
