/*
 * Removes a device's bond by MAC address: removeBondDevice looks for the address among the enabled
 * adapter's bonded devices and calls the hidden removeBond method on the match. It returns false
 * when there is no adapter or the adapter is disabled. Otherwise it returns true exactly when a
 * matching bonded device exists, whatever the removal itself returns.
 */
@file:JvmName("RemoveBondHelperKt")

package com.taldalio.core.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.w

// removeBond is not public API, so it is looked up and invoked through reflection
internal fun BluetoothDevice.reflectRemoveBond() {
    val m = javaClass.declaredMethods.firstOrNull { method ->
        method.name == "removeBond"
    }
    // If no method is found, m is null, so returnValue is null and the warning is logged as well.
    val returnValue = m?.invoke(this)
    if (returnValue == null) {
        w(Tags.Trace, "removeBond fail")
    }
}

@SuppressLint("MissingPermission")
internal fun BluetoothManager.removeBondDevice(macAddress: String): Boolean {
    d(Tags.HostManager, "removeBondDevice, $macAddress")
    val adapter = adapter ?: return false
    if (!adapter.isEnabled) {
        d(Tags.HostManager, "adapter not enable")
        return false
    }

    val result = adapter.bondedDevices?.toList()?.firstOrNull {
        it.address == macAddress
    }?.let {
        d(Tags.HostManager, "remove bond")
        it.reflectRemoveBond()
    } != null

    return result
}
