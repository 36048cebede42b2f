/*
 * Runs service discovery in a new coroutine and sends whether it succeeded on the discover
 * channel.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun BtDeviceWrapper.GattServiceDiscover.discoverInScope(scope: CoroutineScope) {
    scope.launch {
        // An exception counts as a failed discovery, and a failed send is ignored.
        val success = runCatching { gatt.discoverServices() }.getOrDefault(false)
        runCatching { channel.send(success) }
    }
}
