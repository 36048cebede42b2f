/*
 * Bond-state change for a device, sent by BondReceiver into the channel.
 */
package com.taldalio.scanhelper

import android.bluetooth.BluetoothDevice
import com.taldalio.pxidevice.BondEvent

internal data class BondMsgBroadcast(
    val device : BluetoothDevice,
    val bondEvent: BondEvent
) : BondMsg
