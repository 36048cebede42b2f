/*
 * Pairing request from BondReceiver, with the raw EXTRA_PAIRING_VARIANT value or ERROR.
 */
package com.taldalio.scanhelper

import android.bluetooth.BluetoothDevice

internal data class BondMsgPairingRequest(
    val device: BluetoothDevice,
    val variant: Int
) : BondMsg
