/*
 * PoolMsg naming a device by its MAC address string, with a toString in data-class style.
 */
package com.taldalio.core

data class ReleaseDeviceWrapper(val macAddress: String) : PoolMsg {
    override fun toString(): String = "ReleaseDeviceWrapper(macAddress=$macAddress)"
}
