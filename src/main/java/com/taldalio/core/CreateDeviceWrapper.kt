/*
 * A PoolMsg that bundles a device, the TaskDispatcher to use, and a CompletableDeferred through
 * which the receiver can complete a Boolean result.
 */
package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred

import android.bluetooth.BluetoothDevice

import com.taldalio.core.bluetooth.TaskDispatcher

data class CreateDeviceWrapper(
        val device: BluetoothDevice,
        val deferred: CompletableDeferred<Boolean>,
        val taskDispatcher: TaskDispatcher) : PoolMsg
