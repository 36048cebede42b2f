/*
 * Carries a BluetoothDevice, its UUID and a CreateType; the reply arrives as a nullable
 * HostDevice.
 */
package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred
import android.bluetooth.BluetoothDevice
import java.util.UUID

data class HdpMsgCreateDevice(
    val uuid: UUID,
    val device: BluetoothDevice,
    val type: CreateType,
    val deferred: CompletableDeferred<HostDevice?>,
) : HdpMsg
