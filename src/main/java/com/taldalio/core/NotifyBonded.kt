/*
 * Pool message pairing a bonded device's MAC address with its ConnectionProperty.
 */
package com.taldalio.core

import com.taldalio.core.bluetooth.ConnectionProperty

data class NotifyBonded(val macAddress: String, val connectionProperty: ConnectionProperty) : PoolMsg
