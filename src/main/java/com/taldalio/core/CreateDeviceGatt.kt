/*
 * A PoolMsg that pairs a device MAC address with the ConnectionProperty to use.
 */
package com.taldalio.core

import com.taldalio.core.bluetooth.ConnectionProperty

data class CreateDeviceGatt(
    val macAddress: String,
    val connectionProperty: ConnectionProperty
) : PoolMsg
