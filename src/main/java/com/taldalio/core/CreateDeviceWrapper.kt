package com.taldalio.core

import D7.m_2

import android.bluetooth.BluetoothDevice

import com.taldalio.core.bluetooth.TaskDispatcher

/**
 * A pool message. Equality and hashCode cover the device, deferred and dispatcher together.
 */
data class CreateDeviceWrapper(
        val device: BluetoothDevice,
        val deferred: m_2,
        val taskDispatcher: TaskDispatcher) : PoolMsg
