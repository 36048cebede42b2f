/*
 * Info message pairing a Bluetooth device with its connect key.
 */
package com.taldalio.core

import android.bluetooth.BluetoothDevice
import com.taldalio.common.ConnectKey

data class InsertDevice(
  val connectKey: ConnectKey,
  val device: BluetoothDevice,
) : InfoMessage
